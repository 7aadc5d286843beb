package com.maiy.sdk;

import android.app.Activity;
import android.content.Context;

import com.maiy.sdk.domain.OnLoginListener;
import com.maiy.sdk.domain.OnLogoutListener;
import com.maiy.sdk.domain.OnPaymentListener;

import java.util.HashMap;

public class MaiySDKManager {
	public static void init(Activity activity) {
	}

	public static MaiySDKManager getInstance(Activity activity) {
		return new MaiySDKManager();
	}

	public void showLogin(Activity activity, boolean autoLogin, OnLoginListener listener) {
	}

	public void showLogout(Activity activity, OnLogoutListener listener) {
	}

	public void showPay(Activity activity, String roleId, String money, String serverId, String productName,
			String productDesc, String attach, OnPaymentListener listener) {
	}

	public void setRoleDate(Context context, String roleId, String roleName, String roleLevel, String serverId,
			String serverName, HashMap<String, String> extra) {
	}

	public void showFloatView() {
	}

	public int getStateType() {
		return 0;
	}

	public void removeFloatView(int stateType) {
	}

	public void recycle() {
	}
}
