/*
 * Signs a user in to the inner SDK without a form. onCreate reads the account saved in private
 * preferences, or, when there is none, makes a random quick account that is registered first.
 * registerAndLogin runs its network work on TaskRunner, then reports through EventDispatcher and
 * finishes the calling activity on the main thread; PhoneRegisterActivity reuses it.
 */
package com.zenlanor.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.zenlanor.account.AccountManager;
import com.zenlanor.sdk.core.EventDispatcher;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.net.RegisterClient;
import com.zenlanor.sdk.task.TaskRunner;
import com.zenlanor.sdk.util.R;
import com.zenlanor.sdk.util.SdkUtils;
import com.zenlanor.sdk.util.ToastUtils;

import java.util.UUID;

/** Logs in the saved account, or registers a quick account and logs it in. */
public class AutoLoginActivity extends Activity {
	private static final String PREFS = "zenlanor_account";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zl_activity_auto_login);
		SharedPreferences sp = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String username = sp.getString("username", "");
		if (username.isEmpty()) {
			// A dashless UUID has 32 hex characters: "u" plus the first 10 gives an 11-character
			// name, and the next 8 become the password.
			String id = UUID.randomUUID().toString().replace("-", "");
			registerAndLogin(this, "u" + id.substring(0, 10), id.substring(10, 18), "", true);
		} else {
			registerAndLogin(this, username, sp.getString("password", ""), "", false);
		}
	}

	/**
	 * Off the main thread: registers the account when asked, logs it in and saves it; then event 1
	 * with the user, or 2 with the reason (also toasted); then finishes the screen.
	 */
	public static void registerAndLogin(final Activity activity, final String username, final String password,
			final String phone, final boolean register) {
		TaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				String error = register ? new RegisterClient().register(username, password, phone) : null;
				// Login runs only when registration succeeded or was skipped, and a false login
				// becomes the localized failure message.
				if (error == null && !SdkUtils.login(username, password, SdkCore.getAppId())) {
					error = activity.getString(R.string.login_failed);
				}
				Bundle data = new Bundle();
				if (error == null) {
					// The account is saved only after a successful login, so the next launch takes
					// the saved-account branch.
					activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("username", username)
							.putString("password", password).commit();
					data.putString("extra_user_id", AccountManager.getUserId());
					data.putString("extra_user_name", AccountManager.getUserName());
				} else {
					data.putString("extra_error_message", error);
					ToastUtils.show(error);
				}
				EventDispatcher.dispatch(error == null ? 1 : 2, data);
				// Both this and dispatch post to EventDispatcher's single main-thread handler, so
				// the listener gets the event before the activity finishes.
				EventDispatcher.post(new Runnable() {
					@Override
					public void run() {
						activity.finish();
					}
				});
			}
		});
	}
}
