/*
 * Uploads content to the storage host's /storage/cos/upload endpoint, downloads files into the app
 * cache, runs the system image and video pickers, and prepares the MD5 (optionally over
 * AES-encrypted bytes) that signed uploads carry. Each upload is a task on the single mUploads
 * thread, where put() blocks on OkHttp and posts the Stored outcome to the main thread. Downloads
 * instead go through OkHttp's own async queue, and mDownloads maps an id to each in-flight Call so
 * cancelDownloadTask can stop it. Picking is split in two: a choose method records the request
 * code, callback and context in the mPick fields, and the host activity must then forward its
 * result to onActivityResult, which copies the picked Uris into the cache and uploads them. The
 * content MD5 methods run synchronously and call their callback on the caller's thread.
 */
package com.wellevia.activity.cos;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadImageResult;
import com.wellevia.activity.bean.open.CosUploadSignatureBean;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.cos.callback.ICosGetEncryptContentWithDataCallback;
import com.wellevia.activity.cos.callback.ICosGetEncryptContentWithFilePathCallback;
import com.wellevia.activity.cos.callback.ICosSelectImgUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadImageListCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The file storage, returned by ActivitySDK.cosAPI(): uploads (plain, or signed by the game's
 * server for the content's MD5 and length), downloads into the SDK's cache, the system pickers,
 * and the content MD5 (AES-encrypted with the app key where asked) that signed uploads name.
 * The storage answers {"code":0,"message":"","data":{"url","imgUrl","info"}}; callbacks run on
 * the main thread.
 */
public class CosAPI {
    /**
     * Request codes handed to startActivityForResult; onActivityResult drops results whose code
     * differs from mPickRequest, and REQUEST_IMAGES selects the multi-image branch.
     */
    public static final int REQUEST_AVATAR = 0x6301;
    public static final int REQUEST_IMAGES = 0x6302;
    public static final int REQUEST_VIDEO = 0x6303;
    /**
     * Subfolder of the app cache dir that holds upload copies, encrypted copies and downloads
     * without an explicit filePath, so clearCache can remove them with one recursive delete.
     */
    private static final String CACHE = "cos";
    /**
     * Media type of the main "file" part for every kind; only the video cover part is sent as
     * image/jpeg.
     */
    private static final MediaType BYTES = MediaType.parse("application/octet-stream");

    /**
     * Shared by uploads, which call execute() on the mUploads thread, and downloads, which
     * enqueue() onto OkHttp's dispatcher threads.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    /** Uploads run one after the other, so a list keeps its order. */
    private final ExecutorService mUploads = Executors.newSingleThreadExecutor();
    /**
     * Concurrent because download callbacks remove entries on OkHttp threads while
     * cancelDownloadTask runs on the caller's thread; a second download under the same id replaces
     * the entry, so a cancel then reaches only the later call.
     */
    private final Map<String, Call> mDownloads = new ConcurrentHashMap<>();
    /**
     * The suppliers are read at use time: mHost on every upload, mAppKey on every encryption,
     * mContext only in clearCache, so values set after construction are still picked up.
     */
    private final Supplier<Context> mContext;
    private final Supplier<String> mHost;
    private final Supplier<String> mAppKey;
    /**
     * One pending pick at a time: a new choose call overwrites all three fields, so only the
     * latest callback can be answered.
     */
    private int mPickRequest;
    private Object mPickCallback;
    private Context mPickContext;

    /** One upload's answer: code 0 with the urls and the storage's info, else the failure. */
    private static class Stored {
        /**
         * Starts at -1 so a request that threw, or an answer without "code", reads as a failure.
         */
        int code = -1;
        String message = "";
        String url = "";
        String imgUrl = "";
        /**
         * Replaced by String.valueOf(optJSONObject("info")) after a parsed answer, which yields
         * the text "null" when the data object has no info.
         */
        String info = "{}";
    }

    public CosAPI(Supplier<Context> context, Supplier<String> host, Supplier<String> appKey) {
        mContext = context;
        mHost = host;
        mAppKey = appKey;
    }

    // ---- uploads ----

    public void uploadFile(Context context, CosUploadBean bean, ICosUploadCallback callback) {
        // Hands back only uuid and url; imgUrl and info from the answer are dropped for plain
        // files.
        send(context, "file", bean.data, bean.filePath, uploadQuery(bean), null, s -> {
            if (s.code == 0) {
                callback.onSuccess(bean.uuid, s.url);
            } else {
                callback.onFail(bean.uuid, s.code, s.message);
            }
        });
    }

    public void uploadImage(Context context, CosUploadBean bean, ICosUploadParamCallback callback) {
        send(context, "image", bean.data, bean.filePath, uploadQuery(bean), null, paramAnswer(bean.uuid, callback));
    }

    public void uploadVideo(Context context, CosUploadBean bean, ICosUploadVideoParamCallback callback) {
        send(context, "video", bean.data, bean.filePath, uploadQuery(bean), null, videoAnswer(bean.uuid, callback));
    }

    public void uploadSignatureFile(Context context, String signature, CosUploadSignatureBean bean, ICosUploadCallback callback) {
        uploadSigned(context, "file", signature, bean, callback);
    }

    public void uploadSignatureImage(Context context, String signature, CosUploadSignatureBean bean, ICosUploadCallback callback) {
        uploadSigned(context, "image", signature, bean, callback);
    }

    public void uploadSignatureVideo(Context context, String signature, CosUploadSignatureBean bean, ICosUploadVideoCallback callback) {
        // Same route as the plain video upload but with signedQuery and the Authorization header;
        // success passes the cover url first, then the video url, without info.
        send(context, "video", bean.data, bean.filePath, signedQuery(bean), signature, s -> {
            if (s.code == 0) {
                callback.onSuccess(bean.uuid, s.imgUrl, s.url);
            } else {
                callback.onFail(bean.uuid, s.code, s.message);
            }
        });
    }

    /**
     * Shared by the signed file and image uploads, which differ only in the kind query parameter.
     */
    private void uploadSigned(Context context, String kind, String signature, CosUploadSignatureBean bean, ICosUploadCallback callback) {
        send(context, kind, bean.data, bean.filePath, signedQuery(bean), signature, s -> {
            if (s.code == 0) {
                callback.onSuccess(bean.uuid, s.url);
            } else {
                callback.onFail(bean.uuid, s.code, s.message);
            }
        });
    }

    public void uploadImageList(Context context, List<CosUploadBean> beans, ICosUploadImageListCallback callback) {
        // The whole list is one task, so its items never interleave with other uploads; a failing
        // item does not stop the rest but records its code and message in its own result.
        mUploads.execute(() -> {
            List<CosUploadImageResult> results = new ArrayList<>();
            for (CosUploadBean bean : beans) {
                Stored s = put(context, "image", bean.data, bean.filePath, uploadQuery(bean), null);
                results.add(new CosUploadImageResult(bean.uuid, s.code, s.message, s.url, s.info));
            }
            // Fires once with one result per bean in list order; an empty list yields an empty
            // result list.
            mMain.post(() -> callback.onResult(results));
        });
    }

    /**
     * Turns a Stored outcome into a call on the caller's typed callback; send and onActivityResult
     * run it on the main thread.
     */
    private interface Answer {
        void onStored(Stored stored);
    }

    private static Answer paramAnswer(String uuid, ICosUploadParamCallback callback) {
        return s -> {
            if (s.code == 0) {
                callback.onSuccess(uuid, s.url, s.info);
            } else {
                callback.onFail(uuid, s.code, s.message);
            }
        };
    }

    private static Answer videoAnswer(String uuid, ICosUploadVideoParamCallback callback) {
        return s -> {
            if (s.code == 0) {
                callback.onSuccess(uuid, s.imgUrl, s.url, s.info);
            } else {
                callback.onFail(uuid, s.code, s.message);
            }
        };
    }

    /**
     * waterMark and watermarkRuleExtend are always put, but put() skips null or empty values, so
     * an unset watermark sends no parameter.
     */
    private static Map<String, String> uploadQuery(CosUploadBean bean) {
        Map<String, String> query = query(bean.businessType, bean.uploadUrl, name(bean.customFileName, bean.filePath, bean.uuid));
        query.put("waterMark", bean.waterMark);
        query.put("watermarkRuleExtend", bean.watermarkRuleExtend);
        return query;
    }

    /**
     * contentMd5 and contentLength should match the bytes actually sent; contentLength is never
     * empty, since a zero length becomes "0".
     */
    private static Map<String, String> signedQuery(CosUploadSignatureBean bean) {
        Map<String, String> query = query(bean.businessType, bean.uploadUrl, name(bean.customFileName, bean.filePath, bean.uuid));
        query.put("contentMd5", bean.contentMD5);
        query.put("contentLength", String.valueOf(bean.contentLength));
        return query;
    }

    private static Map<String, String> query(String businessType, String pathPrefix, String name) {
        // Insertion order fixes the query parameter order in the URL: kind, businessType,
        // pathPrefix, name, then the kind-specific extras.
        Map<String, String> query = new LinkedHashMap<>();
        query.put("businessType", businessType);
        query.put("pathPrefix", pathPrefix);
        query.put("name", name);
        return query;
    }

    /** The custom name, else the file's name, else the uuid. */
    private static String name(String customFileName, String filePath, String uuid) {
        if (!TextUtils.isEmpty(customFileName)) {
            return customFileName;
        }
        return TextUtils.isEmpty(filePath) ? (TextUtils.isEmpty(uuid) ? "file" : uuid) : new File(filePath).getName();
    }

    /**
     * Queues put() on the upload thread and posts its outcome to the main thread, so callers never
     * block.
     */
    private void send(Context context, String kind, byte[] data, String filePath, Map<String, String> query, String signature, Answer answer) {
        mUploads.execute(() -> {
            Stored s = put(context, kind, data, filePath, query, signature);
            mMain.post(() -> answer.onStored(s));
        });
    }

    /** Sends the content (from data, else from filePath) and, for a video, its first frame as cover. */
    private Stored put(Context context, String kind, byte[] data, String filePath, Map<String, String> query, String signature) {
        Stored s = new Stored();
        try {
            // In-memory data wins over filePath; with neither, new File(null) throws a
            // NullPointerException that the catch below turns into a -1 failure.
            byte[] content = data != null ? data : Files.readAllBytes(new File(filePath).toPath());
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", query.get("name"), RequestBody.create(BYTES, content));
            if (kind.equals("video")) {
                // MediaMetadataRetriever needs a path, so in-memory video data is first written to
                // upload/<name> in the cache; without a readable frame the request simply has no
                // "cover" part.
                byte[] cover = cover(data != null ? write(new File(cacheDir(context), "upload/" + query.get("name")), data).getPath() : filePath);
                if (cover != null) {
                    body.addFormDataPart("cover", "cover.jpg", RequestBody.create(MediaType.parse("image/jpeg"), cover));
                }
            }
            // An unparsable host makes HttpUrl.parse return null, and the resulting
            // NullPointerException ends up as the failure message below.
            HttpUrl.Builder url = HttpUrl.parse(mHost.get() + "/storage/cos/upload").newBuilder().addQueryParameter("kind", kind);
            for (Map.Entry<String, String> e : query.entrySet()) {
                // Null and empty values are left out of the URL rather than sent as empty
                // parameters.
                if (!TextUtils.isEmpty(e.getValue())) {
                    url.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            Request.Builder request = new Request.Builder().url(url.build()).post(body.build());
            if (signature != null) {
                request.header("Authorization", signature);
            }
            // A blocking execute is acceptable here because put only runs on the mUploads thread;
            // the HTTP status is not checked, so any body is parsed as the JSON answer.
            try (Response response = mClient.newCall(request.build()).execute()) {
                // A body that is not JSON throws JSONException, caught below, leaving code at -1.
                JSONObject answer = new JSONObject(response.body().string());
                s.code = answer.optInt("code", -1);
                s.message = answer.optString("message");
                JSONObject stored = answer.optJSONObject("data");
                if (stored != null) {
                    s.url = stored.optString("url");
                    s.imgUrl = stored.optString("imgUrl");
                    s.info = String.valueOf(stored.optJSONObject("info"));
                }
            }
        } catch (Exception e) {
            s.message = String.valueOf(e);
        }
        return s;
    }

    /** The video's first frame as JPEG, or null when it has none that can be read. */
    private static byte[] cover(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Time 0 asks for a frame at or near the start of the video.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return out.toByteArray();
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Released in finally so the retriever's native resources are freed on every path,
            // including the early null return.
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }

    // ---- downloads ----

    public void downloadFile(Context context, CosDownloadBean bean, ICosDownloadCallback callback) {
        // Unsigned downloads pass null token and signature, so neither header is added.
        download(context, null, null, bean, callback);
    }

    public void downloadImage(Context context, CosDownloadBean bean, ICosDownloadCallback callback) {
        download(context, null, null, bean, callback);
    }

    public void downloadVideo(Context context, CosDownloadBean bean, ICosDownloadCallback callback) {
        download(context, null, null, bean, callback);
    }

    /**
     * Signed downloads send the signature as Authorization and the token as x-cos-security-token.
     */
    public void downloadSignatureFile(Context context, String securityToken, String signature, CosDownloadBean bean, ICosDownloadCallback callback) {
        download(context, securityToken, signature, bean, callback);
    }

    public void downloadSignatureImage(Context context, String securityToken, String signature, CosDownloadBean bean, ICosDownloadCallback callback) {
        download(context, securityToken, signature, bean, callback);
    }

    public void downloadSignatureVideo(Context context, String securityToken, String signature, CosDownloadBean bean, ICosDownloadCallback callback) {
        download(context, securityToken, signature, bean, callback);
    }

    /** Fetches bean.url to bean.filePath, else into the cache's pathPrefix folder; cancelDownloadTask(id) stops it. */
    private void download(Context context, String securityToken, String signature, CosDownloadBean bean, ICosDownloadCallback callback) {
        final String uuid = bean.uuid;
        // A null or unparsable url fails at once on the main thread without creating a call or a
        // map entry.
        HttpUrl url = bean.url == null ? null : HttpUrl.parse(bean.url);
        if (url == null) {
            mMain.post(() -> callback.onFail(uuid, -1, "bad url: " + bean.url));
            return;
        }
        String name = TextUtils.isEmpty(bean.customFileName) ? url.pathSegments().get(url.pathSize() - 1) : bean.customFileName;
        File dir = TextUtils.isEmpty(bean.pathPrefix) ? cacheDir(context) : new File(cacheDir(context), bean.pathPrefix);
        // An explicit filePath overrides both the pathPrefix folder and the derived name.
        final File file = TextUtils.isEmpty(bean.filePath) ? new File(dir, name) : new File(bean.filePath);
        Request.Builder request = new Request.Builder().url(url);
        if (signature != null) {
            request.header("Authorization", signature);
        }
        if (securityToken != null) {
            request.header("x-cos-security-token", securityToken);
        }
        // The id falls back to the uuid; it is the key cancelDownloadTask must be given.
        final String id = TextUtils.isEmpty(bean.uniqueIdentifier) ? uuid : bean.uniqueIdentifier;
        Call call = mClient.newCall(request.build());
        if (id != null) {
            mDownloads.put(id, call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // The two-argument remove drops the entry only if it still maps to this call, so a
                // newer download under the same id stays cancellable.
                mDownloads.remove(id, c);
                // A call stopped by cancelDownloadTask reports "canceled" instead of the
                // IOException text.
                mMain.post(() -> callback.onFail(uuid, -1, c.isCanceled() ? "canceled" : String.valueOf(e)));
            }

            @Override
            public void onResponse(Call c, Response response) {
                mDownloads.remove(id, c);
                try (Response r = response) {
                    // The body is read fully into memory before the status check, so a failing
                    // status reports its code with the body text as message.
                    byte[] bytes = r.body().bytes();
                    if (!r.isSuccessful()) {
                        mMain.post(() -> callback.onFail(uuid, r.code(), new String(bytes, StandardCharsets.UTF_8)));
                        return;
                    }
                    // Overwrites any existing file at that path; the parent folders are created
                    // first.
                    write(file, bytes);
                    mMain.post(() -> callback.onSuccess(uuid, file.getPath(), bytes));
                } catch (IOException e) {
                    mMain.post(() -> callback.onFail(uuid, -1, String.valueOf(e)));
                }
            }
        });
    }

    public void cancelDownloadTask(String uniqueIdentifier) {
        // Removing before cancelling means a repeated cancel, or one for an unknown or finished
        // id, does nothing.
        Call call = uniqueIdentifier == null ? null : mDownloads.remove(uniqueIdentifier);
        if (call != null) {
            call.cancel();
        }
    }

    /** Deletes what downloads, pickers and encryption left in the SDK's cache. */
    public void clearCache() {
        if (mContext.get() != null) {
            delete(cacheDir(mContext.get()));
        }
    }

    private static void delete(File file) {
        // Children are deleted first because File.delete fails on a non-empty directory; failed
        // deletions are silently left in place.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private static File cacheDir(Context context) {
        return new File(context.getCacheDir(), CACHE);
    }

    private static File write(File file, byte[] bytes) throws IOException {
        // FileOutputStream truncates an existing file, so a second write to the same path replaces
        // its content.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    // ---- pickers ----

    public void chooseAvatarUpload(Activity activity, ICosUploadParamCallback callback) {
        pick(activity, REQUEST_AVATAR, new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), callback);
    }

    public void chooseImageUpload(Activity activity, ICosSelectImgUploadParamCallback callback) {
        // ACTION_GET_CONTENT with EXTRA_ALLOW_MULTIPLE may return several items in ClipData, which
        // onActivityResult reads before falling back to getData.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        pick(activity, REQUEST_IMAGES, intent, callback);
    }

    public void chooseVideoUpload(Activity activity, ICosUploadVideoParamCallback callback) {
        pick(activity, REQUEST_VIDEO, new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), callback);
    }

    private void pick(Activity activity, int requestCode, Intent intent, Object callback) {
        mPickRequest = requestCode;
        mPickCallback = callback;
        // The application context is what putPicked later uses to open the picked Uris and to
        // place the cache copies.
        mPickContext = activity.getApplicationContext();
        activity.startActivityForResult(intent, requestCode);
    }

    /** The picker's answer, handed on by the game's activity: the picked files are uploaded. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Object callback = mPickCallback;
        // Results for other request codes, or arriving with no pending callback, are ignored.
        if (requestCode != mPickRequest || callback == null) {
            return;
        }
        // Cleared before any branch, so a second delivery of the same result is ignored.
        mPickCallback = null;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        if (uris.isEmpty() && data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        Context context = mPickContext;
        // A non-OK result reports "canceled" even if items came back; an OK result with no Uri
        // reports "nothing picked". Both failures are called directly on this thread.
        if (resultCode != Activity.RESULT_OK || uris.isEmpty()) {
            failPick(callback, resultCode != Activity.RESULT_OK ? "canceled" : "nothing picked");
            return;
        }
        // Used only by the avatar and video answers; the multi-image callback has no uuid.
        String uuid = UUID.randomUUID().toString();
        if (requestCode == REQUEST_IMAGES) {
            ICosSelectImgUploadParamCallback images = (ICosSelectImgUploadParamCallback) callback;
            // Images upload in picked order; the first failure ends the task and reports only that
            // failure, leaving earlier images uploaded but their urls unreported.
            mUploads.execute(() -> {
                String[] urls = new String[uris.size()];
                String[] infos = new String[uris.size()];
                for (int i = 0; i < uris.size(); i++) {
                    Stored s = putPicked(context, "image", uris.get(i));
                    if (s.code != 0) {
                        mMain.post(() -> images.onFail(s.code, s.message));
                        return;
                    }
                    urls[i] = s.url;
                    infos[i] = s.info;
                }
                mMain.post(() -> images.onSuccess(urls, infos));
            });
        } else {
            // Avatar and video picks upload only the first picked Uri.
            boolean video = requestCode == REQUEST_VIDEO;
            Answer answer = video ? videoAnswer(uuid, (ICosUploadVideoParamCallback) callback) : paramAnswer(uuid, (ICosUploadParamCallback) callback);
            mUploads.execute(() -> {
                Stored s = putPicked(context, video ? "video" : "image", uris.get(0));
                mMain.post(() -> answer.onStored(s));
            });
        }
    }

    /** Copies the picked content into the cache and uploads that copy. */
    private Stored putPicked(Context context, String kind, Uri uri) {
        String name = TextUtils.isEmpty(uri.getLastPathSegment()) ? UUID.randomUUID().toString() : uri.getLastPathSegment();
        File copy = new File(cacheDir(context), "upload/" + name);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            write(copy, bytes.toByteArray());
        } catch (Exception e) {
            Stored s = new Stored();
            s.message = "cannot read " + uri + ": " + e;
            return s;
        }
        // Picked content is uploaded unsigned with only a name, so no businessType or pathPrefix
        // parameter is sent.
        return put(context, kind, null, copy.getPath(), query(null, null, name), null);
    }

    private void failPick(Object callback, String message) {
        // Dispatches on the callback's type because the three pickers hold different interfaces;
        // the two single-upload forms get a null uuid.
        if (callback instanceof ICosSelectImgUploadParamCallback) {
            ((ICosSelectImgUploadParamCallback) callback).onFail(-1, message);
        } else if (callback instanceof ICosUploadVideoParamCallback) {
            ((ICosUploadVideoParamCallback) callback).onFail(null, -1, message);
        } else {
            ((ICosUploadParamCallback) callback).onFail(null, -1, message);
        }
    }

    // ---- content MD5 ----

    public void getContentWithData(Context context, byte[] data, String businessType, boolean needEncrypt, ICosGetEncryptContentWithDataCallback callback) {
        // With encryption the length grows: 100 bytes pad to 112, plus the 16-byte IV, gives 128,
        // and the MD5 is taken over those 128 bytes.
        try {
            byte[] content = needEncrypt ? encrypt(data) : data;
            callback.onSuccess(md5(content), content.length, content);
        } catch (Exception e) {
            callback.onFail(-1, String.valueOf(e));
        }
    }

    /** needEncrypt gives an encrypted copy in the cache's businessType folder; else the file itself. */
    public void getContentWithFilePath(Context context, String filePath, String businessType, boolean needEncrypt, ICosGetEncryptContentWithFilePathCallback callback) {
        // The encrypted copy goes to cos/encrypt/<businessType>/<original file name> in the cache;
        // without encryption the callback gets the original path back.
        try {
            File file = new File(filePath);
            byte[] content = Files.readAllBytes(file.toPath());
            if (needEncrypt) {
                content = encrypt(content);
                file = write(new File(new File(cacheDir(context), "encrypt/" + businessType), file.getName()), content);
            }
            // MD5 and length describe exactly the bytes at the returned path, which are the bytes
            // a signed upload should send.
            callback.onSuccess(md5(content), content.length, file.getPath());
        } catch (Exception e) {
            callback.onFail(-1, String.valueOf(e));
        }
    }

    /** Lowercase hex MD5, as signed uploads name their content. */
    private static String md5(byte[] content) throws GeneralSecurityException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
            // The formatter treats a byte as unsigned, so -1 becomes "ff"; 16 digest bytes give 32
            // hex characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** AES/CBC/PKCS5 with the MD5 of the app key as key; the random IV goes first. */
    private byte[] encrypt(byte[] content) throws GeneralSecurityException {
        String appKey = mAppKey.get();
        if (TextUtils.isEmpty(appKey)) {
            throw new GeneralSecurityException("no app key to encrypt with");
        }
        // The MD5 of the app key is 16 bytes, which makes this AES-128.
        byte[] key = MessageDigest.getInstance("MD5").digest(appKey.getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[16];
        // A fresh IV per call means the same input encrypts, and so hashes, differently each time,
        // so the MD5 must come from the bytes returned here.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(content);
        // Output layout is the 16-byte IV followed by the ciphertext; the reader needs the first
        // 16 bytes as IV.
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return out;
    }
}
