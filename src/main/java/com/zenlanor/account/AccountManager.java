/*
 * Keeps the signed-in user in one static field that the whole process shares; setUser replaces it,
 * and each getter reads through it, returning an empty string or 0 while no user is set.
 */
package com.zenlanor.account;

import com.zenlanor.sdk.api.User;

/** Holds the user who is signed in to the inner SDK. */
public class AccountManager {
	private static User currentUser;

	public static User getCurrentUser() {
		return currentUser;
	}

	public static void setUser(User user) {
		currentUser = user;
	}

	public static String getUserId() {
		return currentUser != null ? currentUser.getUserId() : "";
	}

	public static String getUserName() {
		return currentUser != null ? currentUser.getUserName() : "";
	}

	public static String getPassword() {
		return currentUser != null ? currentUser.getPassword() : "";
	}

	public static int getCoinNum() {
		return currentUser != null ? currentUser.getCoinNum() : 0;
	}
}
