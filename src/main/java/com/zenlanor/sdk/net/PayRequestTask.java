/*
 * Posts an order's fourteen fields to "/sdk/pay_order" and wraps the JSON answer in a Result. The
 * last order id is kept in a static volatile field, so getLastOrderId can read it from any thread.
 */
package com.zenlanor.sdk.net;

import com.zenlanor.sdk.core.SdkCore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** Asks the server for an order's pay data. */
public class PayRequestTask {
	/** The order of the last request: the "orderid" of its pay data, else the id that was sent. */
	private static volatile String lastOrderId = "";

	public static class Result {
		private final JSONObject json;

		Result(JSONObject json) {
			this.json = json;
		}

		/**
		 * Success is code 0; a null answer from a failed post, or a missing code, counts as
		 * failure.
		 */
		public boolean isSuccess() {
			return json != null && json.optInt("code", -1) == 0;
		}

		/**
		 * Read only after isSuccess; a missing key gives an empty string.
		 */
		public String getPayData() {
			return json.optString("pay_data");
		}

		public String getMessage() {
			return json == null ? "network error" : json.optString("msg");
		}
	}

	public Result request(int payType, String username, long appId, int target, int money, String outOrderId,
			String serverId, String roleId, String ext1, String ext2, String userId, String serverName,
			String roleLevel, String roleName) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("paytype", String.valueOf(payType));
		form.put("username", username);
		form.put("app_id", String.valueOf(appId));
		form.put("target", String.valueOf(target));
		form.put("money", String.valueOf(money));
		form.put("out_order_id", outOrderId);
		form.put("server_id", serverId);
		form.put("role_id", roleId);
		form.put("ext1", ext1);
		form.put("ext2", ext2);
		form.put("user_id", userId);
		form.put("server_name", serverName);
		form.put("role_level", roleLevel);
		form.put("role_name", roleName);
		Result result = new Result(HttpHelper.post(SdkCore.getContext(), "/sdk/pay_order", form));
		lastOrderId = outOrderId;
		// Starts from the sent id, then takes the pay data's "orderid" when it parses as JSON;
		// after a failed request or non-JSON pay data, the sent id stays.
		try {
			lastOrderId = new JSONObject(result.getPayData()).optString("orderid", outOrderId);
		} catch (Exception e) {
		}
		return result;
	}

	public static String getLastOrderId() {
		return lastOrderId;
	}
}
