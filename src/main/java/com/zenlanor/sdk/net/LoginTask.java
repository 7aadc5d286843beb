/*
 * Logs in again and wraps LoginClient's answer in a Result: isSuccess is false for a null answer,
 * and getCoinNum must be called only after isSuccess returns true, since it reads the user
 * directly.
 */
package com.zenlanor.sdk.net;

import com.zenlanor.sdk.core.SdkCore;

/** Logs in again through LoginClient to read the user's coins. */
public class LoginTask {

	public static class Result {
		private final LoginClient.LoginResponse response;

		Result(LoginClient.LoginResponse response) {
			this.response = response;
		}

		public boolean isSuccess() {
			return response != null && response.isSuccess();
		}

		public int getCoinNum() {
			return response.getUser().getCoinNum();
		}
	}

	public Result login(String userName, String password) {
		return new Result(new LoginClient().requestLogin(userName, password, SdkCore.getAppId()));
	}
}
