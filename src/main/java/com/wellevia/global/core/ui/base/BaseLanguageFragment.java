package com.wellevia.global.core.ui.base;

import android.content.Context;

import com.wellevia.global.base.ui.BaseFragment;

/**
 * An SDK screen whose texts follow the SDK's language.
 */
public abstract class BaseLanguageFragment extends BaseFragment {

    /** Sets the screen's texts again in the language of the given context. */
    protected abstract void refreshViewForLanguageChanged(Context configurationContext);
}
