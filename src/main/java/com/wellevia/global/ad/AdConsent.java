package com.wellevia.global.ad;

import android.content.Context;

/**
 * The user's GDPR answer for the ad attribution; the attribution service of this build takes no
 * consent setting, so the answer goes no further.
 */
public class AdConsent {

    public static void apply(Context context, boolean isUserSubjectToGDPR, boolean hasConsentForDataUsage) {
    }
}
