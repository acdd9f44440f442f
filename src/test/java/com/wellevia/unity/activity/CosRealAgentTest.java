/*
 * Robolectric tests run the CosRealAgent singleton against the back end that TestGame starts. They
 * cover plain uploads whose downloads land in the cache until cleared, uploads and downloads that
 * need server signatures, image lists and uploads of picked images, videos and avatars, and MD5
 * hashing with optional AES encryption of file content. Every agent call reports to one CosCalls
 * instance, and got.next() pumps the main looper until the next callback, so each test reads
 * results in the order of its calls. The png and write helpers make real image bytes and files
 * inside the activity's files directory.
 */
package com.wellevia.unity.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import com.wellevia.backend.ActivityBackend;
import com.wellevia.global.bridge.GlobalUnityActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CosRealAgentTest {
    private final CosRealAgent cos = CosRealAgent.getInstance();
    private final CosCalls got = new CosCalls();

    /**
     * Encodes a black RGB image of the given size as PNG with desktop ImageIO, so the agent reads
     * real dimensions from it, for example a width of 3 for png(3, 2).
     */
    public static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void uploadsComeBackByDownloadIntoTheCacheUntilCleared() throws Exception {
        GlobalUnityActivity game = TestGame.start(null, null);
        byte[] save = "save game 1".getBytes(StandardCharsets.UTF_8);
        // An empty params string is refused with -2 as the return value, and no callback is
        // queued; an accepted call returns 0 and reports later.
        assertEquals(-2, cos.uploadFile("", save, save.length, got));
        assertEquals(0, cos.uploadFile("{\"uuid\":\"f1\",\"businessType\":\"game\",\"pathPrefix\":\"saves\",\"customFileName\":\"s1.bin\"}", save, save.length, got));
        Object[] file = got.next();
        // Only the status and uuid are fixed; file[2] is the URL that downloadFile reuses below.
        assertEquals(Arrays.asList("ok", "f1"), Arrays.asList(file).subList(0, 2));
        cos.uploadImage("{\"uuid\":\"i1\",\"customFileName\":\"p.png\"}", png(3, 2), 1, got);
        // The fourth element of an image upload's success is a JSON info string, whose width
        // matches the 3-pixel-wide image.
        JSONObject info = new JSONObject((String) got.next()[3]);
        assertEquals(3, info.getInt("width"));
        cos.uploadVideo("{\"uuid\":\"v1\",\"customFileName\":\"clip.mp4\"}", save, save.length, got);
        Object[] video = got.next();
        // For uploadVideo the image URL comes back empty and the video URL ends with the custom
        // file name.
        assertEquals("", video[2]);
        assertTrue(String.valueOf(video[3]).endsWith("/clip.mp4"));

        // With pathPrefix "saves", the download is cached at cacheDir/cos/saves/s1.bin, named
        // after the upload's custom file name.
        cos.downloadFile("{\"uuid\":\"d1\",\"url\":\"" + file[2] + "\",\"pathPrefix\":\"saves\"}", got);
        Object[] back = got.next();
        // The fourth element holds the downloaded bytes as Base64 without line breaks.
        assertArrayEquals(save, Base64.decode((String) back[3], Base64.NO_WRAP));
        File cached = new File(String.valueOf(back[2]));
        assertEquals(new File(game.getCacheDir(), "cos/saves/s1.bin"), cached);
        // A URL the back end doesn't know fails with code 404 in the third element (uuid, code,
        // msg).
        cos.downloadImage("{\"uuid\":\"d2\",\"url\":\"" + file[2] + "-missing\"}", got);
        assertEquals(404, got.next()[2]);
        cos.ClearCache();
        assertFalse(cached.exists());
    }

    @Test
    public void signedUploadsNeedTheServersSignatureAndTheirDownloadsAGrant() throws Exception {
        TestGame.start(null, null);
        byte[] save = "signed save".getBytes(StandardCharsets.UTF_8);
        // Element 1 of this success is the content MD5, which both the signature and the params
        // below carry.
        cos.getContentWithData("{\"businessType\":\"game\"}", save, got);
        Object[] content = got.next();
        String md5 = (String) content[1];
        String params = "{\"uuid\":\"s1\",\"customFileName\":\"signed.bin\",\"contentMd5\":\"" + md5 + "\",\"signature\":\"%s\"}";
        // A signature the server didn't make is refused with 403.
        cos.uploadSignatureFile(String.format(params, "made-up"), save, save.length, got);
        assertEquals(403, got.next()[2]);
        String signature = ActivityBackend.signCosUpload(md5, save.length);
        // A real signature over different bytes, 11 of them, is refused too, so the signature
        // covers the content as well as the call.
        cos.uploadSignatureFile(String.format(params, signature), "other save!".getBytes(StandardCharsets.UTF_8), 11, got);
        assertEquals(403, got.next()[2]);
        cos.uploadSignatureFile(String.format(params, signature), save, save.length, got);
        String url = (String) got.next()[2];

        // Downloading a signed upload without a grant fails with 403; signCosDownload returns the
        // security token and signature as a pair.
        cos.downloadFile("{\"uuid\":\"d1\",\"url\":\"" + url + "\"}", got);
        assertEquals(403, got.next()[2]);
        String[] grant = ActivityBackend.signCosDownload(url);
        cos.downloadSignatureFile("{\"uuid\":\"d2\",\"url\":\"" + url + "\",\"securityToken\":\"" + grant[0] + "\",\"signature\":\"" + grant[1] + "\"}", got);
        assertArrayEquals(save, Base64.decode((String) got.next()[3], Base64.NO_WRAP));
    }

    @Test
    public void imageListsAndPickedFilesAreUploaded() throws Exception {
        GlobalUnityActivity game = TestGame.start(null, null);
        File a = write(game, "a.png", png(1, 1));
        File b = write(game, "b.png", png(2, 2));
        // The list is a JSON array whose items are JSON strings of their own; the second names a
        // missing file, so it gets a nonzero code while the first succeeds, and both results come
        // back in one onResult.
        cos.UploadImageList("[\"{\\\"uuid\\\":\\\"a\\\",\\\"filePath\\\":\\\"" + a + "\\\"}\",\"{\\\"uuid\\\":\\\"b\\\",\\\"filePath\\\":\\\"/no/such.png\\\"}\"]", null, got);
        JSONArray results = new JSONArray((String) got.next()[1]);
        assertEquals(0, results.getJSONObject(0).getInt("code"));
        assertTrue(results.getJSONObject(1).getInt("code") != 0);

        // The picker start is posted; pickerAnswers runs it and returns two URIs through ClipData,
        // as a multi-select picker does, giving a two-item result.
        cos.chooseImageUpload(got);
        ClipData picked = ClipData.newRawUri("images", Uri.fromFile(a));
        picked.addItem(new ClipData.Item(Uri.fromFile(b)));
        Intent many = new Intent();
        many.setClipData(picked);
        pickerAnswers(game, many);
        Object[] images = got.next();
        assertEquals(2, new JSONArray((String) images[1]).length());

        File video = write(game, "v.mp4", "not really a video".getBytes(StandardCharsets.UTF_8));
        // The picked file is expected to be copied to cacheDir/cos/upload/v.mp4, so a frame
        // registered for that path gives the cover step a bitmap even though the bytes are plain
        // text.
        ShadowMediaMetadataRetriever.addFrame(new File(game.getCacheDir(), "cos/upload/v.mp4").getPath(), 0, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        cos.chooseVideoUpload(got);
        pickerAnswers(game, new Intent().setData(Uri.fromFile(video)));
        Object[] uploaded = got.next();
        assertTrue(String.valueOf(uploaded[2]).endsWith("v.mp4.cover.jpg"));
        assertTrue(String.valueOf(uploaded[3]).endsWith("/v.mp4"));

        cos.chooseAvatarUpload(got);
        // Answering with no data cancels; the avatar picker is asked for with ACTION_PICK, and the
        // cancel reaches the game as a fail.
        ShadowActivity.IntentForResult request = pickerAnswers(game, null);
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals("fail", got.next()[0]);
    }

    /** Runs the posted picker start and answers it as the system picker would (null: canceled). */
    private static ShadowActivity.IntentForResult pickerAnswers(Activity game, Intent data) throws Exception {
        // Without idling, the posted startActivityForResult would not have run and no request
        // would be found.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).receiveResult(request.intent, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        return request;
    }

    private static File write(Activity game, String name, byte[] bytes) throws Exception {
        File file = new File(game.getFilesDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void contentIsHashedAndEncryptedWithTheAppKeyWhereAsked() throws Exception {
        GlobalUnityActivity game = TestGame.start(null, null);
        File file = write(game, "plain.txt", "abc".getBytes(StandardCharsets.UTF_8));
        // needEncrypt given as the string "false" leaves the content plain, so the callback
        // returns its MD5, the length 3 as a long and the original path.
        cos.getContentWithFilePath("{\"filePath\":\"" + file + "\",\"businessType\":\"game\",\"needEncrypt\":\"false\"}", got);
        assertEquals(Arrays.asList("ok", "900150983cd24fb0d6963f7d28e17f72", 3L, file.getPath()), Arrays.asList(got.next()));

        cos.getContentWithFilePath("{\"filePath\":\"" + file + "\",\"businessType\":\"game\",\"needEncrypt\":true}", got);
        Object[] sealed = got.next();
        // With encryption the fourth element points to a new file, and the MD5 and length describe
        // that file rather than the plain text.
        byte[] bytes = Files.readAllBytes(new File((String) sealed[3]).toPath());
        assertEquals(String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))), sealed[1]);
        assertEquals((long) bytes.length, sealed[2]);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The AES key is the MD5 digest of the app key that TestGame.CONFIG gives app1; the file's
        // first 16 bytes are the CBC IV and the rest is the PKCS5-padded ciphertext.
        byte[] key = MessageDigest.getInstance("MD5").digest("key1".getBytes(StandardCharsets.UTF_8));
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(bytes, 0, 16));
        assertEquals("abc", new String(cipher.doFinal(bytes, 16, bytes.length - 16), StandardCharsets.UTF_8));

        // A path with no file behind it reports a fail.
        cos.getContentWithFilePath("{\"filePath\":\"/no/such/file\"}", got);
        assertEquals("fail", got.next()[0]);
    }
}
