package com.zenlanor.sdk.task;

import com.zenlanor.account.AccountManager;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.net.HttpHelper;

import java.util.HashMap;
import java.util.Map;

/** Reports to the server that the current order failed. */
public class PayFailTask implements Runnable {
	protected String path() {
		return "/sdk/pay_fail";
	}

	@Override
	public void run() {
		PayInfo payInfo = SdkCore.getPayInfo();
		Map<String, String> form = new HashMap<String, String>();
		form.put("user_id", AccountManager.getUserId());
		form.put("app_id", String.valueOf(SdkCore.getAppId()));
		form.put("out_order_id", payInfo != null ? payInfo.getOrderId() : "");
		HttpHelper.post(SdkCore.getContext(), path(), form);
	}
}
