/*
 * Connects the SDK behind MaiySDKManager to the AbsSDKPlugin contract for login, payment, role
 * reporting, float-view lifecycle and exit. The first login() call initialises that SDK, keeps the
 * MaiySDKManager, registers a logout listener that restarts the app, sets isInited and opens the
 * SDK login; later calls go straight to the login. A successful SDK login is verified on a
 * background thread through tokenVerify, after which the current user is set and success is
 * reported. Role and server values from onSubmitGameInfo are stored in fields that pay reads, so
 * pay sends whatever was last submitted, or the "1" defaults.
 */
package com.zenvoza.usdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.maiy.sdk.MaiySDKManager;
import com.maiy.sdk.domain.LoginErrorMsg;
import com.maiy.sdk.domain.LogincallBack;
import com.maiy.sdk.domain.OnLoginListener;
import com.maiy.sdk.domain.OnLogoutListener;
import com.maiy.sdk.domain.OnPaymentListener;
import com.maiy.sdk.domain.PaymentCallbackInfo;
import com.maiy.sdk.domain.PaymentErrorMsg;

import java.util.Hashtable;

import org.json.JSONObject;

public class MaiYouSDKPlugin extends AbsSDKPlugin {
	
	public MaiySDKManager sdkmanager;
	
	/**
	 * Set only in doSDKInit. Apart from pay, every use of sdkmanager checks this flag first,
	 * because sdkmanager is null until then.
	 */
	private boolean isInited;
	/**
	 * Defaults sent to the SDK until onSubmitGameInfo supplies real values.
	 */
	private int serverId = 1;
	private int roleLevel = 1;
	private String roleName = "1";
	private String roleId = "1";
	private String serverName = "1";

	public MaiYouSDKPlugin(Context context) {
		super(context);
	}

	
	
	@Override
	public void pay(Activity activity, PayParams payParams) {
		 String serverPayData = payParams.getServerPayData();
		// An empty server payload fails at once. The failure messages differ only in trailing
		// dots: three here, two for an exception, one for the SDK's error callback.
		if (TextUtils.isEmpty(serverPayData)) {
			 notifyPayFailed("支付失败...");
			 return;
		}
     	try {
    	    // Missing keys become empty strings rather than errors. Invalid JSON, or a null
    	    // sdkmanager because login never initialised the SDK, throws and ends in the catch
    	    // below.
    	    JSONObject json = new JSONObject(serverPayData);
    	    String money = json.optString("money", "");
    	    String productname = json.optString("productname", "");
    	    String productdesc = json.optString("productdesc", "");
    	    String attach = json.optString("attach", "");
			// roleId and serverId come from the last onSubmitGameInfo call, not from payParams.
			sdkmanager.showPay(activity, roleId, money, serverId+"", productname, productdesc, attach, 
					new OnPaymentListener() {
				/**
				* 支付成功时回调
				* @param paymentcallbackinfo 玩家支付的信息
				*/
				@Override
				public void paymentSuccess(PaymentCallbackInfo paymentcallbackinfo) {
					notifyPaySuccess();
				}
				/**
				* 支付失败时回调
				* @param paymenterrormsg 玩家支付失败的错误信息
				*/
				@Override
				public void paymentError(PaymentErrorMsg paymenterrormsg) {
					 notifyPayFailed("支付失败.");
				}
			});
    } catch (Exception e) {
    	e.printStackTrace();
		 notifyPayFailed("支付失败..");
    }
	}
	

	@Override
	public void onSubmitGameInfo(GameInfo gameInfo) {
		try {
			// A value Integer.valueOf cannot parse, such as "S3" or null, is ignored and the
			// previous serverId stays; roleLevel is handled the same way.
			serverId = Integer.valueOf(gameInfo.getServerId());
		} catch (Exception e) {
		}
		try {
			roleLevel = Integer.valueOf(gameInfo.getRoleLevel());
		} catch (Exception e) {
		}

		// An empty incoming value keeps the stored one; for example, a first report with no role
		// name leaves roleName at its default "1".
		roleId = (TextUtils.isEmpty(gameInfo.getRoleId()) ? roleId : gameInfo.getRoleId());
		roleName = (TextUtils.isEmpty(gameInfo.getRoldName()) ? (TextUtils.isEmpty(roleName) ? roleId : roleName) : gameInfo.getRoldName());
		serverName = (TextUtils.isEmpty(gameInfo.getServerName()) ? (TextUtils.isEmpty(serverName) ? (serverId + "") : serverName)
				: gameInfo.getServerName());
		Log.i("cgxsdk", "roleid="+roleId+",serverid="+serverId+",rolename="+roleName+",servername="+serverName);
		//setRoleDate
		if (isInited) {
			// Before the SDK is initialised the values are only stored; doSDKInit does not resend
			// them afterwards.
			sdkmanager.setRoleDate(getContext().getApplicationContext(), roleId, roleName, roleLevel+"", serverId+"", serverName, null);
		}
	}

	@Override
	public void login(Activity activity) {
		if (isInited) {
			doSDKLogin(activity);
			return;
		} 
		
		doSDKInit(activity);
		
	}
	
	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		if (isInited) {
			// The float view is shown only for a user holding a token, which tokenCheck sets after
			// a verified login; onPause removes it under the same test.
			if (getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getToken())) {
				sdkmanager.showFloatView(); 
			}
		}
	}
	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		if (isInited) {
			if (getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getToken())) {
				sdkmanager.removeFloatView(sdkmanager.getStateType());
			}
		}
	}
	
	
	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
		if (isInited) {
			sdkmanager.recycle();
		}
	}
	
    @Override
    public void exit(final Activity activity, GameInfo gameinfo, final IExitGameListener listener) {
        //显示退出对话框
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle("是否确定退出游戏？");
        // The SDK is recycled and the activities finished before the listener hears onSdkExit, and
        // killProcess comes last so the listener runs before the process ends.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
    			if (isInited) {
    				sdkmanager.recycle();
    			}
    	        finishAllActivitys();
    	        if (listener != null) {
    	            listener.onSdkExit();
    	        }
    	        killProcess();
			}
		});
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
        dialog.show();
    }

	@Override
    public void onApplicationCreate(Application app) {
    }
	
	private void doSDKInit(final Activity activity) {
		//开始初始化
	    //初始化SDK，以获取MaiySDKManager对象，后续SDK调用需要此对象
	    MaiySDKManager.init(activity);
	    sdkmanager = MaiySDKManager.getInstance(activity);
	    //设置游戏注销监听
	    sdkmanager.showLogout(activity, new OnLogoutListener() {
			@Override
			public void logoutSuccess() {
				restartApp(mContext);
			}
			
			@Override
			public void logoutError(String errorMsg) {
			}
		});
	    // Set before the login is shown, so later login() calls skip initialisation and the
	    // guarded lifecycle calls start using sdkmanager.
	    isInited = true;
	    doSDKLogin(activity);
		
	}
	
	private void doSDKLogin(final Activity activity) {
		 sdkmanager.showLogin(activity, true, new OnLoginListener() {
			
			@Override
			public void loginSuccess(LogincallBack logincallback) {
                Log.i("cgxsdk", "username = " + logincallback.username + ", logintime = " + logincallback.logintime);
				try {
					// tokenCheck only starts a thread, so this catch covers failures in starting
					// it; errors during verification are handled inside that thread.
					tokenCheck(activity, logincallback.username, logincallback.logintime, logincallback.sign);
				} catch (Exception e) {
					e.printStackTrace();
					 notifyLoginFailed("登录失败：服务器异常...");
				}
			}
			
			@Override
			public void loginError(LoginErrorMsg errorMsg) {
				 notifyLoginFailed("登录失败...");
			}
		});
	}
	
	
	/**
	 * Runs the verification on a new thread. notifyLoginSuccess and notifyLoginFailed are called
	 * from that thread, and only the float view is posted back to the UI thread.
	 */
	private void tokenCheck(final Activity activity, final String userName, final long loginTime, final String sign) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String userid;
				try {
					userid = createUSDKUserId(userName);
					// The demo account gets a fixed user id, built from a constant prefix and the
					// name, in place of createUSDKUserId's result.
					if ("demo_player".equals(userName)) {
						userid = "100000011873_" + userName;
					}
					Hashtable<String, Object> params = new Hashtable<String, Object>();
					params.put("username", userName);//玩家账号
					params.put("logintime", loginTime + "");//登录回调中返回的登录时间
					params.put("sign", sign);//登录回调中返回的签名
					TokenVerifyResponse response = tokenVerify(activity, userid, params);
					if (response != null) {
						if (response.isSuccess()) {
							UserInfo userInfo;
							// The server-issued unique key is preferred as the user id, with the
							// locally built userid as the fallback when it is empty; the token
							// comes from the response either way.
							if (!TextUtils.isEmpty(response.uSdkUniqueKey)) {
								userInfo = new UserInfo(response.uSdkUniqueKey, response.uSdkToken);
							} else {
								userInfo = new UserInfo(userid, response.uSdkToken);
							}
							setCurrentUser(userInfo);
							notifyLoginSuccess(userInfo);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									sdkmanager.showFloatView();
								}
							});
						} else {
							 notifyLoginFailed(response.getRespMsg());
						}
					} else {
						 notifyLoginFailed("登录失败.");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					 notifyLoginFailed("登录失败.");
				}
				
			}
		}).start();
	}

	
}
