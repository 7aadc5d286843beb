package com.zenlanor.pay.mycard;

import android.app.Activity;
import android.content.Intent;

import com.zenlanor.pay.PayOrderActivity;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.core.SdkCore;

/** Asks the server for the MyCard order's page and opens it in MyCardWebActivity. */
public class MyCardWebBridgeActivity extends PayOrderActivity {
	public static boolean running;

	/** Stores the pay info and marks the bridge running before it starts. */
	public static Intent createIntent(Activity activity, PayInfo payInfo, int payType) {
		// The order goes into SdkCore because PayOrderActivity reads it from there, not from the
		// intent.
		SdkCore.setPayInfo(payInfo);
		running = true;
		Intent intent = new Intent(activity, MyCardWebBridgeActivity.class);
		intent.putExtra("key_pay_type", payType);
		return intent;
	}

	@Override
	protected int payType() {
		// Without a pay type in the intent, the request uses 106.
		return getIntent().getIntExtra("key_pay_type", 106);
	}

	@Override
	protected void onOrder(String payData) {
		// The bridge finishes once the page is opened, so running is false while MyCardWebActivity
		// shows.
		startActivity(MyCardWebActivity.createIntent(this, payData));
		finish();
	}

	@Override
	public void finish() {
		running = false;
		super.finish();
	}
}
