/*
 * Static process-wide holder of SDK state: version data, config, the primary and secondary
 * plugins, user and token, app context, and activities. initSDK must follow setInitialized(true).
 * It stores the config and event handler, resolves the channel id, initializes the plugins, and
 * marks the SDK ready. Other classes read this state through static getters with no locking.
 */
package com.zenvoza.usdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.zenlanor.sdk.util.SdkUtils;
import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.api.SDKConfig;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.bridge.DebugPlugin;
import com.zenvoza.usdk.device.LogUtil;
import com.zenvoza.usdk.device.ResourceLookup;
import com.zenvoza.usdk.device.SdkHelper;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class SDKManager {

	private static final int SDK_VERSION_CODE = 205;
	private static final String SDK_VERSION_NAME = "2.0.5";

	public static int getSdkVersionCode() {
		return SDK_VERSION_CODE;
	}

	public static String getSdkVersionName() {
		return SDK_VERSION_NAME;
	}

	/**
	 * Reads the JSON raw resource cgx_sdk_version. A missing resource, bad JSON or a missing key
	 * all yield 1.0.6.
	 */
	public static String getSdkVersionNameFromRaw(Context context) {
		String versionName = "1.0.6";
		try {
			int res_id = context.getResources().getIdentifier("cgx_sdk_version", "raw",
					context.getPackageName());
			String result = ResourceLookup.readRawText(context, res_id);
			JSONObject jo = new JSONObject(result);
			versionName = jo.optString("versionname", "1.0.6");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Same lookup as the name, falling back to 106 in every failure case.
	 */
	public static int getSdkVersionCodeFromRaw(Context context) {
		int versionCode = 106;
		try {
			int res_id = context.getResources().getIdentifier("cgx_sdk_version", "raw",
					context.getPackageName());
			String result = ResourceLookup.readRawText(context, res_id);
			JSONObject jo = new JSONObject(result);
			versionCode = jo.optInt("versioncode", 106);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private static boolean initialized;
	/**
	 * True only after initSDK has initialized a non-null primary plugin.
	 */
	private static boolean ready;
	private static AbsSDKPlugin sdkPlugin, secondaryPlugin;
	private static boolean useSecondaryPlugin;
	private static String sdkToken;
	private static UserInfo userInfo;
	private static Context appContext;
	private static SDKConfig sdkConfig;
	private static IEventHandler eventHandler;
	/**
	 * Held weakly, so a finished activity can be collected. topActivity below is a strong
	 * reference.
	 */
	private static WeakReference<Activity> foregroundActivityRef;
	private static Activity topActivity;

	public static void setInitialized(boolean initialized) {
		SDKManager.initialized = initialized;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static void setSdkPlugin(AbsSDKPlugin sdkPlugin) {
		SDKManager.sdkPlugin = sdkPlugin;
	}

	public static AbsSDKPlugin getSdkPlugin() {
		return sdkPlugin;
	}

	public static void setSecondaryPlugin(AbsSDKPlugin secondaryPlugin) {
		SDKManager.secondaryPlugin = secondaryPlugin;
	}

	public static AbsSDKPlugin getSecondaryPlugin() {
		return secondaryPlugin;
	}

	public static void setUseSecondaryPlugin(boolean useSecondaryPlugin) {
		SDKManager.useSecondaryPlugin = useSecondaryPlugin;
	}

	/**
	 * The secondary plugin wins only when flagged and non-null. Otherwise this returns the
	 * primary, which may itself be null.
	 */
	public static AbsSDKPlugin getActivePlugin() {
		if (useSecondaryPlugin && secondaryPlugin != null) {
			return secondaryPlugin;
		}
		return sdkPlugin;
	}

	public static String getSdkToken() {
		return sdkToken;
	}

	public static void setSdkToken(String sdkToken) {
		SDKManager.sdkToken = sdkToken;
	}

	public static UserInfo getUserInfo() {
		return userInfo;
	}

	public static void setUserInfo(UserInfo userInfo) {
		SDKManager.userInfo = userInfo;
	}
	
	public static Activity getForegroundActivity() {
		return (foregroundActivityRef != null) ? foregroundActivityRef.get() : null;
	}

	/**
	 * Passing null leaves a reference to nothing, so getForegroundActivity then returns null.
	 */
	public static void setForegroundActivity(Activity activity) {
		if (foregroundActivityRef != null) {
			foregroundActivityRef.clear();
		}
		foregroundActivityRef = new WeakReference<Activity>(activity);
	}

	public static Activity getTopActivity() {
		return topActivity;
	}

	public static void setTopActivity(Activity topActivity) {
		SDKManager.topActivity = topActivity;
	}

	/**
	 * Login is judged by userInfo alone; the token is not checked.
	 */
	public static boolean isLoggedIn() {
		return userInfo != null;
	}

	public static void setAppContext(Context appContext) {
		SDKManager.appContext = appContext;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static SDKConfig getSdkConfig() {
		return sdkConfig;
	}

	public static IEventHandler getEventHandler() {
		return eventHandler;
	}

	/**
	 * Null is ignored and the previous handler is kept, whereas initSDK throws on null.
	 */
	public static void setEventHandler(IEventHandler eventHandler) {
		if (eventHandler != null) {
			SDKManager.eventHandler = eventHandler;
		}
	}

	/**
	 * Throws unless setInitialized(true) ran and both arguments are non-null. The config and
	 * handler are stored even when no plugin is set. Returns true exactly when the primary plugin
	 * exists.
	 */
	public static boolean initSDK(SDKConfig config, IEventHandler eventHandler) {
		if (!isInitialized()) {
			throw new IllegalArgumentException(
					"ZenvoZaApplication\u6ca1\u6709\u5b9e\u4f8b\u5316. \u8bf7\u7ee7\u627fZenvoZaApplication\uff0c\u6216\u8005\u5728\u6e38\u620f\u65b9\u7684Application\u7684onCreate\u91cc\u8c03\u7528ZenvoZaSDK.onApplicationCreate\u51fd\u6570");
		}

		if (config == null) {
			throw new IllegalArgumentException("sdkConfig is null.");
		}
		if (eventHandler == null) {
			throw new IllegalArgumentException("eventHandler is null.");
		}

		sdkConfig = config;
		SDKManager.eventHandler = eventHandler;

		SdkEnv.init();

		// Channel id priority: the dynamic id, then the raw config value, then the fixed default
		// when both are empty.
		String dynamicChannelId = SdkUtils.getDynamicChannelId();
		if (TextUtils.isEmpty(dynamicChannelId)) {
			dynamicChannelId = SdkUtils.readRawConfigValue(appContext);
			if (TextUtils.isEmpty(dynamicChannelId)) {
				dynamicChannelId = "100000000010";
				LogUtil.log("--init channelid default.");
			} else {
				LogUtil.log("--init channelid by getChannelIdFromRaw.");
			}
		} else {
			LogUtil.log("--init channelid by getDynamicChannelId.");
		}

		sdkConfig.setChannelId(dynamicChannelId);

		LogUtil.log("--appid=" + sdkConfig.getAppId());
		// Only whether a key exists is logged; the key itself is masked.
		LogUtil.log("--appkey=" + (TextUtils.isEmpty(sdkConfig.getAppKey()) ? "" : "******"));
		LogUtil.log("--channelid=" + sdkConfig.getChannelId());
		LogUtil.log("--orientation=" + sdkConfig.getOrientation());

		boolean inited = false;
		if (sdkPlugin == null) {
			LogUtil.log("--sdkPlugin is null.");
			ready = false;
		} else {
			inited = true;
			LogUtil.log("--sdkPlugin=" + sdkPlugin.getClass().getName());
			LogUtil.log("--sdkId=" + sdkPlugin.getSdkId());
			LogUtil.log("--sdkParams=" + sdkPlugin.getSDKParams());

			// Preparation runs before any plugin's onUSDKInit.
			if (SdkHelper.needsPrepare(appContext)) {
				SdkHelper.prepare(appContext);
			}

			sdkPlugin.onUSDKInit();
			// The secondary plugin is initialized only when a primary exists, and before ready is
			// set.
			if (secondaryPlugin != null) {
				secondaryPlugin.onUSDKInit();
			}
			ready = true;
			requestPushMessageIfMainProcess();
		}
		return inited;
	}

	/**
	 * Push messages are requested only when the process name equals the package name. A null
	 * process name or package info skips it.
	 */
	private static void requestPushMessageIfMainProcess() {
		Context context = getAppContext();
		String processName = SdkUtils.getCurrentProcessName(context);
		PackageInfo pi = SdkUtils.getPackageInfo(context);
		String mainProcessName = (pi != null) ? pi.packageName : "";
		if (processName != null && processName.equals(mainProcessName)) {
			LogUtil.log("--requestPushMessage, processName=" + processName);
			SdkHelper.requestPushMessage();
		}
	}

	public static boolean isReady() {
		return ready;
	}

	/**
	 * Before initSDK these getters fall back to 0, empty strings and portrait.
	 */
	public static long getAppId() {
		return sdkConfig != null ? sdkConfig.getAppId() : 0;
	}

	public static String getAppKey() {
		return sdkConfig != null ? sdkConfig.getAppKey() : "";
	}

	public static String getChannelId() {
		return sdkConfig != null ? sdkConfig.getChannelId() : "";
	}

	public static int getOrientation() {
		return sdkConfig != null ? sdkConfig.getOrientation() : Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Follows getActivePlugin, so switching to the secondary plugin can change the result.
	 */
	public static boolean isDebugMode() {
		return getActivePlugin() != null && getActivePlugin() instanceof DebugPlugin;
	}

}
