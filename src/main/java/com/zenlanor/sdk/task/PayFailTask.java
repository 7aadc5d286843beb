/*
 * Posts a pay failure to the server, naming the user, the app and the order id of the last
 * pay-order request. PayCancelTask reuses run and only overrides path(), so both reports send the
 * same form.
 */
package com.zenlanor.sdk.task;

import com.zenlanor.account.AccountManager;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.net.HttpHelper;
import com.zenlanor.sdk.net.PayRequestTask;

import java.util.HashMap;
import java.util.Map;

/** Reports to the server that the order of the last pay-order request failed. */
public class PayFailTask implements Runnable {
	/**
	 * Subclasses return another endpoint here to send the same form elsewhere.
	 */
	protected String path() {
		return "/sdk/pay_fail";
	}

	@Override
	public void run() {
		Map<String, String> form = new HashMap<String, String>();
		form.put("user_id", AccountManager.getUserId());
		form.put("app_id", String.valueOf(SdkCore.getAppId()));
		form.put("out_order_id", PayRequestTask.getLastOrderId());
		HttpHelper.post(SdkCore.getContext(), path(), form);
	}
}
