package com.zenlanor.sdk.activity;

import android.app.Activity;

public class AutoLoginActivity extends Activity {
	public static boolean running;
}
