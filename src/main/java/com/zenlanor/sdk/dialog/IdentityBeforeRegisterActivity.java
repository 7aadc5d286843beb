/*
 * Shows a form for a real name and an ID number. On confirm, both trimmed fields must be
 * non-empty, else a toast shows and nothing else changes. Valid values are stored in
 * RegisterClient's static realName and idCard, and the flow moves on through
 * SdkUtils.startAutoLoginOrPhoneRegister.
 */
package com.zenlanor.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zenlanor.sdk.net.RegisterClient;
import com.zenlanor.sdk.util.R;
import com.zenlanor.sdk.util.SdkUtils;
import com.zenlanor.sdk.util.ToastUtils;

/** Takes the real name and ID number for the registration, then goes on to the login screen. */
public class IdentityBeforeRegisterActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zl_activity_identity);
		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = ((EditText) findViewById(R.id.real_name)).getText().toString().trim();
				String idCard = ((EditText) findViewById(R.id.id_number)).getText().toString().trim();
				if (name.isEmpty() || idCard.isEmpty()) {
					ToastUtils.show(getString(R.string.zl_identity_missing));
					return;
				}
				RegisterClient.realName = name;
				RegisterClient.idCard = idCard;
				SdkUtils.startAutoLoginOrPhoneRegister(IdentityBeforeRegisterActivity.this);
				// Finishing takes the form off the back stack, so pressing back does not return to
				// it.
				finish();
			}
		});
	}
}
