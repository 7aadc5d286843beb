/*
 * Holds the game's start-up settings, which it passes to ZenvoZaSDK.init: an app id, an app key,
 * an int orientation and a channel id.
 */
package com.zenvoza.usdk.api;

public class SDKConfig {
	/**
	 * A long, so ids past the int range fit; it is 0 until set.
	 */
	private long appId;
	private String appKey;
	private int orientation;
	private String channelId;

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
}
