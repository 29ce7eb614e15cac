package com.selritia.rrt.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES (DESede/CBC/PKCS5Padding) encryption of the registration passwords, Base64 output.
 * Key (24 bytes) and IV (8 bytes) are settings: system properties "rrt.des.key" and
 * "rrt.des.iv"; the registration host must use the same pair.
 */
public class Util3DES {

	public static String KEY = System.getProperty("rrt.des.key",
			"rrt-standin-des-key-0024");

	public static String IV = System.getProperty("rrt.des.iv", "01234567");

	private static final String ENCODING = "UTF-8";

	public static String getStringEncodeDesCBC(String data) throws Exception {
		DESedeKeySpec spec = new DESedeKeySpec(KEY.getBytes(ENCODING));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keyFactory.generateSecret(spec),
				new IvParameterSpec(IV.getBytes(ENCODING)));
		byte[] encrypted = cipher.doFinal(data.getBytes(ENCODING));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}
}
