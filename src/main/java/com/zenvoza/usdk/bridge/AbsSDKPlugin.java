/*
 * Base class of the channel plugins. The union SDK calls its lifecycle, account and pay hooks, and
 * most of these do nothing unless a plugin overrides them. The plugin reports results through the
 * notify methods, which post an event code and a Bundle to the game's handler on the main thread.
 * The current user is kept in SDKManager, not here, and is reached through getCurrentUser and
 * setCurrentUser. The class also asks the union server to verify channel logins, and wraps server
 * answers in Response types where code 0 means success.
 */
package com.zenvoza.usdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.zenlanor.sdk.net.HttpHelper;
import com.zenlanor.sdk.util.SdkUtils;
import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.core.PayHelper;
import com.zenvoza.usdk.core.SDKManager;
import com.zenvoza.usdk.device.ResourceLookup;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base of every channel plugin: the union SDK calls its hooks, and the plugin reports back
 * through the notify methods, which reach the game's event handler.
 */
public abstract class AbsSDKPlugin {

	/**
	 * The context given at construction; ZenvoZaSDK passes the Application here.
	 */
	protected Context mContext;

	public AbsSDKPlugin(Context context) {
		this.mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Both createUSDKUserId and tokenVerify take their id from here, so they always use the same
	 * value.
	 */
	public String getSdkId() {
		return SdkUtils.getSdkId(mContext);
	}

	/** The "params" object of assets/sdk_plugin.cfg, empty when there is none. */
	public JSONObject getSDKParams() {
		try {
			// The asset is read and parsed again on every call. A missing file or bad JSON gives
			// an empty object, so optInt lookups such as those in SdkHelper fall back to their
			// defaults.
			JSONObject params = new JSONObject(ResourceLookup.readAssetText(mContext, "sdk_plugin.cfg")).optJSONObject("params");
			return params != null ? params : new JSONObject();
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	public void onUSDKInit() {
	}

	/** Pay data of the plugin's own; null lets PayHelper ask the union server. */
	public PayResponse requestPayData(PayParams payParams) {
		return null;
	}

	public void login(Activity activity) {
	}

	public void logout(Activity activity) {
		// The stored user is cleared before event 23 is posted with an empty Bundle, so a handler
		// that reads the current user sees null.
		setCurrentUser(null);
		notify(23, new Bundle());
	}

	public void pay(Activity activity, PayParams payParams) {
	}

	public void onSubmitGameInfo(GameInfo gameInfo) {
	}

	/**
	 * With no channel exit flow, the default lets the game exit straight away; a null listener is
	 * skipped.
	 */
	public void exit(Activity activity, GameInfo gameInfo, IExitGameListener listener) {
		if (listener != null) {
			listener.onSdkExit();
		}
	}

	public void onApplicationCreate(Application app) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	/**
	 * Posts event 17 with the UserInfo under key_user. This does not store the user; storing it is
	 * left to setCurrentUser.
	 */
	public void notifyLoginSuccess(UserInfo userInfo) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_user", userInfo);
		notify(17, bundle);
	}

	public void notifyLoginFailed(String msg) {
		Bundle bundle = new Bundle();
		bundle.putString("key_msg", msg);
		notify(18, bundle);
	}

	/**
	 * Posts event 20. The order id is PayHelper's current order at the time of this call, so it
	 * must still hold the paid order.
	 */
	public void notifyPaySuccess() {
		Bundle bundle = new Bundle();
		bundle.putString("key_out_order_id", PayHelper.getInstance().getCurrentOrderId());
		notify(20, bundle);
	}

	public void notifyPayFailed(String msg) {
		Bundle bundle = new Bundle();
		bundle.putString("key_msg", msg);
		notify(21, bundle);
	}

	/**
	 * Every event goes through the main looper, so the handler runs on the UI thread even when
	 * called from a network thread. The handler is looked up when the runnable runs, and if there
	 * is none the event is dropped. Codes sent here: 17 login success, 18 login failure, 20 pay
	 * success, 21 pay failure, 23 logout.
	 */
	private void notify(final int eventCode, final Bundle bundle) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (SDKManager.getEventHandler() != null) {
					SDKManager.getEventHandler().handleEvent(eventCode, bundle);
				}
			}
		});
	}

	public UserInfo getCurrentUser() {
		return SDKManager.getUserInfo();
	}

	public void setCurrentUser(UserInfo userInfo) {
		SDKManager.setUserInfo(userInfo);
	}

	public void runOnUiThread(Runnable runnable) {
		// A new Handler is made for each call, and a call from the main thread still defers the
		// runnable to a later turn of the loop.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public void finishAllActivitys() {
		// Background activities are finished first, then the top activity that SDKManager
		// recorded, if there is one.
		SdkUtils.finishBackgroundActivities();
		Activity top = SDKManager.getTopActivity();
		if (top != null) {
			top.finish();
		}
	}

	public void killProcess() {
		Process.killProcess(Process.myPid());
	}

	public void restartApp(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			// NEW_TASK together with CLEAR_TASK starts the launch activity in a fresh task. When
			// the package has no launch intent, only the finishing below happens.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
		}
		finishAllActivitys();
	}

	public String createUSDKUserId(String userName) {
		// Example: sdk id 100000011873 and user name demo_player give 100000011873_demo_player,
		// and UserInfo.getUserName cuts after the first underscore to get the name back.
		return getSdkId() + "_" + userName;
	}

	/** Asks the union server to verify a channel login; null when the server can't be reached. */
	public TokenVerifyResponse tokenVerify(Activity activity, String userId, Hashtable<String, Object> params) {
		Map<String, String> form = new HashMap<String, String>();
		// Channel params are copied first, each value turned into text by String.valueOf, so the
		// four fixed keys put after them replace any param of the same name.
		for (Map.Entry<String, Object> e : params.entrySet()) {
			form.put(e.getKey(), String.valueOf(e.getValue()));
		}
		form.put("user_id", userId);
		form.put("sdk_id", getSdkId());
		form.put("app_id", String.valueOf(SDKManager.getAppId()));
		form.put("channel_id", SDKManager.getChannelId());
		JSONObject json = HttpHelper.post(mContext, "/usdk/token_verify", form);
		// Only a failed post gives null here. A reply with a non-zero code still gives a response,
		// and its isSuccess is false.
		if (json == null) {
			return null;
		}
		TokenVerifyResponse response = new TokenVerifyResponse(json);
		// optString gives an empty string when a key is absent, so these two fields hold "" rather
		// than null in that case.
		response.uSdkUniqueKey = json.optString("unique_key");
		response.uSdkToken = json.optString("token");
		return response;
	}

	/** A union server answer: code 0 is success. */
	public static class Response {
		protected final JSONObject json;

		public Response(JSONObject json) {
			this.json = json;
		}

		public boolean isSuccess() {
			// A missing or non-numeric code counts as -1, so an answer without a code is a
			// failure.
			return json.optInt("code", -1) == 0;
		}

		public String getRespMsg() {
			return json.optString("msg");
		}
	}

	public static class TokenVerifyResponse extends Response {
		public String uSdkUniqueKey;
		public String uSdkToken;

		public TokenVerifyResponse(JSONObject json) {
			super(json);
		}
	}

	public static class PayResponse extends Response {
		public PayResponse(JSONObject json) {
			super(json);
		}

		public String getPayData() {
			return json.optString("pay_data");
		}

		public String getFlagMsg() {
			return json.optString("flag_msg");
		}
	}
}
