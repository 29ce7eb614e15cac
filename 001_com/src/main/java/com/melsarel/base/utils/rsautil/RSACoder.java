package com.melsarel.base.utils.rsautil;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密（RSA/ECB/PKCS1Padding，1024 位）：一块最多 117 字节，长的数据分块加密后依次相接
 */
public class RSACoder extends Coder {
	private static final String KEY_ALGORITHM = "RSA";
	private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";
	private static final int MAX_ENCRYPT_BLOCK = 117;

	/** 上传服务器的公钥（X.509，Base64）。原服务器的公钥不在代码里，这是替身服务器密钥对的公钥 */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmHuyXpGSK3OETysxO4oZ94VZ7oHKGApmgzCjBzSq+EM5OI18vrLKX8docCQFD3l9mIoWPWCojd/DWmfg3nYG0kgUWKPrInkITL1xUqFy98u+zuKrP8S+OR0WuBWk9F6a/gnitXDctV/7VSuau25830EAqtCHKAy9S8+Rl8SyQcQIDAQAB";

	public static byte[] encryptByPublicKey(byte[] data) throws Exception {
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decryptBASE64(PUBLIC_KEY));
		PublicKey publicKey = KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(keySpec);
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int offset = 0; offset < data.length; offset += MAX_ENCRYPT_BLOCK) {
			out.write(cipher.doFinal(data, offset, Math.min(MAX_ENCRYPT_BLOCK, data.length - offset)));
		}
		return out.toByteArray();
	}
}
