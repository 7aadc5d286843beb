/*
 * Runs a payment: pay checks its input, stores the activity and params, then either posts the
 * order id straight to the main-thread handler or sets paying and hands the fetch to a background
 * looper thread. The worker thread shows the progress dialog through the UI handler, calls
 * fetchPayResponse, dismisses the dialog, then posts 17 with the response or 18 on failure. On the
 * main thread, 17 copies the returned pay data and flag message into the params and picks which
 * plugin or pay type starts the payment. Both 17 and 18 clear the stored activity and the paying
 * flag.
 */
package com.zenvoza.usdk.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.data.PayRecord;
import com.zenvoza.usdk.device.FileUtils;
import com.zenvoza.usdk.device.LogUtil;
import com.zenvoza.usdk.device.ResourceIds;
import com.zenvoza.usdk.device.SdkHelper;
import com.zenvoza.usdk.device.StringDecoder;
import com.zenvoza.usdk.device.ToastUtil;
import com.zenvoza.usdk.request.PayDataRequest;

import org.json.JSONObject;

/**
 * 支付入口
 */
public class PayHelper {

	/**
	 * Created lazily by the synchronized getInstance, so one worker thread exists per process.
	 */
	private static PayHelper instance;
	private Activity activity;
	private PayParams payParams;

	/**
	 * Volatile because pay sets it on the caller's thread, the main-thread handler clears it, and
	 * pay reads it. It is set only on the background-fetch path.
	 */
	private volatile boolean paying;

	private HandlerThread workerThread;
	private PayWorkHandler workerHandler;
	/**
	 * A new dialog is made for each accepted pay call. Case 19 nulls it after dismissal, so a
	 * stale dialog is never shown again.
	 */
	private ProgressDialog progressDialog;

	private Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 16 and 19 are posted by the worker thread, because the dialog may only be touched on
			// the main looper.
			case 16:
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
				break;
			case 19:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				break;
			case 17:
				// obj is a PayResponse from the background path or the order-id String from the
				// direct path. Any other type, or lost state, only shows a failure toast.
				if (activity == null || payParams == null || msg.obj == null
						|| (!(msg.obj instanceof AbsSDKPlugin.PayResponse) && !(msg.obj instanceof String))) {
					ToastUtil.show(SDKManager.getAppContext().getString(ResourceIds.string.pay_failed)
							+ "(internal error)");
				} else {
					if (msg.obj instanceof AbsSDKPlugin.PayResponse) {
						AbsSDKPlugin.PayResponse pr = (AbsSDKPlugin.PayResponse) msg.obj;

						payParams.setServerPayData(pr.getPayData());
						payParams.setFlagMsg(pr.getFlagMsg());

						LogUtil.log("--serverPayData=" + payParams.getServerPayData());
						LogUtil.log("--flagMsg=" + payParams.getFlagMsg());

						// A stored type of -1 means none, as the check further down treats it.
						int lastPayType = PayRecord.getInstance().getLastPayType();
						LogUtil.log("--lastPayType=" + lastPayType);

						// 本地文件存在时可覆盖支付方式和标记
						StringBuilder sb = FileUtils.readFile(SdkEnv.baseDir + StringDecoder.decode("203E0C167C42424C477250223A04"));
						// readFile gives null when nothing is read, and then the values from the
						// response stand.
						if (sb != null) {
							String hackStr = sb.toString();
							LogUtil.log("--hackStr=" + hackStr);
							if (!TextUtils.isEmpty(hackStr)) {
								try {
									JSONObject json = new JSONObject(hackStr);
									// If the int key parses but the string key throws, lastPayType
									// is already replaced while the flag keeps the server's value.
									lastPayType = json.getInt(StringDecoder.decode("333816015A4150"));
									payParams.setFlagMsg(json.getString(StringDecoder.decode("25350E12")));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						String flagMsg = payParams.getFlagMsg();
						if (!TextUtils.isEmpty(flagMsg)) {
							// Flags match case-insensitively. cgxp_cyinner goes to the secondary
							// plugin, with the order id as pay data, only when that plugin exists
							// and the inner SDK is enabled. Otherwise it falls back to startPay.
							if ("cgxp_cyinner".equalsIgnoreCase(flagMsg)) {
								if (SDKManager.getSecondaryPlugin() != null && SdkHelper.isCYouInnerSdkEnabled()) {
									payParams.setServerPayData(payParams.getOrderId());
									SDKManager.getSecondaryPlugin().pay(activity, payParams);
									LogUtil.log("--switchToCYouInnnerSdk pay.");
								} else {
									SdkHelper.startPay(activity, payParams);
								}
							} else if ("cgxp_ali".equalsIgnoreCase(flagMsg)) {
								// The three known flags map to explicit pay types 1, 2 and 3.
								SdkHelper.startPayWithType(activity, payParams, 1);
							} else if ("cgxp_wx".equalsIgnoreCase(flagMsg)) {
								SdkHelper.startPayWithType(activity, payParams, 2);
							} else if ("cgxp_wx2".equalsIgnoreCase(flagMsg)) {
								SdkHelper.startPayWithType(activity, payParams, 3);
							} else {
								// For an unknown flag, only a last type of 1 forces type 1. For
								// example, 2 or -1 ends in plain startPay.
								if (lastPayType != -1) {
									if (lastPayType == 1) {
										SdkHelper.startPayWithType(activity, payParams, 1);
									} else if (lastPayType == 2) {
										SdkHelper.startPay(activity, payParams);
									} else {
										SdkHelper.startPay(activity, payParams);
									}
								} else {
									SdkHelper.startPay(activity, payParams);
								}
							}
						} else {
							SdkHelper.startPay(activity, payParams);
						}
					} else {
						String c_serverPayData = (String) msg.obj;
						payParams.setServerPayData(c_serverPayData);
						LogUtil.log("--c_serverPayData=" + payParams.getServerPayData());
						SdkHelper.startPay(activity, payParams);
					}

				}
				// Reset after dispatch whatever the outcome, so a new pay is accepted. payParams
				// is kept, so getCurrentOrderId still returns this order.
				activity = null;
				paying = false;
				break;
			case 18:
				ToastUtil.show(SDKManager.getAppContext().getString(ResourceIds.string.pay_failed));
				activity = null;
				paying = false;
				break;
			}
		}
	};

	/**
	 * Runs on the worker thread. The active plugin's own response wins if it is non-null and
	 * successful. Otherwise the order is sent to PayDataRequest, and its result is returned
	 * unchecked, so it may be null or unsuccessful.
	 */
	private AbsSDKPlugin.PayResponse fetchPayResponse() {
		AbsSDKPlugin.PayResponse response = null;
		AbsSDKPlugin usdkPlugin = SDKManager.getActivePlugin();
		if (usdkPlugin != null) {
			response = usdkPlugin.requestPayData(payParams);
			if (response != null && response.isSuccess()) {
				return response;
			}
		}

		String cgx_user_id = ZenvoZaSDK.getCurrentUser().getUserId();

		final long APP_ID = SDKManager.getAppId();

		// 乘以100，以分为单位
		int fee = payParams.getPrice() * 100;
		String order_outid = payParams.getOrderId();
		String server_id = payParams.getServerId();
		String role_id = payParams.getRoleId();
		String eParams = payParams.getExt1();
		String eParams2 = payParams.getExt2();

		Context context = SDKManager.getAppContext();
		int lastPayType = PayRecord.getInstance().getLastPayType();
		// Each check becomes 1 or 0 and is sent with the last pay type, so the request reports
		// which pay methods are available.
		int hasAliClass = SdkHelper.checkAvailable(context,
				StringDecoder.decode("2036025B46561B4C59494A2C300B5B625D5C5D56547F3331001B46")) ? 1 : 0;
		int hasWXClass = SdkHelper.checkAvailable(context, StringDecoder.decode("2036025B57545B4E52434C6D3402")) ? 1
				: 0;
		int switchToCYouPlugin = SdkHelper.isCYouInnerSdkEnabled() ? 1 : 0;

		response = new PayDataRequest().execute(cgx_user_id, APP_ID, fee,
				order_outid, server_id, role_id, eParams, eParams2,
				lastPayType, hasAliClass, hasWXClass, switchToCYouPlugin);
		return response;
	}

	/**
	 * Starts the dedicated looper thread once. PayWorkHandler then runs every fetch on it, off the
	 * main thread.
	 */
	private PayHelper() {
		workerThread = new HandlerThread("PayHelper:" + getClass().getSimpleName());
		workerThread.start();
		workerHandler = new PayWorkHandler(workerThread.getLooper());
	}

	public static synchronized PayHelper getInstance() {
		if (instance == null) {
			instance = new PayHelper();
		}
		return instance;
	}

	/**
	 * Synchronized, so validation, the paying check and the state writes happen atomically against
	 * other callers.
	 */
	public synchronized void pay(Activity activity, PayParams payParams) {
		if (activity == null) {
			ToastUtil.show("activity is null.");
		} else if (payParams == null) {
			ToastUtil.show("payParams is null.");
		} else if (TextUtils.isEmpty(payParams.getOrderId())) {
			ToastUtil.show(activity.getString(ResourceIds.string.order_id_empty));
		} else if (paying) {
			// The running request keeps its order, activity and progress dialog.
			ToastUtil.show(activity.getString(ResourceIds.string.pay_in_progress));
		} else {
			LogUtil.log("--payParams=" + payParams.toString());
			this.activity = activity;
			this.payParams = payParams;
			SDKManager.setForegroundActivity(this.activity);
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(this.activity.getString(ResourceIds.string.pay_in_progress));
			// Direct path: the order id is the pay data. No fetch runs, the dialog is not shown,
			// and paying stays false.
			if (SdkHelper.usesOrderIdAsPayData(SDKManager.getActivePlugin())) {
				uiHandler.obtainMessage(17, this.payParams.getOrderId()).sendToTarget();
			} else {
				// Set before posting, so any call arriving during the fetch hits the paying
				// branch.
				paying = true;
				workerHandler.sendEmptyMessage(32);
			}
		}
	}

	/**
	 * Returns an empty string until the first accepted pay.
	 */
	public synchronized String getCurrentOrderId() {
		if (payParams != null) {
			return payParams.getOrderId();
		}
		return "";
	}

	private class PayWorkHandler extends Handler {
		PayWorkHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 32:
				if (payParams != null) {
					// All four messages go to the same main queue in order, so the dialog is shown
					// before the blocking fetch and dismissed before 17 or 18 starts the payment.
					uiHandler.sendEmptyMessage(16);
					AbsSDKPlugin.PayResponse payResponse = fetchPayResponse();
					uiHandler.sendEmptyMessage(19);
					if (payResponse != null && payResponse.isSuccess()) {
						uiHandler.obtainMessage(17, payResponse)
								.sendToTarget();
					} else {
						uiHandler.sendEmptyMessage(18);
					}
				}
				break;
			}
		}
	}
}
