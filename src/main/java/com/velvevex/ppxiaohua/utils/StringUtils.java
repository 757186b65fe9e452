/*
 * Encodes strings for URLs as UTF-8 and computes their MD5 as lowercase hex, using only the
 * standard Java library.
 */
package com.velvevex.ppxiaohua.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具：URL 编码、MD5
 */
public class StringUtils {

	/**
	 * UTF-8 URL 编码
	 */
	public static String encode(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so the checked exception is rethrown unchecked
			// instead of being declared.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 32 位小写十六进制 MD5
	 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes the byte unsigned and %02x pads it, so byte -1 gives
				// "ff" and 5 gives "05"; 16 digest bytes make 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
