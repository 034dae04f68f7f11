/*
 * Hex-encodes the MD5 digest of a string's UTF-8 bytes. Any failure, including null input, is
 * rethrown as IllegalStateException.
 */
package com.meltalia.utils;

import java.security.MessageDigest;

public class MD5Utils {

	/**
	 * 字符串的MD5值（32位小写十六进制）
	 */
	public static String getMd5Value(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte such as -1 into 255, printed "ff"; %02x
				// pads to two digits, so 16 bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
