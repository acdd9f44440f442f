package com.wellevia.global.core.ui;

/**
 * The legal-terms screen (the UI screens issue fills it); its callback hears the user agree.
 */
public class FragmentLegalTerms {

    public interface LegalTermsCallback {
        void onAgreed();
    }
}
