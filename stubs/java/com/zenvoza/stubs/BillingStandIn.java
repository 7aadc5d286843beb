/*
 * Stand-in for the payment services the app hands its orders to (Google Play billing, PayPal,
 * Payssion and MaiYou's pay): no payment can be made here, so every charge answers unpaid. Only a
 * test's own call to answerNext may make the next charge pay or cancel.
 */
package com.zenvoza.stubs;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class BillingStandIn {
	public static final int PAID = 1;
	public static final int UNPAID = 2;
	public static final int CANCELLED = 3;

	public interface Callback {
		void onResult(int result);
	}

	private static int nextAnswer = UNPAID;

	/** For tests: the answer of the next charge only. */
	public static synchronized void answerNext(int answer) {
		nextAnswer = answer;
	}

	/** Charges the order; the answer comes later on the main thread. */
	public static void charge(String provider, String orderId, int money, final Callback callback) {
		final int answer;
		synchronized (BillingStandIn.class) {
			answer = nextAnswer;
			nextAnswer = UNPAID;
		}
		Log.i("billing", provider + " order " + orderId + " money " + money + " -> "
				+ (answer == PAID ? "paid" : answer == CANCELLED ? "cancelled" : "unpaid"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(answer);
			}
		});
	}
}
