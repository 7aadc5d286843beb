/*
 * Posts the user name, password and app id to "/sdk/login" and turns the JSON answer into a
 * LoginResponse. The answer's "config" object fills the inherited SdkConfig fields and the pay
 * states through LoginConfigClient.readConfig, and the "user" and "gameinfo" objects are kept only
 * on success.
 */
package com.zenlanor.sdk.net;

import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.model.SdkConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** The server login: the user, the game's pay modes and the login config. */
public class LoginClient {

	public static class LoginResponse extends SdkConfig {
		private boolean success;
		private String message;
		private User user;
		private JSONObject gameInfo;

		public boolean isSuccess() {
			return success;
		}

		public String getMessage() {
			return message;
		}

		public User getUser() {
			return user;
		}

		public JSONObject getGameInfo() {
			return gameInfo;
		}
	}

	/** Null when the server can't be reached. */
	public LoginResponse requestLogin(String username, String password, long appId) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("username", username);
		form.put("password", password);
		form.put("app_id", String.valueOf(appId));
		JSONObject json = HttpHelper.post(SdkCore.getContext(), "/sdk/login", form);
		if (json == null) {
			return null;
		}
		LoginResponse response = new LoginResponse();
		response.message = json.optString("msg");
		JSONObject userJson = json.optJSONObject("user");
		// Success needs code 0, a "config" object and a "user" object; readConfig runs first, so
		// the config is applied even when the user is missing.
		response.success = LoginConfigClient.readConfig(json, response) && userJson != null;
		if (response.success) {
			User user = new User();
			// optString and optInt give an empty string and 0 for missing keys.
			user.setUserId(userJson.optString("userid"));
			user.setUserName(userJson.optString("username"));
			user.setCoinNum(userJson.optInt("coinnum"));
			response.user = user;
			response.gameInfo = json.optJSONObject("gameinfo");
		}
		return response;
	}
}
