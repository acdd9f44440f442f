package com.wellevia.global.core.ui.apj;

import android.text.TextUtils;
import android.util.Base64;

import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;

import java.nio.charset.StandardCharsets;

/**
 * The APJ requests' common steps.
 */
public class APJHelper {

    /** The password as APJ takes it: Base64 of its UTF-8 text. */
    public static String enCodeApjPwd(String pwd) {
        return Base64.encodeToString(pwd.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Whether APJ answered code 0; otherwise its message is shown. */
    public static boolean isApjResponseOk(ApjProxyResultBean<?> bean) {
        ApjProxyResultBean.ApjHttpResBody<?> body = bean == null ? null : bean.getApjHttpResBody();
        if (body != null && body.getCode() == 0) {
            return true;
        }
        if (body != null && !TextUtils.isEmpty(body.getMsg())) {
            ToastUtils.show(body.getMsg());
        }
        return false;
    }
}
