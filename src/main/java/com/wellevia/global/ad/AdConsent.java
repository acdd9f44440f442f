package com.wellevia.global.ad;

import android.content.Context;

/**
 * Hands the user's GDPR answer to the ad attribution.
 */
public class AdConsent {

    public static void apply(Context context, boolean isUserSubjectToGDPR, boolean hasConsentForDataUsage) {
        AdManager.getInstance().setConsent(isUserSubjectToGDPR, hasConsentForDataUsage);
    }
}
