package com.zenvoza.usdk.bridge;

import android.content.Context;

/** The plugin of a debug build: SDKManager.isDebugMode is true while it is active. */
public class DebugPlugin extends AbsSDKPlugin {
	/**
	 * Adds nothing: every hook keeps AbsSDKPlugin's default.
	 */
	public DebugPlugin(Context context) {
		super(context);
	}
}
