package com.wellevia.global.base.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.res.ResourceUtil;

import java.lang.reflect.Field;

/**
 * An SDK screen: its layout is named by getLayoutId, its @ViewMapping fields are filled from it,
 * then onInitData and onInitView run. The host activity hands the Back key to onBackPressed.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;
    /** Set when the screen leaves; onInitView is skipped if it left during onInitData. */
    protected boolean mLeaving;

    protected abstract String getLayoutId();

    protected void onInitData() {
    }

    protected void onInitView() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View root = inflater.inflate(ResourceUtil.getLayoutId(mActivity, getLayoutId()), container, false);
        for (Class<?> c = getClass(); c != BaseFragment.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewMapping mapping = field.getAnnotation(ViewMapping.class);
                if (mapping != null) {
                    field.setAccessible(true);
                    try {
                        field.set(this, root.findViewById(mActivity.getResources().getIdentifier(
                                mapping.str_ID(), mapping.type(), mActivity.getPackageName())));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitData();
        if (!mLeaving) {
            onInitView();
        }
    }

    /** Back closes the screen unless the screen overrides it. */
    public void onBackPressed() {
        finishSelf();
    }

    protected void finishSelf() {
        mLeaving = true;
        mActivity.finish();
    }
}
