package com.zenlanor.sdk.dialog;

import android.app.Activity;

public class PhoneRegisterActivity extends Activity {
	public static boolean running;
}
