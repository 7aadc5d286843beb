package com.zenlanor.pay.paypal;

import android.app.Activity;

public class PaypalActivity extends Activity {
	public static boolean running;
}
