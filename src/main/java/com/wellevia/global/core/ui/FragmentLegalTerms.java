package com.wellevia.global.core.ui;

import android.widget.Button;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.net.callback.ResultCallback;
import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.base.util.PrefsStore;
import com.wellevia.global.core.bean.PrivacyStateBean;
import com.wellevia.global.core.net.AccessTokenRequester;
import com.wellevia.global.core.store.SdkSession;

/**
 * The terms and privacy screen PrivacyStateObserver (before login) and a login that asks for new
 * terms open: the pages of the terms the back end names. Agreeing is kept on the device, told to
 * the back end and reported to the session's callback; declining (or Back) closes the screen, and
 * the login that waited for it is cancelled.
 */
public class FragmentLegalTerms extends BaseFragment {

    public interface LegalTermsCallback {
        void onAgreed();
    }

    @ViewMapping(str_ID = "global_txt_legal_terms", type = "id")
    TextView mTermsText;

    @ViewMapping(str_ID = "global_btn_terms_agree", type = "id")
    Button mAgreeButton;

    @ViewMapping(str_ID = "global_btn_terms_disagree", type = "id")
    Button mDisagreeButton;

    private static void agreed() {
        if (SdkSession.getInstance().getLegalTermsCallback() != null) {
            SdkSession.getInstance().getLegalTermsCallback().onAgreed();
        }
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_legal_terms";
    }

    @Override
    protected void onInitView() {
        PrivacyStateBean state = SdkSession.getInstance().getPrivacyState();
        mTermsText.setText(String.format(ResourceUtil.getString(mActivity, "global_lib_legal_terms_text"),
                state.getTermsUrl(), state.getPrivacyUrl()));
        mAgreeButton.setText(ResourceUtil.getString(mActivity, "global_lib_terms_agree"));
        mDisagreeButton.setText(ResourceUtil.getString(mActivity, "global_lib_terms_disagree"));
        mAgreeButton.setOnClickListener(v -> {
            PrefsStore.putValue(mActivity, "preference_permission_accept_privacy", true);
            finishSelf();
            // The back end hears of the agreement first; whatever it answers, the waiting login goes on.
            AccessTokenRequester.agreePrivacy(mActivity, state, new ResultCallback<Object>(mActivity) {
                @Override
                protected void onSuccess(Object result) {
                    agreed();
                }

                @Override
                protected void onError(int code, String message) {
                    super.onError(code, message);
                    agreed();
                }
            });
        });
        mDisagreeButton.setOnClickListener(v -> onBackPressed());
    }

    /** Back declines, as the Decline button does. */
    @Override
    public void onBackPressed() {
        finishSelf();
        SdkSession.getInstance().getLoginCallback().onLoginCancel();
    }
}
