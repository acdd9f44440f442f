/*
 * Converts strings and byte arrays to and from Base64 with Android's codec, always using NO_WRAP
 * so encoded text has no line breaks.
 */
package com.wellevia.unity.activity.utils;

import android.text.TextUtils;
import android.util.Base64;

public class Base64Util {
	//对字符串进行解码，并返回原字符串
	public static String decode(String encoding) {
		byte[] decode = Base64.decode(encoding, Base64.NO_WRAP);
		// Bytes become text in the platform default charset, which matches the getBytes() call in
		// encode.
		return new String(decode);

	}

	//对字符串进行base64解码，返回字节数组
	public static byte[] base64Decode(String encoding) {
		return Base64.decode(encoding, Base64.NO_WRAP);

	}

	//对字符串进行base64编码
	public static String encode(String source) {
		// Null and empty input both give "".
		if (TextUtils.isEmpty(source)) {
			return "";
		}
		return Base64.encodeToString(source.getBytes(), Base64.NO_WRAP);
	}

	//对字节数组进行base64编码
	public static String encode(byte[] source) {
		if (null == source) {
			return "";
		} else {
			return Base64.encodeToString(source, Base64.NO_WRAP);
		}
	}
}
