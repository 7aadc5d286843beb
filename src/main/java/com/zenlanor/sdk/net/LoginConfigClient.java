package com.zenlanor.sdk.net;

import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.model.SdkConfig;
import com.zenlanor.sdk.util.SdkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** Fetches the login config of the game from the server. */
public class LoginConfigClient {

	public static class Response extends SdkConfig {
		private boolean success;
		private String message;

		public boolean isSuccess() {
			return success;
		}

		public String getMessage() {
			return message;
		}
	}

	/** Null when the server can't be reached. */
	public Response request() {
		Map<String, String> form = new HashMap<String, String>();
		form.put("app_id", String.valueOf(SdkCore.getAppId()));
		JSONObject json = HttpHelper.post(SdkCore.getContext(), "/sdk/login_config", form);
		if (json == null) {
			return null;
		}
		Response response = new Response();
		response.message = json.optString("msg");
		response.success = readConfig(json, response);
		return response;
	}

	/** Fills the config from the answer's "config" object; false when the answer is a failure. */
	static boolean readConfig(JSONObject json, SdkConfig config) {
		JSONObject configJson = json.optJSONObject("config");
		// The code defaults to -1 when absent, so a missing code counts as a failure.
		if (json.optInt("code", -1) != 0 || configJson == null) {
			return false;
		}
		SdkUtils.parseSdkConfig(configJson, config);
		// Both steps run for the plain config request and for each login alike, since LoginClient
		// calls this too.
		SdkUtils.applyPayStateConfig(configJson);
		return true;
	}
}
