/*
 * An account as LoginClient builds it from the server's "user" object, which fills the id, name
 * and coin count; AccountManager holds the current one.
 */
package com.zenlanor.sdk.api;

public class User {
	private String userId;
	private String userName;
	private String password;
	private int coinNum;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getCoinNum() {
		return coinNum;
	}

	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
	}
}
