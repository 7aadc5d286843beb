/*
 * Holds the inner SDK's state in static fields: the application context, the app id, the order
 * being paid and the activity in front. setContext keeps the application context and, the first
 * time it sees a given Application, registers ActivityTracker so that resumes and destroys keep
 * currentActivity up to date. Pay screens read the order through getPayInfo, which
 * startChargeCenter sets before starting its screen.
 */
package com.zenlanor.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenlanor.pay.payssion.PayssionBridgeActivity;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.util.SdkUtils;
import com.zenvoza.usdk.core.SDKManager;

/** The inner SDK's state: its context and app id (set by the library's caller) and the order in progress. */
public class SdkCore {
	private static Context context;
	private static long appId;
	private static PayInfo payInfo;
	/** True while a login is being started. */
	public static boolean loggingIn;
	private static Application tracked;
	private static Activity currentActivity;

	/**
	 * Only resume and destroy matter: a resumed activity becomes current, and destroying the
	 * current one clears it so that no destroyed activity is kept.
	 */
	private static class ActivityTracker implements Application.ActivityLifecycleCallbacks {
		public void onActivityResumed(Activity activity) {
			currentActivity = activity;
		}

		public void onActivityDestroyed(Activity activity) {
			if (currentActivity == activity) {
				currentActivity = null;
			}
		}

		public void onActivityCreated(Activity activity, Bundle state) {
		}

		public void onActivityStarted(Activity activity) {
		}

		public void onActivityPaused(Activity activity) {
		}

		public void onActivityStopped(Activity activity) {
		}

		public void onActivitySaveInstanceState(Activity activity, Bundle state) {
		}
	}

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context ctx) {
		// Falls back to the given context when it has no application context.
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		// The identity check stops a repeated setContext with the same Application from
		// registering a second tracker.
		if (context instanceof Application && context != tracked) {
			tracked = (Application) context;
			tracked.registerActivityLifecycleCallbacks(new ActivityTracker());
		}
	}

	/** The activity in front, where the SDK's dialogs show. */
	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static long getAppId() {
		return appId;
	}

	public static void setAppId(long id) {
		appId = id;
	}

	public static PayInfo getPayInfo() {
		return payInfo;
	}

	public static void setPayInfo(PayInfo info) {
		payInfo = info;
	}

	public static String getConfigParams() {
		// Two lines, such as "appid=42" then "sdkid=" followed by SdkUtils's id for the context,
		// when the app id is 42.
		return "appid=" + appId + "\nsdkid=" + SdkUtils.getSdkId(context);
	}

	public static String getSdkVersion() {
		return SDKManager.getSdkVersionNameFromRaw(context);
	}

	/** Opens the Payssion charge screen for the order, as target 1 with its money. */
	public static void startChargeCenter(Activity activity, PayInfo info) {
		setPayInfo(info);
		// The flag is set before the screen starts.
		PayssionBridgeActivity.isActive = true;
		Intent intent = new Intent(activity, PayssionBridgeActivity.class);
		intent.putExtra("key_pay_target", 1);
		intent.putExtra("key_input_money", info.getMoney());
		activity.startActivity(intent);
	}
}
