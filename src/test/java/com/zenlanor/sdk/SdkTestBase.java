/*
 * Base of the sdk tests. Before each test it starts the stub server on port 18431, points SdkCore
 * at the Robolectric application with app id 1001, and clears the loaded-config flag, the
 * registration flags and the signed-in user. It also records every dispatched event code and
 * bundle in two parallel lists. After each test it sets both login config keys back to 0 on the
 * server and removes the listener. waitFor polls a condition by sleeping and idling the main
 * looper.
 */
package com.zenlanor.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.zenlanor.account.AccountManager;
import com.zenlanor.sdk.core.EventDispatcher;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.core.SdkSettings;
import com.zenlanor.sdk.util.SdkUtils;
import com.zenvoza.server.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Server, clean inner-SDK state and the events received. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	/**
	 * Started anew before each test; LoginFlowTest replaces it after stopping the server.
	 */
	protected StubServer server;
	protected Application app = RuntimeEnvironment.getApplication();
	/**
	 * codes and events are filled together, so index i of each belongs to the same event.
	 */
	protected final List<Integer> codes = new ArrayList<>();
	protected final List<Bundle> events = new ArrayList<>();

	@Before
	public void reset() {
		server = StubServer.start(18431);
		SdkCore.setContext(app);
		SdkCore.setAppId(1001);
		// Cleared so that config-dependent paths start as if nothing had been fetched.
		SdkUtils.configLoaded = false;
		SdkSettings.phoneRegState = SdkSettings.realNameRegBefore = 0;
		AccountManager.setUser(null);
		EventDispatcher.setListener((code, data) -> {
			codes.add(code);
			events.add(data);
		});
	}

	@After
	public void restore() {
		// Tests change these server keys, and resetting them here keeps later tests on the server
		// defaults.
		server.setLoginConfig("phoneregstate", 0);
		server.setLoginConfig("realnameauth_regbefore", 0);
		EventDispatcher.setListener(null);
	}

	/** Main looper and real time until the condition holds (5 s at most). */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 250 rounds of 20 ms give the 5 second bound. Idling after each sleep runs work that
		// background threads posted to the main looper.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
