package com.wellevia.unity.activity.utils;

import android.text.TextUtils;
import android.util.Base64;

public class Base64Util {
	//对字符串进行解码，并返回原字符串
	public static String decode(String encoding) {
		// Flag 2 is NO_WRAP: output has no line breaks, matching what encode produces.
		byte[] decode = Base64.decode(encoding, 2);
		return new String(decode);

	}

	//对字符串进行base64解码，返回字节数组
	public static byte[] base64Decode(String encoding) {
		return Base64.decode(encoding, 2);

	}

	//对字符串进行base64编码
	public static String encode(String source) {
		// Null and empty input both give an empty string.
		if (TextUtils.isEmpty(source)) {
			return "";
		}
		return Base64.encodeToString(source.getBytes(), 2);
	}

	//对字节数组进行base64编码
	public static String encode(byte[] source) {
		if (null == source) {
			return "";
		} else {
			return Base64.encodeToString(source, 2);
		}
	}
}
