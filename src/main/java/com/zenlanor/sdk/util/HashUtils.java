package com.zenlanor.sdk.util;

import java.security.MessageDigest;

public class HashUtils {
	/** The MD5 of the bytes, in lower-case hex. */
	public static String digest(byte[] data) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			// Masking makes byte -1 print "ff", and %02x pads 10 to "0a".
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
