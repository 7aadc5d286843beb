package com.zenvoza.usdk.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvoza.usdk.core.SDKManager;

/** The pay type of the last payment, kept across starts. */
public class PayRecord {
	private static PayRecord instance;

	public static synchronized PayRecord getInstance() {
		if (instance == null) {
			instance = new PayRecord();
		}
		return instance;
	}

	/**
	 * Fetched from the app context on every call, so that context must be set before first use.
	 */
	private SharedPreferences prefs() {
		return SDKManager.getAppContext().getSharedPreferences("usdk_pay_record", Context.MODE_PRIVATE);
	}

	/** -1 when no payment has been recorded. */
	public int getLastPayType() {
		return prefs().getInt("last_pay_type", -1);
	}

	public void setLastPayType(int payType) {
		// commit writes synchronously, so the type is stored before the pay starts.
		prefs().edit().putInt("last_pay_type", payType).commit();
	}
}
