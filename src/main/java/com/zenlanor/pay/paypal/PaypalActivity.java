package com.zenlanor.pay.paypal;

import com.zenlanor.pay.PayOrderActivity;

/** PayPal (pay type 102) for SdkCore's pay info; SdkUtils.startPay sets running. */
public class PaypalActivity extends PayOrderActivity {
	public static boolean running;

	@Override
	protected int payType() {
		return 102;
	}

	@Override
	protected void onOrder(String payData) {
		charge("paypal", payData);
	}

	@Override
	public void finish() {
		// Every outcome ends the screen through finish, so running is cleared however the pay
		// ends.
		running = false;
		super.finish();
	}
}
