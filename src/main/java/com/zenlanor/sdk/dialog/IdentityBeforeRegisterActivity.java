package com.zenlanor.sdk.dialog;

import android.app.Activity;

public class IdentityBeforeRegisterActivity extends Activity {
	public static boolean running;
}
