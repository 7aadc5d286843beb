/*
 * Shows toasts from any thread by handing the text to a handler on the main looper.
 */
package com.zenvoza.usdk.device;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
	private static Handler handler;

	/**
	 * The method is synchronized, so the lazily made handler is created only once, even when
	 * several threads call this.
	 */
	public static synchronized void show(String msg) {
		if (handler == null) {
			handler = new ToastHandler(Looper.getMainLooper());
		}
		// Message what is 1, arg1 carries the toast length and obj carries the text.
		handler.obtainMessage(1, Toast.LENGTH_SHORT, 0, msg).sendToTarget();
	}
}
