/*
 * Computes MD5 digests of strings and renders them as lowercase hex, either the full 32 characters
 * or the middle 16.
 */
package com.lenovo.launcher.networksdk;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Writes two chars per byte, high nibble first. Masking before the shift avoids sign
	 * extension, so byte 0xA5 (-91) maps to indices 10 and 5, giving "a5".
	 */
	public static char[] encodeHex(byte[] data) {
		int l = data.length;
		char[] out = new char[l << 1];
		for (int i = 0, j = 0; i < l; i++) {
			out[j++] = HEX_DIGITS[(0xF0 & data[i]) >>> 4];
			out[j++] = HEX_DIGITS[0x0F & data[i]];
		}
		return out;
	}

	public static void main(String[] args) {
		// 32位
		System.out.println(md5To32("aaaa"));
		// 16位
		System.out.println(md5To16("aaaa"));
	}

	public static String md5To16(String str) {
		return md5To16(str, "UTF-8");
	}

	public static String md5To16(String str, String charSet) {
		// Keeps hex characters 8 to 23 of the 32-character string, which are digest bytes 4 to 11.
		return md5To32(str, charSet).substring(8, 24);
	}

	public static String md5To32(String str) {
		return md5To32(str, "UTF-8");
	}

	/**
	 * Returns null for null or empty input, or when no MD5 implementation is available.
	 */
	public static String md5To32(String str, String charSet) {
		String md5str = null;

		if (str == null || "".equals(str)) {
			return md5str;
		}

		MessageDigest instance = null;
		try {
			instance = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			instance = null;
		}

		if (instance != null) {
			try {
				instance.update(str.getBytes(charSet));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			byte[] data = instance.digest();
			char[] encodeHex = encodeHex(data);
			md5str = new String(encodeHex);
		}
		return md5str;
	}
}
