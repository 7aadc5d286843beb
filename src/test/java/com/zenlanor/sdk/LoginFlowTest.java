/*
 * Tests how SdkUtils.startLogin chooses the first login screen. startLogin marks
 * SdkCore.loggingIn, starts the login, waits for the flag to clear and returns the short name of
 * the screen opened. If config is not yet loaded, a progress dialog shows while it is fetched from
 * the stub server, and the fetched keys pick the screen. If config is already loaded, the screen
 * opens with no dialog. If the fetch fails, nothing opens and event code 2 and a toast follow.
 */
package com.zenlanor.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.core.SdkSettings;
import com.zenlanor.sdk.util.SdkUtils;
import com.zenvoza.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginFlowTest extends SdkTestBase {
	/** Starts the login; the screen it opens, or null. */
	private String startLogin() throws InterruptedException {
		// A fresh activity each time, so its started-activity queue holds only this login's
		// screen.
		Activity a = Robolectric.setupActivity(Activity.class);
		// Set by hand because the flag returning to false is how the wait knows startLogin is
		// done.
		SdkCore.loggingIn = true;
		SdkUtils.startLogin(a);
		waitFor(() -> !SdkCore.loggingIn);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(a).getNextStartedActivity();
		// Keeps only the last dotted part, so ".activity.AutoLoginActivity" becomes
		// "AutoLoginActivity".
		return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	@Test
	public void fetchedConfigChoosesScreen() throws Exception {
		String[] screens = { "AutoLoginActivity", "PhoneRegisterActivity", "IdentityBeforeRegisterActivity" };
		// The empty key leaves the server defaults in place. Keys set in earlier rounds stay at 1
		// until restore(), so the third round has both flags set and the identity screen wins.
		String[] keys = { "", "phoneregstate", "realnameauth_regbefore" };
		for (int i = 0; i < 3; i++) {
			// Cleared each round so every startLogin fetches the config again.
			SdkUtils.configLoaded = false;
			server.setLoginConfig(keys[i], 1);
			assertEquals(screens[i], startLogin());
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog instanceof ProgressDialog && !dialog.isShowing() && SdkUtils.configLoaded);
		}
	}

	@Test
	public void loadedConfigOpensScreenAtOnce() throws Exception {
		SdkUtils.configLoaded = true;
		SdkSettings.phoneRegState = 1;
		assertEquals("PhoneRegisterActivity", startLogin());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void failedConfigDispatchesEvent2AndToasts() throws Exception {
		// With the server stopped the fetch fails. It is restarted on the same port in the finally
		// block so that restore() in @After has a running server.
		server.stop();
		try {
			assertNull(startLogin());
			assertEquals(2, (int) codes.get(0));
			String msg = events.get(0).getString("extra_error_message");
			assertTrue(msg.startsWith("Login failed"));
			assertEquals(msg, ShadowToast.getTextOfLatestToast());
			assertFalse(SdkUtils.configLoaded);
		} finally {
			server = StubServer.start(18431);
		}
	}
}
