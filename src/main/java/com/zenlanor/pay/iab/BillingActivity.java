package com.zenlanor.pay.iab;

import com.zenlanor.pay.PayOrderActivity;

/** Google Play billing (pay type 101) for SdkCore's pay info; SdkUtils.startPay sets running. */
public class BillingActivity extends PayOrderActivity {
	public static boolean running;

	@Override
	protected int payType() {
		return 101;
	}

	@Override
	protected void onOrder(String payData) {
		charge("googleplay", payData);
	}

	@Override
	public void finish() {
		// Every outcome ends the screen through finish, so running is cleared however the pay
		// ends.
		running = false;
		super.finish();
	}
}
