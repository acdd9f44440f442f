package com.wellevia.activity.cos.callback;

import com.wellevia.activity.bean.open.CosUploadImageResult;

import java.util.List;

/** The outcomes of an image list upload, in the list's order. */
public interface ICosUploadImageListCallback {
    void onResult(List<CosUploadImageResult> list);
}
