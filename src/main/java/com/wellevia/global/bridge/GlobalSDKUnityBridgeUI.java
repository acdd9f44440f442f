/*
 * UI-facing bridge that opens `GlobalSDKUIPlatform` screens (login, user center, binding, account
 * switch) on the activity captured at construction. Its lazily built singleton reads the activity
 * from `InternalCache` once, on the first `getInstance` call. Each `getInstance` call also sets
 * the shared `isUiPlatform` flag to true.
 */
package com.wellevia.global.bridge;

import com.wellevia.global.bridge.bean.CUserInfo;
import com.wellevia.global.bridge.manager.InternalCache;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.UserInfo;

public class GlobalSDKUnityBridgeUI extends GlobalSDKUnityBridge {
    private GlobalSDKUnityBridgeUI() {
        super();
        mActivity = InternalCache.getInstance().getActivity();
    }

    public static GlobalSDKUnityBridgeUI getInstance() {
        isUiPlatform = true;
        return SingleTonHolder.INSTANCE;
    }

    private static final class SingleTonHolder {
        private static final GlobalSDKUnityBridgeUI INSTANCE = new GlobalSDKUnityBridgeUI();
    }

    public void loginBySdkView() {
        LogHelper.d("loginBySdkView start");
        GlobalSDKUIPlatform.getInstance().loginBySdkView(mActivity);
    }

    public void openUserCenterBySdkView(final IGlobalSdkAPICallback.IOpenUserCenterCallback iOpenUserCenterCallback) {
        LogHelper.d("openUserCenterBySdkView start");
        GlobalSDKUIPlatform.getInstance().openUserCenterBySdkView(mActivity, iOpenUserCenterCallback);
    }

    public void showBindView(final IGlobalSdkAPICallback.ICommonCallBack<String> commonCallBack, int fromType) {
        LogHelper.d("showBindView start");
        // Adapts the bind callback to a string-result callback. A failure forwards its code and
        // message unchanged. On close, the user info is converted to `CUserInfo` and sent as JSON.
        // If that conversion yields null, the caller receives an empty string.
        GlobalSDKUIPlatform.getInstance().showBindView(mActivity, new IGlobalSdkAPICallback.IBindClose() {
            @Override
            public void onBindFail(int code, String msg) {
                commonCallBack.onFail(code, msg);
            }

            @Override
            public void onBindClose(UserInfo userInfo) {
                CUserInfo cUserInfo = CUserInfo.convert(userInfo);
                commonCallBack.onSuccess(JsonUtil.object2Json(cUserInfo));
            }
        }, fromType);
    }

    public void uiSwitchAccount() {
        LogHelper.d("uiSwitchAccount start");
        GlobalSDKUIPlatform.getInstance().uiSwitchAccount(mActivity);
    }
}
