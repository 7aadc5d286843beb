package com.zenvoza.usdk.api;

import android.app.Application;

/** The game's Application: starts the union SDK. */
public class ZenvoZaApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// super.onCreate runs first; the plugin is then built before any activity can call the
		// SDK.
		ZenvoZaSDK.onApplicationCreate(this);
	}
}
