package com.wellevia.activity.audio;

import com.wellevia.activity.bean.open.AudioUploadResult;

/** The result of uploading a recording, with the text recognized in it. */
public interface IAudioRecognizedCallback {
    void onComplete(AudioUploadResult result);
}
