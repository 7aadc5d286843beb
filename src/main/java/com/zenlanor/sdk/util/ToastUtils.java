package com.zenlanor.sdk.util;

import android.widget.Toast;

import com.zenlanor.sdk.core.EventDispatcher;
import com.zenlanor.sdk.core.SdkCore;

public class ToastUtils {
	/** Shows the text on the main thread, from any thread. */
	public static void show(final String msg) {
		// Posting lets worker threads call this, as a Toast has to be shown from the main thread.
		EventDispatcher.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(SdkCore.getContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
