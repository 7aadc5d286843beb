package com.zenlanor.pay.iab;

import android.app.Activity;

public class BillingActivity extends Activity {
	public static boolean running;
}
