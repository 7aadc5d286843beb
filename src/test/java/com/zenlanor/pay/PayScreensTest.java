package com.zenlanor.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.zenlanor.account.AccountManager;
import com.zenlanor.pay.iab.BillingActivity;
import com.zenlanor.pay.mycard.MyCardWebActivity;
import com.zenlanor.pay.mycard.MyCardWebBridgeActivity;
import com.zenlanor.pay.payssion.PayssionBridgeActivity;
import com.zenlanor.pay.paypal.PaypalActivity;
import com.zenlanor.sdk.core.SdkSettings;
import com.zenlanor.sdk.util.R;
import com.zenlanor.sdk.util.SdkUtils;
import com.zenvoza.stubs.BillingStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayScreensTest extends PayTestBase {
	/**
	 * Returns the latest toast when nothing was started, otherwise "class target money type", with
	 * -1 for any missing int extra. For example, PayPal with target 1 and money 5 gives
	 * "...PaypalActivity 1 5 -1". The order "o-r" and the amount 5 are fixed, so only the three
	 * states change the outcome.
	 */
	private String startedBy(Activity activity, int stateIab, int statePaypal, int stateMyCard) {
		SdkSettings.stateIab = stateIab;
		SdkSettings.statePaypal = statePaypal;
		SdkSettings.stateMyCard = stateMyCard;
		SdkUtils.startPay(activity, payInfo("o-r", 5));
		// Any work startPay posts to the main looper must run before the started intent or the
		// toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity removes the intent it returns, so each call sees only what its
		// own startPay launched.
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? ShadowToast.getTextOfLatestToast() : next.getComponent().getClassName()
				+ " " + next.getIntExtra("key_pay_target", -1) + " " + next.getIntExtra("key_input_money", -1)
				+ " " + next.getIntExtra("key_pay_type", -1);
	}

	@Test
	public void startPayRoutesByChannelState() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// With every state at 2 and no Play Store package installed, only a toast comes back and
		// no screen opens.
		assertEquals("Google Play is not installed", startedBy(activity, 2, 2, 2));
		PackageInfo play = new PackageInfo();
		play.packageName = "com.android.vending";
		// Installing a package named com.android.vending in the shadow package manager is what
		// sends the next identical call to BillingActivity.
		shadowOf(activity.getPackageManager()).installPackage(play);
		assertEquals(BillingActivity.class.getName() + " -1 -1 -1", startedBy(activity, 2, 2, 2));
		assertTrue(BillingActivity.running);
		// Clearing the old toasts makes sure the in-progress text below comes from the third call,
		// which is refused because BillingActivity.running is still set.
		ShadowToast.reset();
		assertEquals("A payment is in progress", startedBy(activity, 2, 2, 2));
		// Lowering stateIab to 1 moves the pay to PayPal, and lowering statePaypal as well moves
		// it to the MyCard bridge with pay type 106. With all three at 1 it goes to Payssion. The
		// billing flag that is still set does not block these channels.
		assertEquals(PaypalActivity.class.getName() + " 1 5 -1", startedBy(activity, 1, 2, 2));
		assertEquals(MyCardWebBridgeActivity.class.getName() + " -1 -1 106", startedBy(activity, 1, 1, 2));
		assertEquals(PayssionBridgeActivity.class.getName() + " 1 5 -1", startedBy(activity, 1, 1, 1));
		assertTrue(PayssionBridgeActivity.isActive);
		// A null pay info starts nothing.
		SdkUtils.startPay(activity, null);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void billingUnpaidFailsAndPaypalPaidSucceeds() {
		// The billing screen gets no intent, so its order and money come from the pay info held by
		// SdkCore; the log line shows "o-b" and 5.
		com.zenlanor.sdk.core.SdkCore.setPayInfo(payInfo("o-b", 5));
		// Set by hand as startPay would, so the test can see the screen clear it when it finishes.
		BillingActivity.running = true;
		Activity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
		assertEquals("googleplay order o-b money 5 -> unpaid", nextCharge());
		waitFor(() -> events.size() == 1);
		assertEquals(4, (int) events.get(0));
		assertEquals("Payment failed", eventData.get(0).getString("extra_error_message"));
		assertTrue(billing.isFinishing());
		assertFalse(BillingActivity.running);

		// Queued before the PayPal screen exists so that its charge is answered paid. The result
		// is event code 3 carrying the outer order id.
		BillingStandIn.answerNext(BillingStandIn.PAID);
		PaypalActivity.running = true;
		// PayPal takes target and money from these extras, while the order id still comes from the
		// pay info set above.
		Intent intent = new Intent().putExtra("key_pay_target", 1).putExtra("key_input_money", 5);
		Activity paypal = Robolectric.buildActivity(PaypalActivity.class, intent).setup().get();
		assertEquals("paypal order o-b money 5 -> paid", nextCharge());
		waitFor(() -> events.size() == 2);
		assertEquals(3, (int) events.get(1));
		assertEquals("o-b", eventData.get(1).getString("extra_out_order_id"));
		assertTrue(paypal.isFinishing());
		assertFalse(PaypalActivity.running);
	}

	@Test
	public void myCardBridgeOpensTheOrderPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Intent bridgeIntent = MyCardWebBridgeActivity.createIntent(activity, payInfo("o-m", 5), 106);
		// createIntent itself sets the running flag, before any bridge screen is built.
		assertTrue(MyCardWebBridgeActivity.running);
		Activity bridge = Robolectric.buildActivity(MyCardWebBridgeActivity.class, bridgeIntent).setup().get();
		ShadowActivity shadowBridge = shadowOf(bridge);
		// The bridge finishes by itself after getting the order page, and clears running on the
		// way. Its started intent carries the page URL served by the stub server on port 18431.
		waitFor(bridge::isFinishing);
		assertFalse(MyCardWebBridgeActivity.running);
		Intent web = shadowBridge.getNextStartedActivity();
		assertEquals("http://127.0.0.1:18431/mycard/page?order=o-m", web.getStringExtra("INTENT_KEY_URL"));
		assertTrue(MyCardWebActivity.isLaunched);

		// Built with that intent, the page loads the URL into its WebView with JavaScript on.
		// Reaching 100 percent progress hides the progress bar.
		Activity page = Robolectric.buildActivity(MyCardWebActivity.class, web).setup().get();
		WebView webView = page.findViewById(R.id.web_view);
		assertEquals("http://127.0.0.1:18431/mycard/page?order=o-m", shadowOf(webView).getLastLoadedUrl());
		assertEquals("MyCard Payment", page.getTitle().toString());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
		assertEquals(View.GONE, page.findViewById(R.id.progress_bar).getVisibility());

		// Without the URL extra the page finishes at once and clears isLaunched.
		Activity empty = Robolectric.buildActivity(MyCardWebActivity.class).setup().get();
		assertTrue(empty.isFinishing());
		assertFalse(MyCardWebActivity.isLaunched);

		// With no signed-in user the bridge dispatches "unknown user" instead of opening a page.
		// It is the first event because no earlier step in this test dispatched one.
		AccountManager.setUser(null);
		Robolectric.buildActivity(MyCardWebBridgeActivity.class, bridgeIntent).setup();
		waitFor(() -> events.size() == 1);
		assertEquals("unknown user", eventData.get(0).getString("extra_error_message"));
	}
}
