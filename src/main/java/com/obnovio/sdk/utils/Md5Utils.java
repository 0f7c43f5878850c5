/*
 * Computes MD5 digests of a string's bytes in the platform default charset and renders them as
 * 32-character hex text: MD5 gives lowercase, while MD5Upper and md5 give uppercase. MD5 and
 * MD5Upper return null when anything throws, and md5 returns an empty string for null or empty
 * input.
 */
package com.obnovio.sdk.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	final public static  String MD5(String s) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9','a', 'b', 'c', 'd', 'e', 'f' };
		try {
			byte[] btInput = s.getBytes();//字符串转换成字节数组
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得摘要
			byte[] md = mdInst.digest();
			// 把摘要转换成十六进制的字符串形式
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			// Each digest byte becomes two hex characters, high nibble first; for byte 0xAB (-85)
			// the sign-extended int shifted right four and masked gives 0xA, the low mask gives
			// 0xB, and the pair reads "ab".
			for (int i = 0; i < j; i++) {
			byte byte0 = md[i];
			str[k++] = hexDigits[byte0 >>> 4 & 0xf];
			str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	//获取大写的
	final public static  String MD5Upper(String s) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9','a', 'b', 'c', 'd', 'e', 'f' };
		try {
			byte[] btInput = s.getBytes();
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(btInput);
			byte[] md = mdInst.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
			byte byte0 = md[i];
			str[k++] = hexDigits[byte0 >>> 4 & 0xf];
			str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str).toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}



	public static String md5(String text) {
		String encrypt = "";
		if (TextUtils.isEmpty(text)) {
			return encrypt;
		}
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			byte[] digest = messageDigest.digest(text.getBytes());
			for (byte b : digest) {
				// Masking with 0xFF keeps negative bytes in 0..255; toHexString drops a leading
				// zero, so 0x0A gives "a" and is padded to "0a".
				String s = Integer.toHexString(0xFF & b);
				if (s.length() == 1) {
					s = "0" + s;
				}
				encrypt += s;
			}

			encrypt = encrypt.toUpperCase();


		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}

		return encrypt;
	}
}
