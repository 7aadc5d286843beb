package com.zenlanor.sdk.base;

import android.app.Activity;

/** An SDK screen with a title bar. */
public class BaseCommonTitleFragmentActivity extends Activity {
	/**
	 * Shown through the activity's own title.
	 */
	public void setTitleText(String title) {
		setTitle(title);
	}
}
