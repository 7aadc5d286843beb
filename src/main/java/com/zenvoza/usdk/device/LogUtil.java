/*
 * Sends every SDK debug message to logcat under one fixed tag, at debug level.
 */
package com.zenvoza.usdk.device;

import android.util.Log;

public class LogUtil {
	public static void log(String msg) {
		Log.d("cgxsdk", msg);
	}
}
