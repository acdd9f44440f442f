/*
 * Header bar view built from a layout looked up by name at runtime, with a back button, a close
 * button and a centre title. The title can be text or a drawable. Clicks on back and close are
 * forwarded to a `ClickHeadListener`, and clicks on the bar itself go to an
 * `OnClickHeaderListener`. The listeners are read at click time, so they can be set or replaced at
 * any point after construction.
 */
package com.wellevia.global.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.utils.Logger;

public class SdkHeadTitleView extends RelativeLayout {

    private static final String TAG = "SdkHeadTitleView---";


    TextView mHeadTitleView;
    ImageView mTitleImv;

    ImageView mNavBackView;
    ImageView mNavCloseView;

    ClickHeadListener clickHeadListener;
    ClickActivityRecordListener clickActivityRecordListener;
    OnClickHeaderListener onClickHeaderListener;

    public SdkHeadTitleView(Context context) {
        super(context);
        init(context);
    }

    public SdkHeadTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot set to true, `inflate` returns the root it attached to, which is this
        // view, so the cast holds and `view` is `this`.
        SdkHeadTitleView view = (SdkHeadTitleView) LayoutInflater.from(context)
                .inflate(ResourceUtil.getLayoutId(context, "global_head_title_view"), this, true);
        // Ids are resolved by name; if the layout lacks one, `findViewById` returns null and the
        // `setOnClickListener` call below throws.
        mNavBackView = findViewById(ResourceUtil.getId(context, "global_head_nav_back"));
        mNavCloseView = findViewById(ResourceUtil.getId(context, "global_head_nav_close"));

        mHeadTitleView = findViewById(ResourceUtil.getId(context, "global_head_title"));


        mNavBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // No listener set means the click is silently ignored.
                if (null != clickHeadListener) {
                    clickHeadListener.clickNavBack();
                }

            }
        });

        mNavCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickHeadListener) {
                    clickHeadListener.clickNavClose();
                }
            }
        });

        // Back and close have their own listeners and consume their own clicks, so only taps
        // elsewhere on the bar reach this handler.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onClickHeaderListener) {
                    onClickHeaderListener.onClickHeader();
                }
            }
        });

    }

    /**
     * 活动记录监听
     */
    public void setClickActivityRecordListener(ClickActivityRecordListener clickActivityRecordListener) {
        this.clickActivityRecordListener = clickActivityRecordListener;
    }

    public void setClickHeadListener(ClickHeadListener clickHeadListener) {
        this.clickHeadListener = clickHeadListener;
    }

    /**
     * Takes a `View` visibility constant such as `VISIBLE`, `INVISIBLE` or `GONE`.
     */
    public void setLeftVisibility(int visibility) {
        mNavBackView.setVisibility(visibility);
    }

    public void setOnClickHeaderListener(OnClickHeaderListener onClickHeaderListener) {
        this.onClickHeaderListener = onClickHeaderListener;
    }

    public interface ClickHeadListener {
        void clickNavBack();

        void clickNavClose();
    }

    public void setRightVisibility(int visibility) {
        mNavCloseView.setVisibility(visibility);
    }

    /**
     * 中间的图片标题
     */
    public void setTitleImageView(String name) {
        int resID = ResourceUtil.getDrawableId(getContext(), name);
        // A zero id means no drawable with that name was found; the title image is then left as it
        // was.
        if (resID == 0) {
            Logger.error("can't set ImageView res " + name + " as title icon");
            return;
        }
        // The image view is looked up only on the first call that finds a drawable, then reused.
        if (mTitleImv == null) {
            mTitleImv = findViewById(ResourceUtil.getId(getContext(), "global_head_title_imv"));
        }
        mTitleImv.setVisibility(VISIBLE);
        mTitleImv.setImageResource(resID);
    }


    /**
     * 设置中间标题内容
     */
    public void setTitleText(String titleText) {

        // Logs the visibility the title had before this call, followed by the new text.
        Logger.debug(mHeadTitleView.getVisibility() + "\n++++++" + titleText);
        mHeadTitleView.setText(titleText);
        mHeadTitleView.setVisibility(VISIBLE);
    }

    public interface ClickActivityRecordListener {
        void clickActivityRecord();
    }

    public interface OnClickHeaderListener {
        void onClickHeader();
    }

}
