/*
 * Robolectric tests that drive the three login screens through their views against SdkTestBase's
 * stub server. fill types text into EditTexts and clicks a button. When a toast resource is given,
 * the screen must show exactly that toast and stay open. event waits until the screen has finished
 * and an event has arrived, then removes the oldest code and bundle. Successive calls therefore
 * read events in order: code 1 bundles carry the user name and code 2 bundles carry an error
 * message.
 */
package com.zenlanor.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.zenlanor.sdk.activity.AutoLoginActivity;
import com.zenlanor.sdk.dialog.IdentityBeforeRegisterActivity;
import com.zenlanor.sdk.dialog.PhoneRegisterActivity;
import com.zenlanor.sdk.net.RegisterClient;
import com.zenlanor.sdk.util.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginScreensTest extends SdkTestBase {
	/**
	 * Removing from both lists at once keeps codes and events aligned by index.
	 */
	private Bundle event(Activity a, int code) throws InterruptedException {
		waitFor(() -> !codes.isEmpty() && a.isFinishing());
		assertEquals(code, (int) codes.remove(0));
		return events.remove(0);
	}

	/** Fills the fields (id, text pairs), taps the button; the toast when one is expected. */
	private static void fill(Activity a, int button, Integer toast, Object... fields) {
		for (int i = 0; i < fields.length; i += 2) {
			((EditText) a.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
		a.findViewById(button).performClick();
		// Click handlers may post to the main looper, so it is idled before the toast and
		// finishing checks.
		shadowOf(Looper.getMainLooper()).idle();
		if (toast != null) {
			assertEquals(a.getString(toast), ShadowToast.getTextOfLatestToast());
			assertFalse(a.isFinishing());
		}
	}

	@Test
	public void autoLoginRegistersQuickAccountThenLogsItInAgain() throws Exception {
		// The first launch, with no saved account, registers a quick account whose id matches the
		// server's record. A second launch then returns the same name.
		Bundle first = event(Robolectric.setupActivity(AutoLoginActivity.class), 1);
		String name = first.getString("extra_user_name");
		assertEquals(server.account(name).getString("userid"), first.getString("extra_user_id"));
		assertEquals(name, event(Robolectric.setupActivity(AutoLoginActivity.class), 1).getString("extra_user_name"));
	}

	@Test
	public void autoLoginWithStaleSavedAccountFails() throws Exception {
		// The saved account for demo_player is given a wrong password and committed synchronously
		// before the screen reads it, so auto login fails with code 2 and a toast.
		app.getSharedPreferences("zenlanor_account", 0).edit().putString("username", "demo_player")
				.putString("password", "changed").commit();
		assertEquals("Login failed", event(Robolectric.setupActivity(AutoLoginActivity.class), 2).getString("extra_error_message"));
		assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void phoneRegisterRefusesBadFieldsThenRegistersAndLogsIn() throws Exception {
		Activity a = Robolectric.setupActivity(PhoneRegisterActivity.class);
		// The first attempt fails on the short phone number and the second on the short password.
		// The third sets only the password, because field text persists between fills.
		fill(a, R.id.register, R.string.zl_phone_invalid, R.id.phone, "12345", R.id.password, "abc12345");
		fill(a, R.id.register, R.string.zl_password_invalid, R.id.phone, "13800138000", R.id.password, "abc");
		fill(a, R.id.register, null, R.id.password, "abc12345");
		assertEquals("13800138000", event(a, 1).getString("extra_user_name"));
		assertEquals("abc12345", server.account("13800138000").getString("password"));

		// Registering the same phone again from a fresh screen fails with "user exists".
		a = Robolectric.setupActivity(PhoneRegisterActivity.class);
		fill(a, R.id.register, null, R.id.phone, "13800138000", R.id.password, "other123");
		assertEquals("user exists", event(a, 2).getString("extra_error_message"));
	}

	@Test
	public void identityIsKeptForRegistrationThenLoginScreenOpens() throws Exception {
		Activity a = Robolectric.setupActivity(IdentityBeforeRegisterActivity.class);
		// A name alone is refused. The name stays in its field, so adding the id number is enough
		// to confirm.
		fill(a, R.id.confirm, R.string.zl_identity_missing, R.id.real_name, "Li Lei");
		fill(a, R.id.confirm, null, R.id.id_number, "110101199003074512");
		assertTrue(a.isFinishing());
		// The identity is kept in RegisterClient's static fields, and AutoLoginActivity opens
		// next. The fields are reset because static values outlive the test.
		assertEquals("Li Lei 110101199003074512", RegisterClient.realName + " " + RegisterClient.idCard);
		assertEquals(AutoLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		RegisterClient.realName = RegisterClient.idCard = "";
	}
}
