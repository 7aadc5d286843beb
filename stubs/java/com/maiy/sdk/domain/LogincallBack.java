package com.maiy.sdk.domain;

public class LogincallBack {
	public String username;
	public long logintime;
	public String sign;
}
