// Stand-in for the MD5 helper imported from com.lidroid.xutils.util (library not served by any
// registry): the MD5 digest of a string's UTF-8 bytes as 32 lower-case hex digits.
package com.lidroid.xutils.util;

import java.security.MessageDigest;

public class MD5Util {

	public static String stringToMD5(String string) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
