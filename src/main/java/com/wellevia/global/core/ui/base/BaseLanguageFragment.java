package com.wellevia.global.core.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;

import java.util.ArrayList;

/**
 * An account screen in a flow of screens in one host activity. The flow's values travel in the
 * bundle from screen to screen, with the screens before this one (Back returns to the last of
 * them; the first screen's Back closes the host). Texts come from strings named in the screen.
 */
public abstract class BaseLanguageFragment extends BaseFragment {
    private static final String SCREENS = "base_previous_screens";

    protected abstract void refreshViewForLanguageChanged(Context context);

    /** The bundle this screen was opened with; screens add their values and hand it on. */
    protected Bundle getPreviousBundle() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    protected void goBack() {
        goBack(getPreviousBundle());
    }

    /** Back to the screen before this one, which gets the bundle; the first screen closes the host. */
    protected void goBack(Bundle bundle) {
        ArrayList<String> screens = screens(bundle);
        if (screens.isEmpty()) {
            finishSelf();
        } else {
            show(screens.remove(screens.size() - 1), bundle, screens);
        }
    }

    protected void switchFragment(Class<? extends Fragment> clazz, Bundle bundle) {
        switchFragment(clazz, bundle, 0);
    }

    /**
     * Opens clazz in this screen's place. With closeCount 0, Back from it returns here; otherwise
     * this screen and the closeCount screens before it are closed.
     */
    protected void switchFragment(Class<? extends Fragment> clazz, Bundle bundle, int closeCount) {
        ArrayList<String> screens = screens(bundle);
        if (closeCount == 0) {
            screens.add(getClass().getName());
        }
        for (int i = 0; i < closeCount && !screens.isEmpty(); i++) {
            screens.remove(screens.size() - 1);
        }
        show(clazz.getName(), bundle, screens);
    }

    private static ArrayList<String> screens(Bundle bundle) {
        ArrayList<String> screens = bundle.getStringArrayList(SCREENS);
        return screens == null ? new ArrayList<>() : new ArrayList<>(screens);
    }

    private void show(String className, Bundle bundle, ArrayList<String> screens) {
        mLeaving = true;
        Bundle args = new Bundle(bundle);
        args.putStringArrayList(SCREENS, screens);
        Fragment fragment = requireFragmentManager().getFragmentFactory().instantiate(mActivity.getClassLoader(), className);
        fragment.setArguments(args);
        requireFragmentManager().beginTransaction().replace(getId(), fragment).commit();
    }

    /** A header with the title of that string name and Back (the screen's onBackPressed). */
    protected void setHeader(SdkHeadTitleView header, String titleName) {
        header.setTitleText(ResourceUtil.getString(mActivity, titleName));
        header.setLeftVisibility(View.VISIBLE);
        header.setRightVisibility(View.GONE);
        header.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                onBackPressed();
            }

            @Override
            public void clickNavClose() {
            }
        });
    }

    /** Sets the view's text (or hint) to the string of that name. */
    protected void staticResUpdate(TextView view, String stringName, boolean asHint) {
        if (asHint) {
            view.setHint(ResourceUtil.getString(mActivity, stringName));
        } else {
            view.setText(ResourceUtil.getString(mActivity, stringName));
        }
    }

    protected void staticResUpdate(TextView view, String stringName) {
        staticResUpdate(view, stringName, false);
    }
}
