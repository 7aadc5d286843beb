package com.zenlanor.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.zenlanor.pay.iab.BillingActivity;
import com.zenlanor.pay.mycard.MyCardWebBridgeActivity;
import com.zenlanor.pay.payssion.PayssionBridgeActivity;
import com.zenlanor.pay.paypal.PaypalActivity;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.core.EventDispatcher;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.core.SdkSettings;
import com.zenlanor.sdk.util.SdkUtils;
import com.zenvoza.server.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** Shared set-up of the pay tests: the server, demo_player signed in, reset pay state, events kept. */
public abstract class PayTestBase {
	protected StubServer server;
	protected final List<Integer> events = new ArrayList<>();
	protected final List<Bundle> eventData = new ArrayList<>();

	@Before
	public void setUpPay() {
		server = StubServer.start(18431);
		assertTrue(SdkUtils.login("demo_player", "123456", SdkCore.getAppId()));
		SdkSettings.payResultMode = 2;
		SdkSettings.stateIab = SdkSettings.statePaypal = SdkSettings.stateMyCard = 1;
		BillingActivity.running = PaypalActivity.running = MyCardWebBridgeActivity.running = false;
		PayssionBridgeActivity.isActive = false;
		SdkCore.setPayInfo(null);
		EventDispatcher.setListener((code, data) -> {
			events.add(code);
			eventData.add(data);
		});
	}

	protected static PayInfo payInfo(String orderId, int money) {
		PayInfo info = new PayInfo();
		info.setOrderId(orderId);
		info.setMoney(money);
		return info;
	}

	/** Runs the main looper a task at a time (its clock and real time going on) until done. */
	protected static void waitFor(BooleanSupplier done) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			if (looper.isIdle()) {
				ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			} else {
				looper.runOneTask();
			}
		}
		assertTrue(done.getAsBoolean());
	}

	/** Waits for the next charge at the billing stand-in (its answer not yet delivered); its log line. */
	protected static String nextCharge() {
		waitFor(() -> !ShadowLog.getLogsForTag("billing").isEmpty());
		String line = ShadowLog.getLogsForTag("billing").get(0).msg;
		ShadowLog.clear();
		return line;
	}
}
