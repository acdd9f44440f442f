package com.wellevia.global.ad;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

/**
 * The user's GDPR answer for the ad attribution, handed to the attribution service.
 */
public class AdConsent {

    public static void apply(Context context, boolean isUserSubjectToGDPR, boolean hasConsentForDataUsage) {
        AppsFlyerLib.getInstance().setConsentData(isUserSubjectToGDPR, hasConsentForDataUsage);
    }
}
