/*
 * Stand-in for the MaiYou channel SDK (the channel's sign-in and billing service). Sign-in answers
 * with the account that the setting (System property "maiy.account") names, else a login error;
 * payment goes to BillingStandIn, which answers unpaid unless a test says otherwise. The float
 * view is a plain "Log out" button on the game's activity (the last one handed in) that calls the
 * logout listener; removeFloatView and recycle take it away.
 */
package com.maiy.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.maiy.sdk.domain.LoginErrorMsg;
import com.maiy.sdk.domain.LogincallBack;
import com.maiy.sdk.domain.OnLoginListener;
import com.maiy.sdk.domain.OnLogoutListener;
import com.maiy.sdk.domain.OnPaymentListener;
import com.maiy.sdk.domain.PaymentCallbackInfo;
import com.maiy.sdk.domain.PaymentErrorMsg;
import com.zenlanor.sdk.util.HashUtils;
import com.zenvoza.stubs.BillingStandIn;

import java.util.HashMap;

public class MaiySDKManager {
	private static MaiySDKManager instance;

	public boolean floatViewShown;
	public boolean recycled;
	/** The last role given: "roleId/roleName/roleLevel/serverId/serverName". */
	public String role;
	private OnLogoutListener logoutListener;
	private Activity activity;
	private Button floatView;

	public static void init(Activity activity) {
		instance = new MaiySDKManager();
		instance.activity = activity;
	}

	public static MaiySDKManager getInstance(Activity activity) {
		return instance;
	}

	public void showLogin(Activity activity, boolean autoLogin, final OnLoginListener listener) {
		this.activity = activity;
		final String account = System.getProperty("maiy.account");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(account)) {
					Log.i("maiy", "sign-in failed: no account");
					listener.loginError(new LoginErrorMsg());
					return;
				}
				LogincallBack back = new LogincallBack();
				back.username = account;
				back.logintime = System.currentTimeMillis() / 1000;
				back.sign = sign(account + back.logintime);
				Log.i("maiy", "signed in: " + account);
				listener.loginSuccess(back);
			}
		});
	}

	private static String sign(String text) {
		try {
			return HashUtils.digest(text.getBytes("UTF-8"));
		} catch (Exception e) {
			return "";
		}
	}

	public void showLogout(Activity activity, OnLogoutListener listener) {
		logoutListener = listener;
	}

	public void showPay(Activity activity, String roleId, String money, String serverId, String productName,
			String productDesc, String attach, final OnPaymentListener listener) {
		int amount;
		try {
			amount = (int) Double.parseDouble(money);
		} catch (NumberFormatException e) {
			amount = 0;
		}
		BillingStandIn.charge("maiyou", attach, amount, new BillingStandIn.Callback() {
			@Override
			public void onResult(int result) {
				if (result == BillingStandIn.PAID) {
					listener.paymentSuccess(new PaymentCallbackInfo());
				} else {
					listener.paymentError(new PaymentErrorMsg());
				}
			}
		});
	}

	public void setRoleDate(Context context, String roleId, String roleName, String roleLevel, String serverId,
			String serverName, HashMap<String, String> extra) {
		role = roleId + "/" + roleName + "/" + roleLevel + "/" + serverId + "/" + serverName;
		Log.i("maiy", "role " + role);
	}

	public void showFloatView() {
		hideFloatView();
		if (activity.isFinishing()) {
			return;
		}
		floatView = new Button(activity);
		floatView.setText("Log out");
		floatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("maiy", "logged out");
				logoutListener.logoutSuccess();
			}
		});
		activity.addContentView(floatView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Log.i("maiy", "float view shown");
		floatViewShown = true;
	}

	private void hideFloatView() {
		if (floatView != null && floatView.getParent() != null) {
			((ViewGroup) floatView.getParent()).removeView(floatView);
		}
		floatViewShown = false;
	}

	public int getStateType() {
		return 0;
	}

	public void removeFloatView(int stateType) {
		Log.i("maiy", "float view removed");
		hideFloatView();
	}

	public void recycle() {
		Log.i("maiy", "recycled");
		recycled = true;
		hideFloatView();
	}

}
