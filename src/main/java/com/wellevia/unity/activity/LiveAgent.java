/*
 * Drives the live-show view of ActivitySDK by posting each SDK call as a Runnable to a Handler
 * bound to the main looper, so callers on any thread return at once and the calls run later on the
 * main thread in the order they were posted. Every method logs the identifier, but only the two
 * open methods use it, storing it in ActivityUnityAgent before posting. The int result reports
 * only whether the request was queued: 0 after posting, or -1 from the open methods when the url
 * is empty, in which case nothing is posted.
 */
package com.wellevia.unity.activity;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.video.live.LiveShowConfig;
import com.wellevia.unity.activity.tool.LogUtil;

/**
 * 直播相关接口，所有 SDK 调用都会切换到主线程执行
 */
public class LiveAgent {
    /**
     * Created once on the main looper and shared by the single instance, so all posts enter one
     * queue and keep their order.
     */
    private final Handler mHandler;

    private LiveAgent() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static LiveAgent getInstance() {
        return LiveAgent.Holder.INSTANCE;
    }

    public int closeLiveShowView(String identifier) {
        LogUtil.d("closeLiveShowView name=" + identifier);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().closeLiveShowView();
            }
        });
        // 0 means only that the Runnable was queued; whether the SDK then closed the view is not
        // reported back here.
        return 0;
    }

    public int hiddenLiveShowView(String identifier) {
        LogUtil.d("hiddenLiveShowView name=" + identifier);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().hideLiveShowView();
            }
        });
        return 0;
    }

    public int hideLiveShowViewAndKeepAudio(String identifier) {
        LogUtil.d("hideLiveShowViewAndKeepAudio name=" + identifier);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().hideLiveShowViewAndKeepAudio();
            }
        });
        return 0;
    }

    public int openLiveShowView(String identifier, String url, int percent) {
        LogUtil.d(" openLiveShowView name=" + identifier + ", url=" + url + ", percent=" + percent);
        // TextUtils.isEmpty treats null and "" alike, so either returns -1 before the identifier
        // is stored.
        if (TextUtils.isEmpty(url)){
            return -1;
        }
        // Stored on the calling thread before posting, so it is already set when the SDK opens the
        // view on the main thread.
        ActivityUnityAgent.getInstance().setIdentifier(identifier);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // url and percent are captured by the Runnable as they were at call time, and
                // percent reaches the config builder unchecked.
                ActivitySDK.getInstance().openLiveShowView(UnityPlayer.currentActivity, new LiveShowConfig.Builder()
                        .setLiveUrl(url)
                        .setPlayerScreenPercent(percent)
                        .build());
            }
        });
        return 0;
    }

    public int openPortraitLiveShowView(String identifier, String url) {
        LogUtil.d("openPortraitLiveShowView name=" + identifier + ", url=" + url);
        if (TextUtils.isEmpty(url)){
            return -1;
        }
        ActivityUnityAgent.getInstance().setIdentifier(identifier);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().openPortraitLiveShowView(UnityPlayer.currentActivity, url);
            }
        });
        return 0;
    }

    public int resumeLiveShowAudio(String identifier) {
        LogUtil.d("resumeLiveShowAudio name=" + identifier);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().resumeLiveShowAudio();
            }
        });
        return 0;
    }

    public int setLiveShowMute(String identifier, boolean isMute) {
        LogUtil.d("setLiveShowMute name=" + identifier + ", isMute=" + isMute);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().setLiveShowMute(isMute);
            }
        });
        return 0;
    }

    public int setScreenOrientation(String identifier, int orientation) {
        LogUtil.d("setScreenOrientation name=" + identifier + ", orientation=" + orientation);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // orientation is forwarded as given; no mapping or validation happens in this
                // class.
                ActivitySDK.getInstance().setScreenOrientation(orientation);
            }
        });
        return 0;
    }

    public int showLiveShowView(String identifier) {
        LogUtil.d("showLiveShowView name=" + identifier);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().showLiveShowView();
            }
        });
        return 0;
    }

    /**
     * Holder pattern: the Handler and instance are created on the first getInstance call.
     */
    private static class Holder {
        public static final LiveAgent INSTANCE = new LiveAgent();
    }
}
