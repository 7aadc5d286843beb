/*
 * Static entry point the game calls. onApplicationCreate stores the app context, builds the
 * channel plugin named in an asset file and marks the SDK initialized. Login, logout, exit, role
 * data and lifecycle calls then go to SDKManager's active plugin, and pay goes to PayHelper. login
 * and onResume also record the activity as the top one, which finishAllActivitys later finishes.
 */
package com.zenvoza.usdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.zenlanor.sdk.core.SdkCore;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.core.PayHelper;
import com.zenvoza.usdk.core.SDKManager;
import com.zenvoza.usdk.device.LogUtil;
import com.zenvoza.usdk.device.ResourceLookup;

import org.json.JSONObject;

/** The union SDK's entry points for the game. */
public class ZenvoZaSDK {

	/** Builds the plugin that assets/sdk_plugin.cfg names and marks the SDK initialized. */
	public static void onApplicationCreate(Application app) {
		// Both context holders are filled before the plugin is built, so its constructor and its
		// onApplicationCreate can already use them.
		SDKManager.setAppContext(app);
		SdkCore.setContext(app);
		try {
			String className = new JSONObject(ResourceLookup.readAssetText(app, "sdk_plugin.cfg")).getString("plugin");
			// The named class needs a public constructor that takes a Context. A missing asset or
			// class, bad JSON or a failed cast is caught below and only logged.
			AbsSDKPlugin plugin = (AbsSDKPlugin) Class.forName(className).getConstructor(Context.class).newInstance(app);
			SDKManager.setSdkPlugin(plugin);
			plugin.onApplicationCreate(app);
		} catch (Exception e) {
			LogUtil.log("--no plugin: " + e);
		}
		// This flag is set even when no plugin was loaded, so initialized does not mean a channel
		// plugin exists.
		SDKManager.setInitialized(true);
	}

	public static boolean init(SDKConfig config, IEventHandler eventHandler) {
		return SDKManager.initSDK(config, eventHandler);
	}

	public static void login(Activity activity) {
		SDKManager.setTopActivity(activity);
		SDKManager.getActivePlugin().login(activity);
	}

	public static void logout(Activity activity) {
		SDKManager.getActivePlugin().logout(activity);
	}

	public static void exit(Activity activity, GameInfo gameInfo, IExitGameListener listener) {
		SDKManager.getActivePlugin().exit(activity, gameInfo, listener);
	}

	public static void submitGameInfo(GameInfo gameInfo) {
		SDKManager.getActivePlugin().onSubmitGameInfo(gameInfo);
	}

	public static void pay(Activity activity, PayParams payParams) {
		PayHelper.getInstance().pay(activity, payParams);
	}

	public static UserInfo getCurrentUser() {
		return SDKManager.getUserInfo();
	}

	public static void onResume(Activity activity) {
		SDKManager.setTopActivity(activity);
		SDKManager.getActivePlugin().onResume(activity);
	}

	public static void onPause(Activity activity) {
		SDKManager.getActivePlugin().onPause(activity);
	}

	public static void onDestroy(Activity activity) {
		SDKManager.getActivePlugin().onDestroy(activity);
	}
}
