package com.zenvoza.usdk.device;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zenlanor.sdk.net.HttpHelper;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.core.SDKManager;
import com.zenvoza.usdk.core.SdkEnv;
import com.zenvoza.usdk.data.PayRecord;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SdkHelper {

	/** The id of a resource looked up by name in the app's package; 0 when there is none. */
	public static int getResourceId(String name, String type, Context context) {
		// Android never uses 0 as a resource id, so callers can test for it.
		if (context == null) {
			return 0;
		}
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** Whether the class is in the app. */
	public static boolean checkAvailable(Context context, String className) {
		try {
			// false loads the class without initializing it, so none of its static code runs.
			Class.forName(className, false, context.getClassLoader());
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/** The "cyou_inner_sdk" flag of the channel plugin's params (not the secondary one's). */
	public static boolean isCYouInnerSdkEnabled() {
		AbsSDKPlugin plugin = SDKManager.getSdkPlugin();
		// The params are read from the asset on every call.
		return plugin != null && plugin.getSDKParams().optInt("cyou_inner_sdk", 0) == 1;
	}

	/** The "order_id_as_pay_data" flag of the plugin's params. */
	public static boolean usesOrderIdAsPayData(AbsSDKPlugin plugin) {
		return plugin != null && plugin.getSDKParams().optInt("order_id_as_pay_data", 0) == 1;
	}

	public static boolean needsPrepare(Context context) {
		// Checks only that the folder exists, not its contents; SdkEnv.init must have run first.
		return !new File(SdkEnv.baseDir).isDirectory();
	}

	public static void prepare(Context context) {
		new File(SdkEnv.baseDir).mkdirs();
	}

	public static void startPay(Activity activity, PayParams payParams) {
		SDKManager.getActivePlugin().pay(activity, payParams);
	}

	public static void startPayWithType(Activity activity, PayParams payParams, int payType) {
		// Stored before the pay starts, so a payment that never finishes still counts as the last
		// type.
		PayRecord.getInstance().setLastPayType(payType);
		startPay(activity, payParams);
	}

	/** Asks the union server for a notice, off the main thread, and toasts it when there is one. */
	public static void requestPushMessage() {
		// A new thread per call rather than TaskRunner, so it never waits behind queued tasks.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> form = new HashMap<String, String>();
				form.put("app_id", String.valueOf(SDKManager.getAppId()));
				JSONObject json = HttpHelper.post(SDKManager.getAppContext(), "/usdk/push", form);
				// No answer or no notice means nothing is shown.
				String notice = json == null ? "" : json.optString("notice");
				if (!TextUtils.isEmpty(notice)) {
					// ToastUtil hands the text to the main thread itself.
					ToastUtil.show(notice);
				}
			}
		}).start();
	}
}
