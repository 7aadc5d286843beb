package com.zenlanor.pay.mycard;

import android.app.Activity;
import android.content.Intent;

import com.zenlanor.sdk.api.PayInfo;

public class MyCardWebBridgeActivity extends Activity {
	public static boolean running;

	public static Intent createIntent(Activity activity, PayInfo payInfo, int payType) {
		return new Intent(activity, MyCardWebBridgeActivity.class);
	}
}
