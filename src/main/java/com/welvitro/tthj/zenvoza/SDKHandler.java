/*
 * Connects the game launcher's JavaScript side to a native login and payment SDK.
 * setNativeLauncher stores the activity, launcher and token, checks the network, initializes the
 * SDK, starts the runtime, and registers named interfaces that JavaScript calls to log in, log
 * out, exit, pay and submit role data. SDK events return through mIEventHandler, which forwards
 * login and logout results to sendToJs; sendToJs serializes them to JSON, Base64-encodes them and
 * calls the launcher's callJSNativeFunc. All state lives in one lazily created instance, so
 * setNativeLauncher must run before exit, startLauncher or any event forwarding, because those
 * read the stored activity and launcher.
 */
package com.welvitro.tthj.zenvoza;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.SDKConfig;
import com.zenvoza.usdk.api.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.egret.launcher.egret_android_launcher.NativeActivity;
import org.egret.launcher.egret_android_launcher.NativeLauncher;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

public class SDKHandler {
    private static SDKHandler _instance;
    private static long AppId = 0L;
    private static String AppKey = "YOUR_APP_KEY";
    private NativeActivity nativeActivity = null;
    //启动runtime失败次数
    private int launcherFailCount = 3;
    //加载Runtime
    public NativeLauncher launcher = null;
    public String token = "";

    /**
     * Role data passed to the SDK's exit call; it starts as an empty GameInfo and is replaced each
     * time SDKsetDataNative receives role JSON.
     */
    private GameInfo exitGameInfo = new GameInfo();

    /**
     * Creates the shared instance on first use without locking; every callback below goes through
     * this same instance.
     */
    public static SDKHandler getInstance() {
        if (_instance == null) {
            _instance = new SDKHandler();
        }
        return _instance;
    }

    /**
     * Returns true only when an active network exists and reports itself available. A missing
     * ConnectivityManager or no active network both give false.
     */
    public static boolean isNetworkAvailable(Context context) {
        // 得到网络连接信息
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        // 去进行判断网络是否连接
        NetworkInfo ni = manager.getActiveNetworkInfo();
        if (ni == null || !ni.isAvailable()) return false;
        return true;
    }

    public void exit() {
        // The activity finishes only inside onSdkExit, so the app closes once the SDK reports the
        // exit, not when exit() is called.
        ZenvoZaSDK.exit(nativeActivity, exitGameInfo, new IExitGameListener() {
            @Override
            public void onSdkExit() {
                SDKHandler.getInstance().nativeActivity.finish();
            }
        });
    }

    //加载廋启动器
    public void setNativeLauncher(final NativeActivity nativeActivity, final NativeLauncher launcher, final String token) {
        this.nativeActivity = nativeActivity;
        this.launcher = launcher;
        this.token = token;

        // With no network, the dialog's button finishes the activity and the method returns early.
        // The SDK is then never initialized, the runtime never loads, and no JavaScript interface
        // is registered.
        if (!isNetworkAvailable(this.nativeActivity)) {
            new AlertDialog.Builder(this.nativeActivity)
                .setTitle("提示").setMessage("请确保网络连接正常后重新打开游戏!")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SDKHandler.getInstance().nativeActivity.finish();
                    }
                }).show();
            return;
        }

        SDKConfig sdkConfig = new SDKConfig();
        sdkConfig.setAppId(AppId);
        sdkConfig.setAppKey(AppKey);
        sdkConfig.setOrientation(Configuration.ORIENTATION_PORTRAIT);

        // The init result is only logged; the runtime load below runs whether init succeeded or
        // not.
        boolean inited = ZenvoZaSDK.init(sdkConfig, mIEventHandler);
        Log.d("cgxdemo", "Sdk Init=" + inited);
        // Loading starts before the interfaces below are registered, and it reads the launcher and
        // token assigned above, so those assignments must come first.
        SDKHandler.getInstance().startLauncher();

        //SDK初始化功能外部接口
        launcher.setExternalInterface("SDKInitNative", new INativePlayer.INativeInterface() {
            // Registered but empty, so calls from JavaScript do nothing on the native side;
            // SDKRoleDataNative below behaves the same way.
            public void callback(String message) {
            }
        });

        //SDK登陆功能外部接口
        launcher.setExternalInterface("SDKLoginNative", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                ZenvoZaSDK.login(SDKHandler.getInstance().nativeActivity);
            }
        });

        //SDK注销功能外部接口
        launcher.setExternalInterface("SDKLogoutNative", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                ZenvoZaSDK.logout(SDKHandler.getInstance().nativeActivity);
            }
        });

        //SDK退出功能外部接口
        launcher.setExternalInterface("SDKExitNative", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                SDKHandler.getInstance().exit();
            }
        });

        //SDK获取角色数据功能外部接口
        launcher.setExternalInterface("SDKRoleDataNative", new INativePlayer.INativeInterface() {
            public void callback(String message) {
            }
        });

        //SDK充值功能外部接口
        launcher.setExternalInterface("SDKPayNative", new INativePlayer.INativeInterface() {
            // Expects a JSON object with amount as a number and the other keys as strings, for
            // example {"amount":6,"cpOrderID":"A1",...}, which gives price 6 and order id A1. A
            // missing key or bad JSON throws; the error is caught and only printed, so no payment
            // starts and JavaScript gets no reply.
            public void callback(String message) {
                try {
                    JSONObject json = new JSONObject(message);
                    PayParams payParams = new PayParams();
                    payParams.setPrice(json.getInt("amount"));
                    payParams.setOrderId(json.getString("cpOrderID"));
                    payParams.setServerId(json.getString("serverId"));
                    payParams.setServerName(json.getString("serverName"));
                    payParams.setRoleId(json.getString("gameRoleID"));
                    payParams.setRoleName(json.getString("gameRoleName"));
                    payParams.setRoleLevel(json.getString("gameUserLevel"));
                    payParams.setExt1(json.getString("extrasParams"));
                    ZenvoZaSDK.pay(SDKHandler.getInstance().nativeActivity, payParams);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        //设置传递角色信息外部接口
        launcher.setExternalInterface("SDKsetDataNative", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                try {
                    JSONObject json = new JSONObject(message);
                    //角色信息
                    GameInfo gameInfo = new GameInfo();
                    gameInfo.setRoleId(json.getString("gameRoleID"));
                    gameInfo.setRoldName(json.getString("gameRoleName"));
                    gameInfo.setRoleLevel(json.getString("gameUserLevel"));
                    gameInfo.setServerId(json.getString("serverId"));
                    gameInfo.setServerName(json.getString("serverName"));

                    // Stored before submitting, so a later exit passes this role data even if
                    // submitGameInfo then throws.
                    SDKHandler.this.exitGameInfo = gameInfo;

                    ZenvoZaSDK.submitGameInfo(gameInfo);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    public void startLauncher() {
        // Runs only when a launcher is set and retries remain. launcherFailCount starts at 3 and
        // drops by one on each call, so loadRuntime is attempted at most three times and a fourth
        // call does nothing.
        if ((launcher != null) && launcherFailCount > 0) {
            Log.e("ganga", "加载Runtime:" + launcherFailCount);
            launcherFailCount -= 1;
            launcher.loadRuntime(token);
        }
    }

    /**
     * A null map sends an empty payload; otherwise the map becomes a JSON object string. The bytes
     * use the platform default charset, and Base64.DEFAULT inserts line breaks into longer output,
     * so the JavaScript side must decode text that may contain newlines.
     */
    private void sendToJs(Map<String, Object> args) {
        String argstr = "";
        if (args != null) {
            JSONObject json = new JSONObject(args);
            argstr = json.toString();
        }
        //使用base64，防止参数中存在非法字符导致调用失败
        launcher.callExternalInterface("callJSNativeFunc", Base64.encodeToString(argstr.getBytes(), Base64.DEFAULT));
    }

    /**
     * 事件响应（登录、支付、注销）
     */
    private IEventHandler mIEventHandler = new IEventHandler() {

        @Override
        public void handleEvent(int eventCode, Bundle params) {
            // A fresh map is built for each event. Only the login and logout cases fill it and
            // call sendToJs; payment results are only logged and never reach JavaScript.
            Map<String, Object> args = new HashMap<String, Object>();
            switch (eventCode) {
                case 17:
                    //登录成功
                    UserInfo userInfo = (UserInfo) params.getSerializable("key_user");
                    String userId = userInfo.getUserId();
                    // This local token shadows the token field: it holds the user's token from the
                    // SDK, not the one passed to loadRuntime.
                    String token = userInfo.getToken();
                    String userName = userInfo.getUserName();
                    Log.d("cgxdemo", "登录成功. AppId=" + AppId + ", userid=" + userId + ", userName=" + userName);
                    args.put("appId", AppId);
                    args.put("userId", userId);
                    args.put("userName", userName);
                    args.put("token", token);
                    args.put("callType", "login");
                    args.put("sdkcode", 0);
                    SDKHandler.getInstance().sendToJs(args);

                    break;
                case 20:
                    //支付成功
                    String orderId = params.getString("key_out_order_id");
                    Log.d("cgxdemo", "支付成功，orderid=" + orderId);
                    break;
                case 22:
                    //支付取消
                    Log.d("cgxdemo", "支付取消");
                    break;
                case 21:
                    //支付失败
                    String errorMsg = params.getString("key_msg");
                    Log.d("cgxdemo", "支付失败，errorMsg=" + errorMsg);
                    break;
                case 23:
                    //注销账号
                    Log.d("cgxdemo", "注销账号");
                    // Logout sends only callType and sdkcode, with no user fields, for example
                    // {"callType":"logout","sdkcode":0}.
                    args.put("callType", "logout");
                    args.put("sdkcode", 0);
                    SDKHandler.getInstance().sendToJs(args);
                    break;
                default:
                    break;
            }
        }
    };

}
