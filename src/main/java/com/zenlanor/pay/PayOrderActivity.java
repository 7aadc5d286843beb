package com.zenlanor.pay;

import android.os.Bundle;
import android.os.Message;

import com.zenlanor.account.AccountManager;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.base.BaseSDKWorkerFragmentActivity;
import com.zenlanor.sdk.core.EventDispatcher;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.net.PayRequestTask;
import com.zenlanor.sdk.util.R;
import com.zenvoza.stubs.BillingStandIn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pay screen that asks the server for the order of SdkCore's pay info (target and money from
 * the extras "key_pay_target", default 1, and "key_input_money", default the pay info's money),
 * hands the answer to onOrder and reports the outcome as events 3, 4 or 5.
 */
public abstract class PayOrderActivity extends BaseSDKWorkerFragmentActivity {
	/**
	 * The same what code serves the background request and its answer on the UI thread.
	 */
	private static final int orderMsg = 1;
	private PayInfo payInfo;
	private int money;

	protected abstract int payType();

	/** Called on the UI thread with the pay data of a successful order request. */
	protected abstract void onOrder(String payData);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payInfo = SdkCore.getPayInfo();
		// Read once here, so the later charge bills the same money that the order request sent.
		money = getIntent().getIntExtra("key_input_money", payInfo.getMoney());
		// The order request runs on the worker thread, and its answer comes back through
		// handleUiMessage.
		sendEmptyBackgroundMessageDelayed(orderMsg, 0L);
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		Message answer = obtainUiMessage();
		answer.what = orderMsg;
		// The server gets the money times 100, e.g. 6 becomes 600, while charge passes the
		// unscaled money to billing.
		answer.obj = new PayRequestTask().request(payType(), AccountManager.getUserName(), SdkCore.getAppId(),
				getIntent().getIntExtra("key_pay_target", 1), money * 100, payInfo.getOrderId(),
				payInfo.getServerId(), payInfo.getRoleId(), payInfo.getExt1(), payInfo.getExt2(),
				AccountManager.getUserId(), payInfo.getServerName(), payInfo.getRoleLevel(), payInfo.getRoleName());
		answer.sendToTarget();
	}

	@Override
	public void handleUiMessage(Message msg) {
		// A failed result still carries a message: "network error" when no JSON answer came back.
		PayRequestTask.Result result = (PayRequestTask.Result) msg.obj;
		if (result.isSuccess()) {
			onOrder(result.getPayData());
		} else {
			finishWithEvent(4, result.getMessage());
		}
	}

	/** Charges the order of the pay data ({"orderid": ..}) at the provider's billing service. */
	protected void charge(String provider, String payData) {
		String orderId;
		try {
			// Pay data without a parsable "orderid" ends the screen as a failed pay, before
			// billing is called.
			orderId = new JSONObject(payData).getString("orderid");
		} catch (JSONException e) {
			finishWithEvent(4, getString(R.string.order_request_failed));
			return;
		}
		BillingStandIn.charge(provider, orderId, money, new BillingStandIn.Callback() {
			@Override
			public void onResult(int result) {
				if (result == BillingStandIn.PAID) {
					finishWithEvent(3, null);
				} else if (result == BillingStandIn.CANCELLED) {
					finishWithEvent(5, null);
				} else {
					finishWithEvent(4, getString(R.string.pay_failed));
				}
			}
		});
	}

	private void finishWithEvent(int code, String errorMessage) {
		Bundle bundle = new Bundle();
		if (code == 3) {
			bundle.putString("extra_out_order_id", payInfo.getOrderId());
		} else if (code == 4) {
			bundle.putString("extra_error_message", errorMessage);
		}
		// Event 3 carries the game's order id, 4 the error message, and 5 no bundle at all.
		EventDispatcher.dispatch(code, code == 5 ? null : bundle);
		finish();
	}
}
