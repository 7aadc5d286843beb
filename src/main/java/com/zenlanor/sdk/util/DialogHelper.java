package com.zenlanor.sdk.util;

import android.app.AlertDialog;

import com.zenlanor.sdk.core.SdkCore;

/** Shows a message dialog with an OK button on the activity in front. */
public class DialogHelper {
	/**
	 * Call on the main thread with an activity in front; OK only closes the dialog.
	 */
	public static void show(CharSequence title, CharSequence msg) {
		new AlertDialog.Builder(SdkCore.getCurrentActivity()).setTitle(title).setMessage(msg)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public static void show(CharSequence msg) {
		show(null, msg);
	}
}
