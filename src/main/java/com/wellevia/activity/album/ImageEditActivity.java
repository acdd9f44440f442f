/*
 * Shows an image passed in through open() and reports the user's choice back to a listener.
 * Intents cannot carry the listener, so open() leaves the bytes, the save flag and the listener in
 * static fields, and the new instance reads them in onCreate. OK optionally stores the bytes
 * through PhotoAlbum.save before returning them, and a failed save is reported instead. end() is
 * the single exit: it clears the shared state before calling the listener, so each open() produces
 * at most one report.
 */
package com.wellevia.activity.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.brimemex.yiquan.R;
import com.wellevia.activity.ActivitySDK;

import java.io.IOException;

/**
 * The image editor in its plainest form: shows the image; OK returns it (saved to the album first
 * when asked), Cancel or closing the screen reports a failure.
 */
public class ImageEditActivity extends Activity {
    /**
     * Shared between open() and the instance it starts; a second open() before the first screen
     * ends replaces all three.
     */
    private static byte[] sImage;
    private static boolean sSaveAlbum;
    private static ActivitySDK.IImageEditorListener sListener;

    public static void open(Activity activity, byte[] image, boolean saveAlbum, ActivitySDK.IImageEditorListener listener) {
        sImage = image;
        sSaveAlbum = saveAlbum;
        sListener = listener;
        activity.startActivity(new Intent(activity, ImageEditActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk_image_edit);
        // decodeByteArray yields null for bytes that are not a decodable image, and a null sImage
        // takes the same path, so both end at once with code -2.
        Bitmap bitmap = sImage == null ? null : BitmapFactory.decodeByteArray(sImage, 0, sImage.length);
        if (bitmap == null) {
            end(-2, "not an image", null);
            return;
        }
        ((ImageView) findViewById(R.id.image_edit_image)).setImageBitmap(bitmap);
        findViewById(R.id.image_edit_cancel).setOnClickListener(v -> end(-1, "cancelled", null));
        findViewById(R.id.image_edit_confirm).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        if (sSaveAlbum) {
            try {
                PhotoAlbum.save(this, sImage, "IMG_" + System.currentTimeMillis() + ".png");
            } catch (IOException e) {
                end(-3, "album: " + e.getMessage(), null);
                return;
            }
        }
        end(0, null, sImage);
    }

    /** Reports once to the listener (image on success) and closes. */
    private void end(int code, String msg, byte[] image) {
        // Clearing the listener before calling it is what makes a later end(), such as the one
        // from onDestroy after finish(), report nothing.
        ActivitySDK.IImageEditorListener listener = sListener;
        sListener = null;
        sImage = null;
        if (listener != null) {
            if (image != null) {
                listener.onSuccess(image);
            } else {
                listener.onFail(code, msg);
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // A listener still set here means no button was pressed; a destroy that is not finishing,
        // such as a configuration change, reports nothing.
        if (isFinishing() && sListener != null) {
            end(-1, "closed", null);
        }
        super.onDestroy();
    }
}
