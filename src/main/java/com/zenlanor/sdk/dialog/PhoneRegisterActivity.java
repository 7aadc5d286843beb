/*
 * On a register tap, checks the trimmed phone and the untrimmed password with SdkUtils's
 * validators and toasts the first failure; valid input goes to AutoLoginActivity.registerAndLogin
 * with the phone as both user name and phone number.
 */
package com.zenlanor.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zenlanor.sdk.activity.AutoLoginActivity;
import com.zenlanor.sdk.util.R;
import com.zenlanor.sdk.util.SdkUtils;
import com.zenlanor.sdk.util.ToastUtils;

/** Registers the phone number as the account name with a password, then logs in. */
public class PhoneRegisterActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zl_activity_phone_register);
		findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = ((EditText) findViewById(R.id.phone)).getText().toString().trim();
				String password = ((EditText) findViewById(R.id.password)).getText().toString();
				if (!SdkUtils.isValidPhoneNumber(phone)) {
					ToastUtils.show(getString(R.string.zl_phone_invalid));
				} else if (!SdkUtils.isValidPassword(password)) {
					ToastUtils.show(getString(R.string.zl_password_invalid));
				} else {
					// Disabled before the background call so that repeat taps cannot start a
					// second registration; it is not re-enabled here, and registerAndLogin
					// finishes this activity on either outcome.
					v.setEnabled(false);
					AutoLoginActivity.registerAndLogin(PhoneRegisterActivity.this, phone, password, phone, true);
				}
			}
		});
	}
}
