package com.zenlanor.sdk.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Hands the inner SDK's events to the listener of the library's caller, on the main thread.
 * Codes: 1 login ok, 2 login failed, 3 pay ok, 4 pay failed, 5 pay cancelled.
 */
public class EventDispatcher {

	public interface Listener {
		void onEvent(int code, Bundle data);
	}

	private static Listener listener;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void setListener(Listener l) {
		listener = l;
	}

	/**
	 * Always posted, even from the main thread, so the listener runs after the caller returns.
	 * With no listener set, the event is dropped.
	 */
	public static void dispatch(final int code, final Bundle data) {
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onEvent(code, data);
				}
			}
		});
	}

	public static void post(Runnable runnable) {
		handler.post(runnable);
	}
}
