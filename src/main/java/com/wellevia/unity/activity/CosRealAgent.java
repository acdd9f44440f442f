/*
 * Bridges Unity calls to the ActivitySDK object storage API. Each public method parses a params
 * string through CosTool, hands the request and the current Unity activity's context to
 * ActivitySDK.getInstance().cosAPI(), and relays the SDK's result to an OnActivitySDKCallback
 * listener. Uploads and downloads run asynchronously, so an int return only says whether the
 * request was dispatched (0) or rejected for empty params (-2); the outcome arrives later through
 * the callback. Returned bytes are passed through Base64Util.encode before relay. The chooser
 * methods post to a main-thread Handler first, and the agent is a lazily built singleton reached
 * through getInstance.
 */
package com.wellevia.unity.activity;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadImageResult;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.cos.callback.ICosGetEncryptContentWithDataCallback;
import com.wellevia.activity.cos.callback.ICosGetEncryptContentWithFilePathCallback;
import com.wellevia.activity.cos.callback.ICosSelectImgUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadImageListCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;
import com.wellevia.unity.activity.tool.CosTool;
import com.wellevia.unity.activity.tool.LogUtil;
import com.wellevia.unity.activity.utils.Base64Util;
import com.wellevia.unity.activity.utils.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds no per-request state apart from the main-looper Handler. Every method reads
 * UnityPlayer.currentActivity at call time, so an activity must exist whenever a method is
 * invoked.
 */
public class CosRealAgent {
    /**
     * Bound to the main looper, so Runnables posted by the choose* methods run on the UI thread
     * whichever thread Unity calls from.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Holder idiom: INSTANCE is created when Holder is first initialized, which the JVM does once
     * and thread-safely on the first getInstance call.
     */
    private static class Holder {
        public static final CosRealAgent INSTANCE = new CosRealAgent();
    }

    /**
     * Private so that getInstance is the only way to obtain the agent.
     */
    private CosRealAgent() {
    }

    public static CosRealAgent getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * params must be non-empty: null or "" returns -2 without touching the SDK or the callback.
     * Otherwise CosTool.generateCosUploadBean combines params, the bytes and dataLength into the
     * request, and 0 is returned at once, before the upload finishes.
     */
    public int uploadFile(String params, byte[] fileData, int dataLength, OnActivitySDKCallback.ICosUploadCallback callback) {
        LogUtil.d("uploadFile params=" + params + ", fileDataLength=" + dataLength);
        if (fileData != null) {
            LogUtil.d("uploadFile fileData=" + fileData);
            LogUtil.d("uploadFile fileDataLength=" + fileData.length);
        }

        if (TextUtils.isEmpty(params)) {
            return -2;
        }

        // The anonymous ICosUploadCallback adapts the SDK callback to the OnActivitySDKCallback
        // one and passes uuid, code and message, or url, through unchanged. With a null callback
        // the upload still runs and its result is only logged.
        ActivitySDK.getInstance().cosAPI().uploadFile(UnityPlayer.currentActivity.getApplicationContext(), CosTool.generateCosUploadBean(params, fileData, dataLength), new ICosUploadCallback() {
            @Override
            public void onFail(String uuid, int code, String message) {
                LogUtil.d("uploadFile onFail code=" + code + ", msg=" + message + ", uuid=" + uuid);
                if (callback != null) {
                    callback.onFail(uuid, code, message);
                }
            }

            @Override
            public void onSuccess(String uuid, String url) {
                LogUtil.d("uploadFile onSuccess url=" + url + ", uuid=" + uuid);
                if (callback != null) {
                    callback.onSuccess(uuid, url);
                }
            }
        });

        // 0 means dispatched, not uploaded; success or failure is reported only through the
        // callback.
        return 0;
    }

    /**
     * Same contract as uploadFile, but params is parsed twice: once by parseSignatureFromParams
     * for the signature, which the SDK takes as a separate argument, and once by
     * generateCosUploadSignatureBean for the request body.
     */
    public int uploadSignatureFile(String params, byte[] fileData, int dataLength, OnActivitySDKCallback.ICosUploadCallback callback) {
        LogUtil.d("uploadSignatureFile fileDataLength=" + dataLength);
        if (fileData != null) {
            LogUtil.d("uploadSignatureFile fileData=" + fileData);
            LogUtil.d("uploadSignatureFile fileDataLength=" + fileData.length);
        }

        if (TextUtils.isEmpty(params)) {
            return -2;
        }

        ActivitySDK.getInstance().cosAPI().uploadSignatureFile(UnityPlayer.currentActivity.getApplicationContext(), CosTool.parseSignatureFromParams(params), CosTool.generateCosUploadSignatureBean(params, fileData, dataLength), new ICosUploadCallback() {
            @Override
            public void onFail(String uuid, int code, String message) {
                LogUtil.d("uploadSignatureFile onFail code=" + code + ", msg=" + message + ", uuid=" + uuid);
                if (callback != null) {
                    callback.onFail(uuid, code, message);
                }
            }

            @Override
            public void onSuccess(String uuid, String url) {
                LogUtil.d("uploadSignatureFile onSuccess url=" + url + ", uuid=" + uuid);
                if (callback != null) {
                    callback.onSuccess(uuid, url);
                }
            }
        });

        return 0;
    }

    /**
     * This method returns void, so it cannot report empty params: it just returns and the callback
     * is never called. Non-empty params are parsed three times, for the security token, the
     * signature and the download bean.
     */
    public void downloadSignatureFile(String params, OnActivitySDKCallback.ICosDownloadCallback callback) {
        LogUtil.d("downloadSignatureFile");

        if (TextUtils.isEmpty(params)) {
            return;
        }
        // Token and signature go to the SDK as separate arguments, while generateCosDownloadBean
        // reads the object details from the same params string.
        ActivitySDK.getInstance().cosAPI().downloadSignatureFile(UnityPlayer.currentActivity.getApplicationContext(), CosTool.parseSecurityTokenFromParams(params), CosTool.parseSignatureFromParams(params), CosTool.generateCosDownloadBean(params), new ICosDownloadCallback() {
            @Override
            public void onFail(String uuid, int code, String message) {
                LogUtil.d("downloadSignatureFile onFail code=" + code + ", msg=" + message + ", uuid=" + uuid);
                if (callback != null) {
                    callback.onFail(uuid, code, message);
                }
            }

            @Override
            public void onSuccess(String uuid, String path, byte[] fileData) {
                LogUtil.d("downloadSignatureFile onSuccess path=" + path + ", uuid=" + uuid);
                if (callback != null) {
                    // The SDK delivers raw bytes. They are encoded with Base64Util before relay,
                    // so the listener receives encoded content alongside the local path.
                    callback.onSuccess(uuid, path, Base64Util.encode(fileData));
                }
            }
        });

    }

    /**
     * Same flow and return contract as uploadSignatureFile, except that the SDK entry point is
     * uploadSignatureImage.
     */
    public int uploadSignatureImage(String params, byte[] fileData, int dataLength, OnActivitySDKCallback.ICosUploadCallback callback) {
        LogUtil.d("uploadSignatureImage fileDataLength=" + dataLength);
        if (fileData != null) {
            LogUtil.d("uploadSignatureImage fileData=" + fileData);
            LogUtil.d("uploadSignatureImage fileDataLength=" + fileData.length);
        }

        if (TextUtils.isEmpty(params)) {
            return -2;
        }

        ActivitySDK.getInstance().cosAPI().uploadSignatureImage(UnityPlayer.currentActivity.getApplicationContext(), CosTool.parseSignatureFromParams(params), CosTool.generateCosUploadSignatureBean(params, fileData, dataLength), new ICosUploadCallback() {
            @Override
            public void onFail(String uuid, int code, String message) {
                LogUtil.d("uploadSignatureImage onFail code=" + code + ", msg=" + message + ", uuid=" + uuid);
                if (callback != null) {
                    callback.onFail(uuid, code, message);
                }
            }

            @Override
            public void onSuccess(String uuid, String url) {
                LogUtil.d("uploadSignatureImage onSuccess url=" + url + ", uuid=" + uuid);
                if (callback != null) {
                    callback.onSuccess(uuid, url);
                }
            }
        });
        return 0;
    }

    /**
     * Same flow as downloadSignatureFile, routed to the SDK's signed image download. Empty params
     * end silently and the callback is never called.
     */
    public void downloadSignatureImage(String params, OnActivitySDKCallback.ICosDownloadCallback callback) {
        LogUtil.d("downloadSignatureImage");
        if (TextUtils.isEmpty(params)) {
            return;
        }

        ActivitySDK.getInstance().cosAPI().downloadSignatureImage(UnityPlayer.currentActivity.getApplicationContext(), CosTool.parseSecurityTokenFromParams(params), CosTool.parseSignatureFromParams(params), CosTool.generateCosDownloadBean(params), new ICosDownloadCallback() {
            @Override
            public void onFail(String uuid, int code, String message) {
                LogUtil.d("downloadSignatureImage onFail code=" + code + ", msg=" + message + ", uuid=" + uuid);
                if (callback != null) {
                    callback.onFail(uuid, code, message);
                }
            }

            @Override
            public void onSuccess(String uuid, String path, byte[] fileData) {
                LogUtil.d("downloadSignatureImage onSuccess path=" + path + ", uuid=" + uuid);
                if (callback != null) {
                    callback.onSuccess(uuid, path, Base64Util.encode(fileData));
                }
            }
        });
    }

    /**
     * Uses the video callback pair: success carries two URLs, imgUrl and videoUrl, which are
     * relayed in that order along with the uuid.
     */
    public int uploadSignatureVideo(String params, byte[] fileData, int dataLength, OnActivitySDKCallback.ICosUploadVideoCallback callback) {
        LogUtil.d("uploadSignatureVideo fileDataLength=" + dataLength);
        if (fileData != null) {
            LogUtil.d("uploadSignatureVideo fileData=" + fileData);
            LogUtil.d("uploadSignatureVideo fileDataLength=" + fileData.length);
        }

        if (TextUtils.isEmpty(params)) {
            return -2;
        }

        // As in uploadSignatureFile, the signature and the request body are both parsed from the
        // same params string.
        ActivitySDK.getInstance().cosAPI().uploadSignatureVideo(UnityPlayer.currentActivity.getApplicationContext(), CosTool.parseSignatureFromParams(params), CosTool.generateCosUploadSignatureBean(params, fileData, dataLength), new ICosUploadVideoCallback() {
            @Override
            public void onFail(String uuid, int code, String message) {
                LogUtil.d("uploadSignatureVideo onFail code=" + code + ", msg=" + message);
                if (callback != null) {
                    callback.onFail(uuid, code, message);
                }
            }

            @Override
            public void onSuccess(String uuid, String imgUrl, String videoUrl) {
                LogUtil.d("uploadSignatureVideo imgUrl=" + imgUrl + ", videoUrl=" + videoUrl);
                if (callback != null) {
                    callback.onSuccess(uuid, imgUrl, videoUrl);
                }
            }
        });
        return 0;
    }

    /**
     * Video counterpart of downloadSignatureFile; the fetched bytes are encoded exactly as for
     * files and images.
     */
    public void downloadSignatureVideo(String params, OnActivitySDKCallback.ICosDownloadCallback callback) {
        LogUtil.d("downloadSignatureVideo");
        if (TextUtils.isEmpty(params)) {
            return;
        }

        ActivitySDK.getInstance().cosAPI().downloadSignatureVideo(UnityPlayer.currentActivity.getApplicationContext(), CosTool.parseSecurityTokenFromParams(params), CosTool.parseSignatureFromParams(params), CosTool.generateCosDownloadBean(params), new ICosDownloadCallback() {
            @Override
            public void onFail(String uuid, int code, String message) {
                LogUtil.d("downloadSignatureVideo onFail code=" + code + ", msg=" + message + ", uuid=" + uuid);
                if (callback != null) {
                    callback.onFail(uuid, code, message);
                }
            }

            @Override
            public void onSuccess(String uuid, String path, byte[] fileData) {
                LogUtil.d("downloadSignatureVideo onSuccess path=" + path + ", uuid=" + uuid);
                if (callback != null) {
                    callback.onSuccess(uuid, path, Base64Util.encode(fileData));
                }
            }
        });
    }

    /**
     * Plain download: only generateCosDownloadBean reads params, and no token or signature is
     * parsed. Unlike the signature downloads, it returns -2 on empty params, so the caller can
     * detect the rejection.
     */
    public int downloadFile(String params, OnActivitySDKCallback.ICosDownloadCallback callback) {
        LogUtil.d("downloadFile params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -2;
        }

        ActivitySDK.getInstance().cosAPI().downloadFile(UnityPlayer.currentActivity.getApplicationContext(), CosTool.generateCosDownloadBean(params), new ICosDownloadCallback() {
            @Override
            public void onFail(String uuid, int code, String message) {
                LogUtil.d("downloadFile onFail code=" + code + ", msg=" + message + ", uuid=" + uuid);
                if (callback != null) {
                    callback.onFail(uuid, code, message);
                }
            }

            @Override
            public void onSuccess(String uuid, String path, byte[] fileData) {
                LogUtil.d("downloadFile onSuccess path=" + path + ", uuid=" + uuid);
                if (callback != null) {
                    callback.onSuccess(uuid, path, Base64Util.encode(fileData));
                }
            }
        });
        return 0;
    }

    /**
     * Same as downloadFile, but sent to the SDK's image download with the same -2/0 return
     * contract.
     */
    public int downloadImage(String params, OnActivitySDKCallback.ICosDownloadCallback callback) {
        LogUtil.d("downloadImage params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -2;
        }

        ActivitySDK.getInstance().cosAPI().downloadImage(UnityPlayer.currentActivity.getApplicationContext(), CosTool.generateCosDownloadBean(params), new ICosDownloadCallback() {
            @Override
            public void onFail(String uuid, int code, String message) {
                LogUtil.d("downloadImage onFail code=" + code + ", msg=" + message + ", uuid=" + uuid);
                if (callback != null) {
                    callback.onFail(uuid, code, message);
                }
            }

            @Override
            public void onSuccess(String uuid, String path, byte[] fileData) {
                LogUtil.d("downloadImage onSuccess path=" + path + ", uuid=" + uuid);
                if (callback != null) {
                    callback.onSuccess(uuid, path, Base64Util.encode(fileData));
                }
            }
        });
        // This is logged right after dispatch, so it marks only that the request was handed over,
        // not that the image arrived.
        LogUtil.d("downloadImage return success");
        return 0;
    }

    /**
     * Video counterpart of downloadFile, with the same -2/0 return contract and the same encoding
     * of the bytes on success.
     */
    public int downloadVideo(String params, OnActivitySDKCallback.ICosDownloadCallback callback) {
        LogUtil.d("downloadVideo params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -2;
        }

        ActivitySDK.getInstance().cosAPI().downloadVideo(UnityPlayer.currentActivity.getApplicationContext(), CosTool.generateCosDownloadBean(params), new ICosDownloadCallback() {
            @Override
            public void onFail(String uuid, int code, String message) {
                LogUtil.d("downloadVideo onFail code=" + code + ", msg=" + message + ", uuid=" + uuid);
                if (callback != null) {
                    callback.onFail(uuid, code, message);
                }
            }

            @Override
            public void onSuccess(String uuid, String path, byte[] fileData) {
                LogUtil.d("downloadVideo onSuccess path=" + path + ", uuid=" + uuid);
                if (callback != null) {
                    callback.onSuccess(uuid, path, Base64Util.encode(fileData));
                }
            }
        });
        return 0;
    }

    /**
     * Cancels by the uuid that the download callbacks report. There is no empty check, so whatever
     * string arrives is passed to cancelDownloadTask.
     */
    public void CancelDownload(String uuid) {
        LogUtil.d("CancelDownload uniqueIdentifier=" + uuid);
        ActivitySDK.getInstance().cosAPI().cancelDownloadTask(uuid);
    }

    /**
     * Like uploadFile, but the parameterized callback adds a jsonInfo string to the success
     * result, which is relayed untouched together with the url.
     */
    public int uploadImage(String params, byte[] fileData, int dataLength, OnActivitySDKCallback.ICosUploadParamCallback callback) {
        LogUtil.d("uploadImage params=" + params + ", fileDataLength=" + dataLength);
        if (fileData != null) {
            LogUtil.d("uploadImage fileData=" + fileData);
            LogUtil.d("uploadImage fileDataLength=" + fileData.length);
        }

        if (TextUtils.isEmpty(params)) {
            return -2;
        }

        ActivitySDK.getInstance().cosAPI().uploadImage(UnityPlayer.currentActivity.getApplicationContext(), CosTool.generateCosUploadBean(params, fileData, dataLength), new ICosUploadParamCallback() {
            @Override
            public void onFail(String uuid, int code, String message) {
                LogUtil.d("uploadImage onFail code=" + code + ", msg=" + message + ", uuid=" + uuid);
                if (callback != null) {
                    callback.onFail(uuid, code, message);
                }
            }

            @Override
            public void onSuccess(String uuid, String url, String jsonInfo) {
                LogUtil.d("uploadImage url=" + url + ", uuid=" + uuid + ", json=" + jsonInfo);
                if (callback != null) {
                    callback.onSuccess(uuid, url, jsonInfo);
                }
            }
        });

        return 0;
    }

    /**
     * Video upload built from the same generateCosUploadBean request as uploadImage; success
     * relays uuid, imgUrl, videoUrl and jsonInfo in that order.
     */
    public int uploadVideo(String params, byte[] fileData, int dataLength, OnActivitySDKCallback.ICosUploadVideoParamCallback callback) {
        LogUtil.d("uploadVideo params=" + params + ", fileDataLength=" + dataLength);
        if (fileData != null) {
            LogUtil.d("uploadVideo fileData=" + fileData);
            LogUtil.d("uploadVideo fileDataLength=" + fileData.length);
        }

        if (TextUtils.isEmpty(params)) {
            return -2;
        }

        ActivitySDK.getInstance().cosAPI().uploadVideo(UnityPlayer.currentActivity.getApplicationContext(), CosTool.generateCosUploadBean(params, fileData, dataLength), new ICosUploadVideoParamCallback() {
            @Override
            public void onFail(String uuid, int code, String message) {
                LogUtil.d("uploadVideo onFail code=" + code + ", msg=" + message);
                if (callback != null) {
                    callback.onFail(uuid, code, message);
                }
            }

            @Override
            public void onSuccess(String uuid, String imgUrl, String videoUrl, String jsonInfo) {
                LogUtil.d("uploadVideo uuid=" + uuid + ", imgUrl=" + imgUrl + ", videoUrl=" + videoUrl + ", jsonInfo=" + jsonInfo);
                if (callback != null) {
                    callback.onSuccess(uuid, imgUrl, videoUrl, jsonInfo);
                }
            }
        });
        return 0;
    }

    /**
     * Takes no params, so there is no -2 path. 0 is returned as soon as the work is queued on the
     * main thread, before the SDK has even been called.
     */
    public int chooseAvatarUpload(OnActivitySDKCallback.ICosUploadParamCallback callback) {
        LogUtil.d("chooseAvatarUpload");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main looper and passes the Activity itself, not its application
                // context as the upload methods do. currentActivity is read when the Runnable
                // runs, not when chooseAvatarUpload was called.
                ActivitySDK.getInstance().cosAPI().chooseAvatarUpload(UnityPlayer.currentActivity, new ICosUploadParamCallback() {
                    @Override
                    public void onFail(String uuid, int code, String message) {
                        LogUtil.d("chooseAvatarUpload onFail code=" + code + ", msg=" + message);
                        if (callback != null) {
                            callback.onFail(uuid, code, message);
                        }
                    }

                    @Override
                    public void onSuccess(String uuid, String url, String jsonInfo) {
                        LogUtil.d("uploadImage chooseAvatarUpload url=" + url + ", uuid=" + uuid + ", json=" + jsonInfo);
                        if (callback != null) {
                            callback.onSuccess(uuid, url, jsonInfo);
                        }
                    }
                });
            }
        });
        return 0;
    }

    /**
     * Multi-selection chooser: its callbacks carry no uuid, and failure reports only code and
     * message. Like the other choosers, it returns 0 once the work is posted.
     */
    public int chooseImageUpload(OnActivitySDKCallback.ICosSelectImgUploadParamCallback callback) {
        LogUtil.d("chooseImageUpload");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().cosAPI().chooseImageUpload(UnityPlayer.currentActivity, new ICosSelectImgUploadParamCallback() {
                    @Override
                    public void onFail(int code, String message) {
                        LogUtil.d("chooseImageUpload onFail code=" + code + ", msg=" + message);
                        if (callback != null) {
                            callback.onFail(code, message);
                        }
                    }

                    @Override
                    public void onSuccess(String[] urls, String[] jsonInfo) {
                        LogUtil.d("chooseImageUpload onSuccess urls=" + Arrays.toString(urls));
                        LogUtil.d("chooseImageUpload onSuccess jsonInfo=" + Arrays.toString(jsonInfo));
                        if (callback != null) {
                            // GsonUtil.getJsonString turns each String[] into a single value, so
                            // the listener receives the URL list and the per-image info list as
                            // two serialized arguments, not arrays.
                            callback.onSuccess(GsonUtil.getJsonString(urls), GsonUtil.getJsonString(jsonInfo));
                        }
                    }
                });
            }
        });
        return 0;
    }

    /**
     * Main-thread video chooser with the same four-value success relay as uploadVideo; the work
     * runs later on the UI thread.
     */
    public int chooseVideoUpload(OnActivitySDKCallback.ICosUploadVideoParamCallback callback) {
        LogUtil.d("chooseVideoUpload");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().cosAPI().chooseVideoUpload(UnityPlayer.currentActivity, new ICosUploadVideoParamCallback() {
                    @Override
                    public void onFail(String uuid, int code, String message) {
                        LogUtil.d("chooseVideoUpload onFail code=" + code + ", msg=" + message);
                        if (callback != null) {
                            callback.onFail(uuid, code, message);
                        }
                    }

                    @Override
                    public void onSuccess(String uuid, String imgUrl, String videoUrl, String jsonInfo) {
                        LogUtil.d("chooseVideoUpload uuid=" + uuid);
                        LogUtil.d("chooseVideoUpload imgUrl=" + imgUrl + ", videoUrl=" + videoUrl + ", jsonInfo=" + jsonInfo);
                        if (callback != null) {
                            callback.onSuccess(uuid, imgUrl, videoUrl, jsonInfo);
                        }
                    }
                });
            }
        });
        return 0;
    }

    /**
     * Delegates to the SDK's clearCache with no arguments and returns nothing, so the caller gets
     * no result.
     */
    public void ClearCache() {
        LogUtil.d("ClearCache");
        ActivitySDK.getInstance().cosAPI().clearCache();
    }

    /**
     * params is parsed for both the business type and the encrypt flag. There is no empty
     * check, so a null or empty string goes straight to the parsers. Returned bytes are
     * Base64-encoded as in the download methods.
     */
    public void getContentWithData(String params, byte[] data, OnActivitySDKCallback.ICosGetEncryptContentWithDataCallback callback) {
        LogUtil.d("getContentWithData params=" + params);
        // Inside the callback, the onSuccess parameter data shadows the method's input bytes, so
        // what gets encoded is the SDK's result, relayed together with contentMD5 and
        // contentLength.
        ActivitySDK.getInstance().cosAPI().getContentWithData(UnityPlayer.currentActivity.getApplicationContext(), data, CosTool.parseBusinessTypeFromParams(params), CosTool.parseNeedEncryptFromParams(params), new ICosGetEncryptContentWithDataCallback() {
            @Override
            public void onFail(int code, String message) {
                LogUtil.d("getContentWithData onFail code=" + code + ", msg=" + message);
                if (callback != null) {
                    callback.onFail(code, message);
                }
            }

            @Override
            public void onSuccess(String contentMD5, long contentLength, byte[] data) {
                LogUtil.d("getContentWithData onSuccess contentMD5=" + contentMD5 + ", contentLength=" + contentLength + ", data=" + data);
                if (callback != null) {
                    callback.onSuccess(contentMD5, contentLength, Base64Util.encode(data));
                }
            }
        });
    }

    /**
     * Like getContentWithData, but the input is a file path parsed from params, so params is read
     * three times: for the path, the business type and the encrypt flag. No empty check is made
     * before parsing.
     */
    public void getContentWithFilePath(String params, OnActivitySDKCallback.ICosGetEncryptContentWithFilePathCallback callback) {
        LogUtil.d("getContentWithFilePath params=" + params);
        ActivitySDK.getInstance().cosAPI().getContentWithFilePath(UnityPlayer.currentActivity.getApplicationContext(), CosTool.parseFilePathFromParams(params), CosTool.parseBusinessTypeFromParams(params), CosTool.parseNeedEncryptFromParams(params), new ICosGetEncryptContentWithFilePathCallback() {
            @Override
            public void onFail(int code, String message) {
                LogUtil.d("getContentWithFilePath onFail code=" + code + ", msg=" + message);
                if (callback != null) {
                    callback.onFail(code, message);
                }
            }

            @Override
            public void onSuccess(String contentMD5, long contentLength, String filePath) {
                LogUtil.d("getContentWithFilePath onSuccess contentMD5=" + contentMD5 + ", contentLength=" + contentLength + ", filePath=" + filePath);
                if (callback != null) {
                    // The resulting filePath is relayed as-is; only byte results are encoded
                    // before relay.
                    callback.onSuccess(contentMD5, contentLength, filePath);
                }
            }
        });
    }

    /**
     * uploadImageData must be a JSON array with one element per image; null or empty input returns
     * -2. Parsing finishes before anything is sent, so a malformed array throws from this method
     * as a RuntimeException wrapping the JSONException, and neither the SDK nor the callback is
     * reached.
     */
    public int UploadImageList(String uploadImageData, byte[][] byteArray, OnActivitySDKCallback.ICosUploadImageListCallback callback) {
        LogUtil.d("UploadImageList payloadJson=" + uploadImageData);
        if (byteArray != null) {
            LogUtil.d("UploadImageList fileData=" + byteArray);
            LogUtil.d("UploadImageList fileDataLength=" + byteArray.length);
        }
        if (TextUtils.isEmpty(uploadImageData)) {
            return -2;
        }
        List<CosUploadBean> cosUploadBeans = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(uploadImageData);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getString returns each element as text, and for a nested object that text is
                    // its JSON form. So [{"a":1},{"b":2}] yields two strings and two beans through
                    // the single-argument generateCosUploadBean.
                    String json = jsonArray.getString(i);
                    cosUploadBeans.add(CosTool.generateCosUploadBean(json));
                }
            }

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        // An input of [] parses without error and leaves the list empty, and that empty list is
        // still passed to uploadImageList, with 0 returned.
        ActivitySDK.getInstance().cosAPI().uploadImageList(UnityPlayer.currentActivity.getApplicationContext(), cosUploadBeans, new ICosUploadImageListCallback() {
            @Override
            public void onResult(List<CosUploadImageResult> list) {
                LogUtil.d("UploadImageList onSuccess list=" + GsonUtil.getJsonString(list));
                if (callback != null) {
                    // A single onResult call delivers the whole list of CosUploadImageResult
                    // entries; the batch has no separate failure callback.
                    callback.onResult(list);
                }
            }

        });

        return 0;
    }
}
