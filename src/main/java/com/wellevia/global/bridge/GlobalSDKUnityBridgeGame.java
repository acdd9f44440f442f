/*
 * Game-facing bridge into `GlobalSDKGamePlatform`. It passes the activity captured at construction
 * and converts type codes in both directions through `ConvertUtil`. The singleton is created
 * lazily by the holder class on the first `getInstance` call. That constructor reads the activity
 * from `InternalCache` once, so an activity must be cached before that first call. Later changes
 * to the cache are not seen.
 */
package com.wellevia.global.bridge;

import com.wellevia.global.bridge.commom.Constant;
import com.wellevia.global.bridge.manager.InternalCache;
import com.wellevia.global.bridge.until.ConvertUtil;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.DeviceToken;

import java.util.ArrayList;
import java.util.List;

public class GlobalSDKUnityBridgeGame extends GlobalSDKUnityBridge {
    private static final String TAG = "--GlobalSDKUnityBridgeGame--";

    private GlobalSDKUnityBridgeGame() {
        mActivity = InternalCache.getInstance().getActivity();
    }

    public static GlobalSDKUnityBridgeGame getInstance() {
       // This static flag is shared with the UI bridge, whose `getInstance` sets it to true.
       // Whichever `getInstance` ran last decides its value.
       isUiPlatform = false;
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final GlobalSDKUnityBridgeGame INSTANCE = new GlobalSDKUnityBridgeGame();
    }

    /**
     * 获取渠道玩家信息
     */
    public void getDeviceTokens(final IGlobalSdkAPICallback.IGetDeviceTokenCallback callback) {
        LogHelper.d("getDeviceTokens start");
        GlobalSDKGamePlatform.getInstance().getDeviceTokens(mActivity, new IGlobalSdkAPICallback.IGetDeviceTokenCallback() {
            @Override
            public void onDisagreePrivacy() {
                callback.onDisagreePrivacy();
            }

            @Override
            public void onGetFail() {
                callback.onGetFail();
            }

            @Override
            public void onGetSuccess(List<DeviceToken> deviceTokenList) {
                // Each token is copied into a new object rather than passed through. A null list
                // would throw in the loop below.
                List<DeviceToken> deviceTokens = new ArrayList<>();
                for (DeviceToken token : deviceTokenList) {
                    DeviceToken deviceToken = new DeviceToken();
                    deviceToken.setUid(token.getUid());
                    deviceToken.setToken(token.getToken());
                    deviceToken.setUsername(token.getUsername());
                    deviceToken.setAvatar(token.getAvatar());
                    // Tokens whose type is "ge" are reported as `Constant.GUEST`. Any other token
                    // reports its third-party type mapped by `ConvertUtil.clientToServer`,
                    // converted to a string.
                    if ("ge".equals(token.getType())) {
                        deviceToken.setType(String.valueOf(Constant.GUEST));
                    } else {
                        deviceToken.setType(String.valueOf(ConvertUtil.clientToServer(token.getThirdType())));
                    }
                    deviceTokens.add(deviceToken);
                }
                callback.onGetSuccess(deviceTokens);
            }
        });
    }

    /**
     * 游客登录
     */
    public void guestLoginByGame() {
        LogHelper.d("guestLoginByGame start");
        GlobalSDKGamePlatform.getInstance().guestLoginByGame(mActivity);
    }

    /**
     * 账号密码登录
     */
    public void loginByGame(String username, String password, int uiType) {
        LogHelper.d("loginByGame start");
        // Inbound codes go through `serverToClient`, the reverse direction of the `clientToServer`
        // mapping used for device tokens.
        GlobalSDKGamePlatform.getInstance().loginByGame(mActivity, username, password, ConvertUtil.serverToClient(uiType));
    }

    /**
     * 第三方登录
     */
    public void thirdLoginByGame(int thirdType , boolean isAlert) {
        LogHelper.d("thirdLoginByGame start");
        GlobalSDKGamePlatform.getInstance().thirdLoginByGame(mActivity, ConvertUtil.serverToClient(thirdType) , isAlert);

    }

}
