/*
 * Groups the callback types through which Java reports results back to the game. Each nested
 * interface is implemented on the game side and passed into an agent call, which then invokes its
 * methods as the work proceeds or ends. Most of them report failure as an integer code plus a
 * message, and success mostly as strings, often JSON text, so results cross the language boundary
 * as simple values. Two exceptions carry bean objects: the image-list upload result and the
 * recognised-audio result. The single-file Cos upload and download callbacks carry the request's
 * uuid in both onFail and onSuccess, which identifies the transfer a reply belongs to.
 */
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
    /**
     * Selecting several images gives one reply for the whole batch, with the URLs and their
     * per-image info each as one string, and no uuid on either path.
     */
    interface ICosSelectImgUploadParamCallback { void onFail(int code, String msg); void onSuccess(String urlsJson, String jsonInfoJson); }
    /**
     * The encrypted-content pair differ only in the last success value: base64 text when the input
     * was data, a file path when it was a file, each with the content MD5 and length.
     */
    interface ICosGetEncryptContentWithDataCallback { void onFail(int code, String msg); void onSuccess(String contentMD5, long contentLength, String base64); }
    interface ICosGetEncryptContentWithFilePathCallback { void onFail(int code, String msg); void onSuccess(String contentMD5, long contentLength, String filePath); }
    /**
     * Unlike the other Cos callbacks this one has a single onResult and no separate failure
     * method, so the outcome of each image has to be read from the entries of the list.
     */
    interface ICosUploadImageListCallback { void onResult(java.util.List<com.wellevia.activity.bean.open.CosUploadImageResult> list); }
    // audio (AudioAgent) and voice (VoiceAgent)
    interface IGetAudioDurationCallback { void onResult(String url, int duration); }
    interface IAudioPlayCallback { void onComplete(String filePath); void onFail(int code, String msg); }
    /**
     * Covers a playback's whole lifecycle on one object: begin and end per URL, progress as
     * current and total with the playing flag, loading start and end, and errors through playError
     * rather than onFail.
     */
    interface IAudioPlayerListener { void beginPlaying(String audioUrl); void endPlaying(String audioUrl); void onPlayProgress(int current, int total, boolean isPlaying); void playError(int code, String msg); void playLoading(); void playLoadingEnd(); }
    interface IAudioSystemCallback { void onComplete(String audioFilePath, int duration); void onFail(int code, String msg); }
    interface IAudioRecognizedCallback { void onComplete(com.wellevia.activity.bean.open.AudioUploadResult result); }
    interface IAudioRoomInitCallback { void onSuccess(); void onFail(int code, String msg); }
    /**
     * A room's events keep arriving on this one object after entry: member changes as an action
     * code plus the member, disconnects with a code, member counts, and the current number of
     * active microphones.
     */
    interface IAudioRoomCallback { void onEnterRoom(); void onRoomMemberChange(int action, String member); void onFail(int code, String msg); void onDisconnectRoom(int code, String msg); void onMemberCountChange(int allCount, int accCount, int proxyCount); void onAudioStreamsChange(int currentMicCount); }
    interface IAudioUserMicVolumeListener { void onMemberVolume(String openId, int volume); void maxVolume(String openId, int volume); }
    interface IAudioMicCallback { void onSuccess(); void onFail(int code, String msg); }
    interface IAudioBlackListCallback { void onSuccess(); void onFail(int code, String msg); }
    interface IAudioSetAudioRoleCallback { void onSuccess(); void onFail(int code, String msg); }
    interface IAudioRoomExitCallback { void onExitRoom(); void onFail(int code, String msg); }
    interface IAudioRecognizeCallback { void onSuccess(String fileId, String text); void onFail(int code, String msg); }
    interface IAudioDownloadCallback { void onSuccess(String uuid, String filePath); void onFail(int code, String msg); }
    interface IAudioGetVoiceFileDurationCallback { void onSuccess(String filePath, int duration); void onFail(int code, String msg); }
    /**
     * Besides ending with onComplete (code, file path, duration) or onFail, a recording can report
     * onProgress with text and onMicVolume while it runs.
     */
    interface IAudioRecordCallback { void onFail(int code, String msg); void onComplete(int code, String filePath, int duration); void onProgress(String filePath, String text); void onMicVolume(int volume); }
    interface IAudioUploadCallback { void onFail(int code, String msg); void onSuccess(String uuid, String fileId); }
    interface IAudioRoomUserCountCallback { void onSuccess(int count); void onFail(int code, String msg); }
}
