/*
 * Reports the size of the Unity activity's content view in dp from a lazily created singleton.
 * Each getter measures the view and converts the size with px2dip. It keeps the result only once
 * it is positive, so a call made before layout, when the size is 0, measures again next time.
 */
package com.wellevia.unity.activity.utils;

import com.unity3d.player.UnityPlayer;
import com.wellevia.unity.activity.tool.LogUtil;

public class ScreenUtil {

    private int mScreenHeight;
    private int mScreenWidth;

    private ScreenUtil() {
    }

    public static ScreenUtil getInstance() {
        return ScreenHolder.INSTANCE;
    }

    public int getScreenHeight(){
        if(mScreenHeight<=0){
            int screenHeight = UnityPlayer.currentActivity.findViewById(android.R.id.content).getHeight();
            mScreenHeight = px2dip(screenHeight);
            LogUtil.d("ScreenUtil.screenHeight="+screenHeight+", screenHeightDp="+mScreenHeight);
        }
        return mScreenHeight;
    }

    public int getScreenWidth(){
        if(mScreenWidth<=0){
            int screenWidth = UnityPlayer.currentActivity.findViewById(android.R.id.content).getWidth();
            mScreenWidth = px2dip(screenWidth);
            LogUtil.d("ScreenUtil.screenWidth="+screenWidth+", screenWidthDp="+mScreenWidth);
        }
        return mScreenWidth;
    }

    private static class ScreenHolder {
        /**
         * Created when getInstance first touches the holder class.
         */
        private static final ScreenUtil INSTANCE = new ScreenUtil();
    }

    private float scale;
    public int px2dip(float pxValue) {
        // Density is read once and kept. For example, 1080 px at density 3.0 gives 1080 / 3 + 0.5
        // = 360.5, which is truncated to 360 dp.
        if (scale <= 0) {
            scale = UnityPlayer.currentActivity.getApplicationContext().getResources().getDisplayMetrics().density;
        }
        return (int) (pxValue / scale + 0.5f);
    }
}
