package com.zenlanor.sdk.net;

import com.zenlanor.sdk.core.SdkCore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** Registers an account on the server, with the identity given before registration. */
public class RegisterClient {
	/** Kept by IdentityBeforeRegisterActivity for the next registration. */
	public static String realName = "";
	public static String idCard = "";

	/** Null when registered, else the reason. */
	public String register(String username, String password, String phone) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("username", username);
		form.put("password", password);
		form.put("phone", phone);
		form.put("realname", realName);
		form.put("idcard", idCard);
		JSONObject json = HttpHelper.post(SdkCore.getContext(), "/sdk/register", form);
		// A null answer is reported as a network error, so registration never counts as done
		// without a server reply.
		if (json == null) {
			return "network error";
		}
		// Any code but 0 fails, and a missing code reads as -1; the reason is the server's msg, or
		// "" when it sends none.
		return json.optInt("code", -1) == 0 ? null : json.optString("msg");
	}
}
