package com.wellevia.unity.activity;

/**
 * The callbacks the game's C# implements (AndroidJavaProxy) and hands to the agents.
 */
public interface OnActivitySDKCallback {
    interface OnJsActionCallback { void onJsAction(String name, String json); }
    interface OnWebCloseCallback { void onWebClose(String name); }
    interface OnWebCompleteListener { void onComplete(); }
    interface OnSurveyFinishCallback { void onSurveyFinish(String name, String json); }
    interface OnNativeToJsCallback { void onNativeToJs(String name, String json); }
    interface OnActivityDataCallback { void onActivityData(String json); }
    interface OnCommonCallback { void onResult(String json); }
    interface OnGetArticleMaterialStatusListListener { void onFail(int code, String msg); void onSuccess(boolean exist); }
    interface OnGetArticleMaterialActIdListListener { void onFail(int code, String msg); void onSuccess(String json); }
    interface IOpenDeeplinkUrlListener { void onFail(int code, String msg); void onSuccess(); }
    interface IImageEditorListener { void onFail(int code, String msg); void onSuccess(String base64); }
    interface ISaveAlbumPhotoListener { void onFail(int code, String msg); void onSuccess(); }
    interface IRequestPermissionListener { void onRequestResult(int permissionType, int permissionStatus); }
    interface IVodShowListener { void onComplete(); void onFail(int code, String msg); }
    interface ICustomerServiceInfoBeanCallback { void onFail(int code, String msg); void onSuccess(String json); }
    interface ICustomerServiceOnlineListener { void onStatus(boolean isOnline); }
    interface ICustomerServiceReceiveMsgListener { void onReceiveMsg(int type, int unreadCount, String json); }
    interface ICosUploadCallback { void onFail(String uuid, int code, String msg); void onSuccess(String uuid, String url); }
    interface ICosDownloadCallback { void onFail(String uuid, int code, String msg); void onSuccess(String uuid, String path, String base64); }
    interface ICosUploadVideoCallback { void onFail(String uuid, int code, String msg); void onSuccess(String uuid, String imgUrl, String videoUrl); }
    interface ICosUploadParamCallback { void onFail(String uuid, int code, String msg); void onSuccess(String uuid, String url, String jsonInfo); }
    interface ICosUploadVideoParamCallback { void onFail(String uuid, int code, String msg); void onSuccess(String uuid, String imgUrl, String videoUrl, String jsonInfo); }
    interface ICosSelectImgUploadParamCallback { void onFail(int code, String msg); void onSuccess(String urlsJson, String jsonInfoJson); }
    interface ICosGetEncryptContentWithDataCallback { void onFail(int code, String msg); void onSuccess(String contentMD5, long contentLength, String base64); }
    interface ICosGetEncryptContentWithFilePathCallback { void onFail(int code, String msg); void onSuccess(String contentMD5, long contentLength, String filePath); }
    interface ICosUploadImageListCallback { void onResult(java.util.List<com.wellevia.activity.bean.open.CosUploadImageResult> list); }
}
