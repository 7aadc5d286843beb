/*
 * Posts an order's details to the union server and wraps the reply as a PayResponse; a null reply
 * from the post gives null.
 */
package com.zenvoza.usdk.request;

import com.zenlanor.sdk.net.HttpHelper;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.core.SDKManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** Asks the union server for the pay data of an order. */
public class PayDataRequest {
	/**
	 * Each argument becomes one form field, with the ints and the long sent as decimal text. The
	 * channel id is added from SDKManager rather than passed in.
	 */
	public AbsSDKPlugin.PayResponse execute(String userId, long appId, int fee, String orderId, String serverId,
			String roleId, String ext1, String ext2, int lastPayType, int hasAliClass, int hasWXClass,
			int switchToCYouPlugin) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("user_id", userId);
		form.put("app_id", String.valueOf(appId));
		form.put("channel_id", SDKManager.getChannelId());
		form.put("fee", String.valueOf(fee));
		form.put("order_id", orderId);
		form.put("server_id", serverId);
		form.put("role_id", roleId);
		form.put("ext1", ext1);
		form.put("ext2", ext2);
		form.put("last_pay_type", String.valueOf(lastPayType));
		form.put("has_ali", String.valueOf(hasAliClass));
		form.put("has_wx", String.valueOf(hasWXClass));
		form.put("cyinner", String.valueOf(switchToCYouPlugin));
		JSONObject json = HttpHelper.post(SDKManager.getAppContext(), "/usdk/pay_data", form);
		// A reply with a non-zero code still returns a PayResponse, so callers must check
		// isSuccess as well as null.
		return json == null ? null : new AbsSDKPlugin.PayResponse(json);
	}
}
