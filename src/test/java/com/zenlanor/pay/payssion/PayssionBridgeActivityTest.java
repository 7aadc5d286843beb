package com.zenlanor.pay.payssion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.zenlanor.account.AccountManager;
import com.zenlanor.pay.PayTestBase;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.core.SdkSettings;
import com.zenvoza.stubs.BillingStandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PayssionBridgeActivityTest extends PayTestBase {
	/**
	 * Only the two extras are set; if either is missing the screen fails with "payTarget or money
	 * is wrong."
	 */
	private static Activity start(int target, int money) {
		Intent intent = new Intent().putExtra("key_pay_target", target).putExtra("key_input_money", money);
		return Robolectric.buildActivity(PayssionBridgeActivity.class, intent).setup().get();
	}

	@Test
	public void missingExtrasOrFailedOrderFail() {
		// Built with no extras, so the screen finishes during setup itself.
		Activity activity = Robolectric.buildActivity(PayssionBridgeActivity.class).setup().get();
		assertTrue(activity.isFinishing());
		waitFor(() -> events.size() == 1);
		assertEquals("payTarget or money is wrong.", eventData.get(0).getString("extra_error_message"));

		// With the user cleared, the extras check passes but the order step fails with event 4
		// "unknown user".
		AccountManager.setUser(null);
		start(1, 5);
		waitFor(() -> events.size() == 2);
		assertEquals(4, (int) events.get(1));
		assertEquals("unknown user", eventData.get(1).getString("extra_error_message"));
	}

	@Test
	public void unpaidFailsAndCancelReturnsResult() {
		// Reports are counted from the number already held, so the index checks below do not
		// depend on earlier reports.
		int reports = server.reports().size();
		SdkCore.setPayInfo(payInfo("o-f", 5));
		start(2, 5);
		// For target 2 the log line reads "payssion order <uuid> money 5 -> unpaid", so word 2 is
		// the generated id. The fail report is matched on that id, not on "o-f".
		String uuid = nextCharge().split(" ")[2];
		waitFor(() -> events.size() == 1 && server.reports().size() == reports + 1);
		assertEquals("Payment failed", eventData.get(0).getString("extra_error_message"));
		assertTrue(server.reports().get(reports).matches("/sdk/pay_fail .*out_order_id=" + uuid + "\\b.*"));

		// Mode 1 returns the outcome as the activity result instead of an event, which is why
		// events still holds one entry at the end.
		SdkSettings.payResultMode = 1;
		SdkCore.setPayInfo(payInfo("o-c", 5));
		BillingStandIn.answerNext(BillingStandIn.CANCELLED);
		Activity activity = start(1, 5);
		waitFor(() -> activity.isFinishing() && server.reports().size() == reports + 2);
		assertTrue(server.reports().get(reports + 1).matches("/sdk/pay_cancel .*out_order_id=o-c.*"));
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(3, result.getIntExtra("pay_result", 0));
		assertEquals("Payment cancelled", result.getStringExtra("pay_msg"));
		assertEquals("o-c", result.getStringExtra("pay_outorderid"));
		assertEquals(1, result.getIntExtra("pay_target", 0));
		assertEquals(5, result.getIntExtra("pay_money", 0));
		// A cancelled result carries -1 coins, which differs from the getIntExtra default of 0.
		assertEquals(-1, result.getIntExtra("pay_coin_num", 0));
		assertEquals(1, events.size());
	}

	@Test
	public void paidQueriesTheNewBalance() throws Exception {
		// Coins are read first so the credit can be checked as a difference: paying 10 for target
		// 1 adds 100.
		int coins = AccountManager.getCoinNum();
		SdkCore.setPayInfo(payInfo("o-p", 10));
		BillingStandIn.answerNext(BillingStandIn.PAID);
		start(1, 10);
		assertEquals("payssion order o-p money 10 -> paid", nextCharge());
		server.markPaid("o-p");
		waitFor(() -> events.size() == 1);
		assertEquals(3, (int) events.get(0));
		assertEquals("o-p", eventData.get(0).getString("extra_out_order_id"));
		assertEquals(coins + 100, AccountManager.getCoinNum());
		// The paid order id must appear as a line of the orders file on external storage.
		File orders = new File(Environment.getExternalStorageDirectory(), "Android/CYou/common/orders");
		assertTrue(Files.readAllLines(orders.toPath()).contains("o-p"));
	}

	@Test
	public void paidForOtherTargetShowsRechargeDialog() {
		BillingStandIn.answerNext(BillingStandIn.PAID);
		start(2, 10);
		String uuid = nextCharge().split(" ")[2];
		// The generated id has the 8-4-4-4-12 lower-case hex layout of a UUID string.
		assertTrue(uuid.matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
		server.markPaid(uuid);
		// A progress dialog shows while the server is queried, and the wait ends once another
		// dialog has replaced it.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
		assertEquals("You got 1 bonus coins; 100 coins were added", message.getText().toString());
		// Instead of an event, a paid target 2 sends the user-info-change broadcast and shows the
		// bonus and added coins.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.zenlanor.sdk.action_user_info_change".equals(i.getAction())));
		assertTrue(events.isEmpty());
	}
}
