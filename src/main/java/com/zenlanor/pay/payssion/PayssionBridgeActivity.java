/*
 * Runs one coin purchase as a transparent, full-screen activity that passes work between a
 * background handler for network calls and a UI handler for dialogs and results. onCreate reads
 * the target and amount and queues the order request after 300 ms. The server's reply comes back
 * on the UI side, where its JSON payload is parsed and the order is handed to
 * BillingStandIn.charge. A paid outcome queues a login to read the new coin balance. Every path
 * ends in finishWithResult, which records, reports and closes, using result code 1 for success, 2
 * for failure and 3 for cancel.
 */
package com.zenlanor.pay.payssion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.zenlanor.account.AccountManager;
import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.pay.PayUtil;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.base.BaseSDKWorkerFragmentActivity;
import com.zenlanor.sdk.core.SdkSettings;
import com.zenlanor.sdk.core.EventDispatcher;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.net.PayRequestTask;
import com.zenlanor.sdk.net.LoginTask;
import com.zenlanor.sdk.storage.LocalStorage;
import com.zenlanor.sdk.task.PayCancelTask;
import com.zenlanor.sdk.task.PayFailTask;
import com.zenlanor.sdk.task.TaskRunner;
import com.zenlanor.sdk.util.SdkUtils;
import com.zenlanor.sdk.util.R;
import com.zenlanor.sdk.util.DialogHelper;
import com.zenvoza.stubs.BillingStandIn;

import java.util.UUID;

import org.json.JSONObject;

public class PayssionBridgeActivity extends BaseSDKWorkerFragmentActivity {

	/**
	 * The codes 0x10 and 0x12 are handled in handleBackgroundMessage, and 0x20, 0x21 and 0x23 in
	 * handleUiMessage.
	 */
	private final int payRequestMsg = 0x10;
	private final int queryCoinMsg = 0x12;
	private final int showProgressMsg = 0x20;
	private final int payResultMsg = 0x21;
	private final int coinResultMsg = 0x23;

	/**
	 * Read from the intent, where -1 means missing; it is sent to the server multiplied by 100.
	 */
	private int inputMoney;
	private int payTarget;

	private ProgressDialog progressDialog;
	private String outOrderId;
	private Activity activity;
	/**
	 * Copied from SdkSettings.payResultMode in onCreate; 2 reports through EventDispatcher, and
	 * any other value returns an activity result.
	 */
	private int resultMode;
	
	/**
	 * Cleared in finish; no shown code sets it.
	 */
	public static boolean isActive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		activity = this;
		payTarget = this.getIntent().getIntExtra("key_pay_target", -1);
		inputMoney = this.getIntent().getIntExtra("key_input_money", -1);
		// resultMode is read before the extras check, because the early finishWithResult call
		// needs it to choose how to report.
		resultMode = SdkSettings.payResultMode;
		if (payTarget == -1 || inputMoney == -1) {
			this.finishWithResult(2,
					"payTarget or money is wrong.",-1);
			return;
		}

		this.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// From API 11 on, a touch outside the transparent window does not close the screen
		// mid-payment.
		if (SdkUtils.getSdkInt() >= 11)
			setFinishOnTouchOutside(false);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.progress_loading));
		progressDialog.setCanceledOnTouchOutside(false);
		// The dialog cannot be cancelled, so it stays up until dismissProgress or a coin result
		// hides it.
		progressDialog.setCancelable(false);

		sendEmptyBackgroundMessageDelayed(payRequestMsg, 300L);
	}

	@SuppressLint("NewApi")
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		// isDestroyed exists only from API 17, so older devices check isFinishing alone; in both
		// cases the message is dropped and finish is called.
		if (isFinishing()) {
			finish();
			return;
		} else if (SdkUtils.getSdkInt() >= 17 && isDestroyed()) {
			finish();
			return;
		}

		switch (msg.what) {
		case showProgressMsg:
			if (progressDialog != null && !progressDialog.isShowing())
				progressDialog.show();
			break;
		case payResultMsg:
			dismissProgress();
			if (msg.obj != null
					&& msg.obj instanceof PayRequestTask.Result) {
				PayRequestTask.Result resp = (PayRequestTask.Result) msg.obj;
				if (resp.isSuccess()) {
					String upPayReqString = resp.getPayData();
					try {
						JSONObject json = new JSONObject(upPayReqString);
						// A parse error, or a non-numeric "amount", fails the payment; otherwise the
						// order goes to Payssion: paid -> coin query, unpaid -> 2, cancelled -> 3.
						boolean livemode = json.optBoolean("livemode", true);
						String apikey = json.optString("apikey", "");
						double amount = Double.valueOf(json.optString("amount", "0"));
						String currency = json.optString("currency", "");
						String description = json.optString("description", "");
						String orderid = json.optString("orderid", "");
						String secretkey = json.optString("secretkey", "");
						String email = json.optString("email", "");
						String playname = json.optString("playname", "");
						String pmid = json.optString("pmid", "");
						String dispmid = json.optString("dispmid", "");
						String country = json.optString("country", "");
						String language = json.optString("language", "");
						// The order id comes from the server payload, while the amount passed is
						// inputMoney as read from the intent, not the amount in cents sent to the
						// server.
						BillingStandIn.charge("payssion", orderid, inputMoney, new BillingStandIn.Callback() {
							@Override
							public void onResult(int result) {
								if (result == BillingStandIn.PAID) {
									// The coin query is queued with no delay on the background
									// handler, because the login call must not run on the UI
									// thread.
									sendEmptyBackgroundMessageDelayed(queryCoinMsg, 0L);
								} else if (result == BillingStandIn.CANCELLED) {
									finishWithResult(3, getString(R.string.pay_cancelled), -1);
								} else {
									finishWithResult(2, getString(R.string.pay_failed), -1);
								}
							}
						});
					} catch (Exception e) {
						finishWithResult(
								2,
								getString(R.string.order_request_failed),-1);
						return;
					}
				} else {
					// An empty server message becomes "unknown msg" inside finishWithResult.
					finishWithResult(2, resp.getMessage(),-1);
				}
			} else {
				finishWithResult(2,
						getString(R.string.order_request_failed),-1);
			}
			break;
		case coinResultMsg:
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			// Payment has already succeeded here, so all three branches report code 1; they differ
			// only in whether the balance is known, and -1 means unknown.
			if (msg.obj != null
					&& msg.obj instanceof LoginTask.Result) {
				LoginTask.Result resp = (LoginTask.Result) msg.obj;
				if (resp.isSuccess()) {
					int coinNum = resp.getCoinNum();
					finishWithResult(1,
							getString(R.string.pay_success), coinNum);
				} else {
					finishWithResult(
							1,
							getString(R.string.pay_success_coin_unknown)
									+ "(unknow)",-1);
				}
			} else {
				finishWithResult(1,
						getString(R.string.pay_success_coin_unknown) + "(network_error)",-1);
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		if (isFinishing()) {
			finish();
			return;
		} else if (SdkUtils.getSdkInt() >= 17 && isDestroyed()) {
			finish();
			return;
		}

		switch (msg.what) {
		case payRequestMsg:
		    sendEmptyUiMessage(showProgressMsg);
			// The same pay type 15 is passed to PayUtil.getCoinPresent when the bonus is worked
			// out.
			int paytype = 15;
			String username = AccountManager.getUserName();
			long appid = SdkCore.getAppId();
			int target = payTarget;
			// The server takes the amount in cents: inputMoney 6 is sent as 600.
			int money = inputMoney * 100;
			outOrderId = "";
			String serverid = "";
			String roleId = "";
			String ext1 = "";
			String ext2 = "";
			String userid = AccountManager.getUserId();
			String servername = "";
			String roleName = "";
			String rolelevel = "";
			
			// With no PayInfo, all role and server fields stay empty strings.
			PayInfo pi = SdkCore.getPayInfo();
			if (pi != null) {
				serverid = pi.getServerId();
				roleId = pi.getRoleId();
				ext1 = pi.getExt1();
				ext2 = pi.getExt2();
				servername = pi.getServerName();
				roleName = pi.getRoleName();
				rolelevel = pi.getRoleLevel();
			}
			
			// Target 1 reuses the caller's order id from PayInfo, or "" if there is none; any
			// other target gets a fresh random UUID. The id is kept in a field for the later
			// result calls.
			if (target == 1) {
				if (pi != null)
					outOrderId = pi.getOrderId();
			} else {
				outOrderId = UUID.randomUUID().toString();
			}

			PayRequestTask task = new PayRequestTask();
			// The request runs synchronously on the background thread, and its result, possibly
			// null, is posted to the UI handler as payResultMsg.
			PayRequestTask.Result response = task.request(paytype,
					username, appid, target, money, outOrderId, serverid,
					roleId, ext1, ext2, userid, servername, rolelevel,
					roleName);

			Message message = obtainUiMessage();
			message.what = payResultMsg;
			message.obj = response;
			message.sendToTarget();
			break;
		case queryCoinMsg:
		    sendEmptyUiMessage(showProgressMsg);
			// Logging in again with the stored credentials is how the updated coin balance is
			// fetched after payment.
			String userName = AccountManager.getUserName();
			String password = AccountManager.getPassword();
			LoginTask loginTask = new LoginTask();
			LoginTask.Result resp = loginTask.login(userName,
					password);
			Message newMsg = obtainUiMessage();
			newMsg.what = coinResultMsg;
			newMsg.obj = resp;
			newMsg.sendToTarget();
			break;
		default:
			break;
		}
	}

	private void dismissProgress() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Code 1 adds outOrderId to local storage, and codes 2 and 3 start the fail or cancel task
	 * before the result is reported.
	 */
	private void finishWithResult(int resultCode, String msg, int coinNum) {
		if (resultCode == 1) {
			LocalStorage.getInstance().addOrder(outOrderId);
		}
		if (resultCode == 2) {
			TaskRunner.execute(new PayFailTask());
		} else if (resultCode == 3) {
			TaskRunner.execute(new PayCancelTask());
		}
		if (TextUtils.isEmpty(msg)) {
			msg = "unknown msg";
		}
		if (resultMode == 2) {
			notifyPayResult(resultCode, msg, coinNum);
		} else {
			setActivityResult(resultCode, msg, coinNum);
		}
	}

	private void notifyPayResult(int resultCode, String msg, int coinNum) {
		switch (resultCode) {
		case 1:
        {
            int addCoinNum = 0;
            // A coinNum of -1 leaves the stored balance unchanged and the gained count at 0; for
            // example, an old balance of 100 and a new one of 160 gives addCoinNum 60.
            if(coinNum != -1){
                int oldCoinNum = AccountManager.getCoinNum();
                addCoinNum = coinNum - oldCoinNum;
                AccountManager.getCurrentUser().setCoinNum(coinNum);
            }
            int coinPresent = PayUtil.getCoinPresent(15, inputMoney);
            // Target 1 only dispatches event 3 with the order id; other targets show a success
            // dialog, with bonus text when coinPresent is above 0, and broadcast a user-info
            // change.
            if (payTarget == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_out_order_id", outOrderId);
                EventDispatcher.dispatch(3, bundle);
            } else {
                if(coinPresent > 0){
                    Spanned title1 = Html.fromHtml(getString(R.string.recharge_success));
                    Spanned title2 = Html.fromHtml(getString(R.string.recharge_success_present, coinPresent, addCoinNum));
                    DialogHelper.show(
                            title1,
                            title2);
                }else{
                    DialogHelper.show(getString(R.string.recharge_success));
                }

                activity.sendBroadcast(new Intent("com.zenlanor.sdk.action_user_info_change"));
                activity.finish();
            }
        }
            break;
		case 2:
			// Failure dispatches event 4 carrying the message, and cancel dispatches event 5 with
			// no bundle.
			Bundle bundle = new Bundle();
			bundle.putString("extra_error_message", msg);
			EventDispatcher.dispatch(4, bundle);
			break;
		case 3:
			EventDispatcher.dispatch(5, null);
			break;
		}
		finish();
	}

	private void setActivityResult(int resultCode, String msg, int coinNum) {
		Intent intent = new Intent();
		intent.putExtra("pay_result", resultCode);
		intent.putExtra("pay_msg", msg);
		intent.putExtra("pay_outorderid", outOrderId);
		intent.putExtra("pay_target", payTarget);
		intent.putExtra("pay_money", inputMoney);
		intent.putExtra("pay_coin_num", coinNum);
		// RESULT_OK is used for every outcome, so the caller must read the pay_result extra for 1,
		// 2 or 3.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only logs; no result from a child activity is used.
	    Log.v(getClass().getSimpleName(), "onActivityResult");
	}

    @Override
    public void finish() {
        isActive = false;
        LogUtil.d("cysdk", "payssion finish");
        super.finish();
    }
	
}
