package com.melsarel.base.utils.rsautil;

import android.util.Base64;

/**
 * Base64 编解码
 */
public class Coder {

	/** 编码成一行 Base64 字符串 */
	public static String encryptBASE64(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/** 解码 Base64 字符串（可含换行） */
	public static byte[] decryptBASE64(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
