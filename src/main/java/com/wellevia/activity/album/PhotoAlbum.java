package com.wellevia.activity.album;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;

import okio.BufferedSource;
import okio.Okio;

/**
 * The device's photo album (MediaStore), and the image bytes the album calls are given.
 */
public class PhotoAlbum {
    private static final String TAG = "PhotoAlbum";

    /** data, else the bytes of the file at path; null when neither gives any. */
    public static byte[] imageOf(byte[] data, String path) {
        if (data != null || TextUtils.isEmpty(path)) {
            return data;
        }
        try (BufferedSource source = Okio.buffer(Okio.source(new File(path)))) {
            return source.readByteArray();
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + path + ": " + e);
            return null;
        }
    }

    /** Stores image in the album's Pictures under name (its type from the name's ending, else PNG). */
    public static Uri save(Context context, byte[] image, String name) throws IOException {
        String type = URLConnection.guessContentTypeFromName(name);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, type == null ? "image/png" : type);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("the album did not take " + name);
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null) {
                throw new IOException("cannot write " + uri);
            }
            out.write(image);
        }
        return uri;
    }
}
