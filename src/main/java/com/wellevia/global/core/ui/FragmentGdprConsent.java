/*
 * Builds its view in code, a text and two buttons, and marks the dialog manager as showing the
 * GDPR pop-up while the view is up. Either button saves two preferences, clears that mark, tells
 * the session's GdprCallback if one is set, and finishes the host activity.
 */
package com.wellevia.global.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.util.PrefsStore;
import com.wellevia.global.core.store.SdkSession;

/**
 * The GDPR consent screen: the user allows or refuses the use of their data. The answer is kept
 * (the screen is not shown again) and handed to the session's GdprCallback.
 */
public class FragmentGdprConsent extends Fragment {

    public interface GdprCallback {
        void onConsent(boolean hasConsentForDataUsage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is set here on view creation and is cleared only in answer.
        SdkSession.getInstance().getDialogManager().setGdprPopUping(true);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(getContext());
        text.setText(ResourceUtil.getString(getContext(), "global_lib_gdpr_content"));
        layout.addView(text);
        layout.addView(button("global_lib_gdpr_agree", true));
        layout.addView(button("global_lib_gdpr_disagree", false));
        return layout;
    }

    /**
     * Both buttons use this helper, and the boolean fixed when a button is built is the answer
     * that button reports.
     */
    private Button button(String textName, boolean consent) {
        Button button = new Button(getContext());
        button.setText(ResourceUtil.getString(getContext(), textName));
        button.setOnClickListener(v -> answer(consent));
        return button;
    }

    private void answer(boolean consent) {
        // The pop-up preference is written false whatever the answer, while the data preference
        // takes the answer. Both are saved before the callback runs, so the callback already finds
        // them stored.
        PrefsStore.putValue(getContext(), "preference_param_gdpr_user_popup", false);
        PrefsStore.putValue(getContext(), "preference_param_gdpr_user_data_enable", consent);
        SdkSession.getInstance().getDialogManager().setGdprPopUping(false);
        GdprCallback callback = SdkSession.getInstance().getGdprCallback();
        if (callback != null) {
            callback.onConsent(consent);
        }
        // The whole host activity is finished, not just this fragment.
        requireActivity().finish();
    }
}
