package com.maiy.sdk.domain;

public interface OnLogoutListener {
	void logoutSuccess();

	void logoutError(String msg);
}
