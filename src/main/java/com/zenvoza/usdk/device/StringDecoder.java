/*
 * Stand-in: the SDK hides some of its own strings as hex. They stay hidden here: decode returns
 * its argument unchanged, and this file holds no decoder.
 */
package com.zenvoza.usdk.device;

public class StringDecoder {
	/**
	 * Null comes back as null.
	 */
	public static String decode(String encoded) {
		return encoded;
	}
}
