package com.zenvoza.usdk.api;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private final String userId;
	private final String token;

	public UserInfo(String userId, String token) {
		this.userId = userId;
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	/** The user id ends in "_" and the channel's user name (see AbsSDKPlugin.createUSDKUserId). */
	public String getUserName() {
		// Splits at the first "_": "12_a_b" gives "a_b"; with no "_" the whole id comes back.
		return userId == null ? null : userId.substring(userId.indexOf('_') + 1);
	}
}
