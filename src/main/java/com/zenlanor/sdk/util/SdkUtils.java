/*
 * Collects static helpers for the SDK: device and app facts (screen, storage, identifiers, package
 * data), input checks, round bitmap cropping, parsing of pay-mode and config JSON, and the start
 * of the login and payment flows. configLoaded is the main shared state: applyConfig sets it, and
 * startLogin reads it to decide whether login config must first be fetched on a worker thread.
 * Login runs in order: startLogin, then optionally fetch and applyConfig, then
 * startRealNameOrRegister, then startAutoLoginOrPhoneRegister, each picking its next screen from
 * static SdkSettings fields. getUuid, getMacAddress and getDynamicChannelId each keep one value in
 * SharedPreferences mirrored with LocalStorage, so either store can restore the other.
 */
package com.zenlanor.sdk.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenlanor.account.AccountManager;
import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.pay.PayManager;
import com.zenlanor.pay.iab.BillingActivity;
import com.zenlanor.pay.mycard.MyCardWebBridgeActivity;
import com.zenlanor.pay.paypal.PaypalActivity;
import com.zenlanor.sdk.activity.AutoLoginActivity;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.api.RoleInfo;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.model.PayModeInfo;
import com.zenlanor.sdk.model.PayRangeInfo;
import com.zenlanor.sdk.model.SdkConfig;
import com.zenlanor.sdk.core.EventDispatcher;
import com.zenlanor.sdk.core.SdkConstants;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.core.SdkSettings;
import com.zenlanor.sdk.storage.LocalStorage;
import com.zenlanor.sdk.dialog.IdentityBeforeRegisterActivity;
import com.zenlanor.sdk.dialog.PhoneRegisterActivity;
import com.zenlanor.sdk.net.LoginClient;
import com.zenlanor.sdk.net.LoginConfigClient;
import com.zenlanor.sdk.net.RoleReporter;
import com.zenlanor.sdk.task.BackgroundTask;
import com.zenlanor.sdk.task.TaskRunner;
import com.zenvoza.usdk.device.FileUtils;
import com.zenvoza.usdk.device.ResourceLookup;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkUtils {

    /**
     * Set on the first startBackgroundTask call and never cleared here, so the background task is
     * submitted once per loaded class.
     */
    private static boolean startupTaskStarted = false;

    // 配置信息是否已经加载完成
    public static boolean configLoaded = false;

    /**
     * Reads pixel sizes from the application context's display metrics and returns {width,
     * height}, e.g. {1080, 1920}; getScreenResolution formats this pair.
     */
    public static int [] getScreenSize(Context context) {
        DisplayMetrics dm = context.getApplicationContext()
                .getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return new int[]{screenWidth, screenHeight};
    }

    /**
     * Adding 0.5 before the int cast rounds to nearest for positive values: 10dp at density 2.75
     * gives 27.5 + 0.5 = 28.0, which casts to 28 px.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Uses the default locale and time zone, with zero-padded year-month-day fields; a new
     * formatter is built each call, so callers share no formatter state.
     */
    public static String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        return date;
    }

    /**
     * 结束所有处于后台的Activity.
     */
    public static void finishBackgroundActivities() {
        // Uses reflection on the hidden ActivityThread singleton: reads its mActivities map of
        // per-activity records and finishes every activity whose record is marked paused or
        // stopped. The resumed activity is left running. Any reflective failure is caught and
        // printed, so the call may finish nothing.
        Class activityThreadClass;
        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method_currentActivityThread = activityThreadClass
                    .getMethod("currentActivityThread");

            Object objectActivityThread = method_currentActivityThread.invoke(
                    activityThreadClass, (Object[]) null);
            Field filed_mActivities = activityThreadClass
                    .getDeclaredField("mActivities");
            filed_mActivities.setAccessible(true);
            Map map_mActivities = (Map) filed_mActivities
                    .get(objectActivityThread);
            for (Iterator iterator = map_mActivities.entrySet().iterator(); iterator
                    .hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                Object objectActivityRecord = entry.getValue();
                Class clssActivityRecord = null;
                // The nested record class is found by matching either of two simple names, and
                // this search runs again for each entry.
                for (Class cls : activityThreadClass.getDeclaredClasses()) {
                    if (cls.getSimpleName().equals("ActivityRecord")
                            || cls.getSimpleName().equals("ActivityClientRecord")) {
                        clssActivityRecord = cls;
                        break;
                    }
                }
                Field filedPaused = clssActivityRecord.getDeclaredField("paused");
                filedPaused.setAccessible(true);
                boolean paused = filedPaused.getBoolean(objectActivityRecord);

                Field filedStopped = clssActivityRecord.getDeclaredField("stopped");
                filedStopped.setAccessible(true);
                boolean stopped = filedStopped.getBoolean(objectActivityRecord);

                // An activity counts as background if either flag is set, so a paused but still
                // visible activity is finished too.
                if (paused || stopped) {
                    Field filedActivity = clssActivityRecord
                            .getDeclaredField("activity");
                    filedActivity.setAccessible(true);
                    Activity activity = (Activity) filedActivity
                            .get(objectActivityRecord);
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a readable report: headed sections for app name, SDK version and host config, each
     * followed by a blank line, then one labelled line per device fact. getDeviceIdentifier may
     * create and persist a UUID, so building a report can write to preferences and LocalStorage.
     */
    public static String getDeviceReport(Context context) {
        String hostConfig = SdkCore.getConfigParams();
        String gameName = getAppName(context) + "\n\n";
        String sdkVersion = SdkCore.getSdkVersion() + "\n\n";
        String config = hostConfig + "\n\n";
        String deviceModel = "机型：" + getDeviceModel() + "\n";
        String systemVersion = "系统：" + getSystemVersion() + "\n";
        String sdkInt = "sdkInt：" + getSdkInt() + "\n";
        String isSdcardMounted = "是否有SD卡：" + isSdCardMounted() + "\n";
        String networkType = "网络类型：" + NetworkUtils.getNetworkType(context) + "\n";
        String screen = "分辨率：" + getScreenResolution(context) + "\n";
        String availableMem = "可用内存：" + getAvailableMemory() + "\n";
        String totalMem = "总内存：" + getTotalMemory() + "\n";
        String deviceSn = "机器码：" + getDeviceIdentifier(context) + "\n";

        return "--游戏名称--\n" + gameName
                + "--SDK版本--\n" + sdkVersion
                + "--配置信息--\n" + config
                + "--手机信息--\n" + deviceModel
                + systemVersion
                + sdkInt
                + isSdcardMounted
                + networkType
                + screen
                + availableMem
                + totalMem
                + deviceSn;
    }

    /**
     * 获取设备型号
     */
    public static String getDeviceModel() {
        // Removes every character other than ASCII letters, digits, underscore, space and dot,
        // e.g. "Pixel-7 (β)" becomes "Pixel7 "; a null or empty model gives "".
        String mode = Build.MODEL;
        if (!TextUtils.isEmpty(mode))
            return mode.replaceAll("[^A-Za-z_0-9 .]", "");
        else
            return "";
    }

    /**
     * 获取系统号
     */
    public static String getSystemVersion() {
        // Applies the same character filter as getDeviceModel, so "13" stays "13" and a null
        // release gives "".
        String version = Build.VERSION.RELEASE;
        if (!TextUtils.isEmpty(version))
            return version.replaceAll("[^A-Za-z_0-9 .]", "");
        else
            return "";
    }

    /**
     * 获取android API版本
     */
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 判断是否有SD卡
     */
    public static boolean isSdCardMounted() {
        // Only the exact MEDIA_MOUNTED state counts; a read-only mount returns false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取屏幕分辨率
     */
    public static String getScreenResolution(Context context) {
        int[] wh = getScreenSize(context);
        return wh[0] + "*" + wh[1];
    }

    /**
     * 获得可用内存
     */
    public static long getAvailableMemory() {
        // Measures free bytes on the data partition, not RAM: available blocks times block size.
        // The int values are stored in longs first, so 1,000,000 blocks of 4096 bytes gives
        // 4,096,000,000 without int overflow.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }


    /**
     * 获得全部内存
     */
    public static long getTotalMemory() {
        // Same computation as getAvailableMemory but with the total block count, giving the
        // partition's full size in bytes.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * Joins the telephony device id and getMacAddress with "-". If getDeviceId throws (for example
     * a SecurityException without phone-state permission), imei stays "". A null id is
     * concatenated as the text "null".
     */
    @Deprecated
    public static String getDeviceSn(Context ctx) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String mac = getMacAddress(ctx);
        String sn = imei + "-" + mac;
        LogUtil.d("cysdk", "sn=" + sn + ",len=" + sn.length());
        return sn;
    }

    /**
     * 获取Mac地址
     */
    @Deprecated
    private static String getMacAddress(Context context) {
        // Lookup order is the "mac_addr" preference, then LocalStorage, then the Wi-Fi connection
        // info, then Build.FINGERPRINT. The first non-empty value wins and is written back to
        // whichever stores lacked it, so later calls return at the preference step.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String macAddr = sp.getString("mac_addr", "");
        if (TextUtils.isEmpty(macAddr)) {
            // 首先从本地文件里面读
            macAddr = LocalStorage.getInstance().getMacAddress();
            if (!TextUtils.isEmpty(macAddr)) {
                sp.edit().putString("mac_addr", macAddr).commit();
            } else {
                try {
                    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    // Any exception here (null service, missing permission) leaves macAddr
                    // possibly null, and the code moves on to the fingerprint fallback.
                    macAddr = wifi.getConnectionInfo().getMacAddress();
                } catch (Exception e) {
                }

                if (!TextUtils.isEmpty(macAddr)) {
                    sp.edit().putString("mac_addr", macAddr).commit();
                    LocalStorage.getInstance().saveMacAddress(macAddr);
                } else {
                    macAddr = Build.FINGERPRINT;
                    LogUtil.d("cysdk", "FINGERPRINT=" + macAddr);
                    if (!TextUtils.isEmpty(macAddr)) {
                        sp.edit().putString("mac_addr", macAddr).commit();
                        LocalStorage.getInstance().saveMacAddress(macAddr);
                    }

                    // Guarantees a non-null return even when every source was empty.
                    if (macAddr == null) {
                        macAddr = "";
                    }
                }
            }
        }
        return macAddr;
    }

    /**
     * 获取设备唯一标识
     * @return imei-uuid
     */
    public static synchronized String getDeviceIdentifier(Context context) {
        // synchronized serialises the first-run path in getUuid, so two concurrent first callers
        // get the same stored UUID. With no device id the result is "-" followed by 32 hex
        // characters.
        String imei = getImei(context);
        String uuid = getUuid(context);

        String sn = imei + "-" + uuid;
        return sn;
    }

    public static String getImei(Context ctx) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Normalises both null and the literal text "null" in any case to "", so
        // getDeviceIdentifier never embeds "null".
        if (imei == null || "null".equalsIgnoreCase(imei)) {
            imei = "";
        }
        return imei;
    }

    /**
     * 获取随机UUID
     */
    private static String getUuid(Context context) {
        // The preference value takes priority and is copied to LocalStorage on every call, which
        // restores the external copy if it was lost. If the preference is empty, LocalStorage's
        // value is copied into preferences. If both are empty, a fresh random UUID with dashes
        // removed (32 hex characters) is saved to both, so the id survives clearing one store but
        // not both.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String uuid = sp.getString("sp_uuid", "");

        if (!TextUtils.isEmpty(uuid)) {
            LocalStorage.getInstance().saveUuid(uuid);
        } else {
            uuid = LocalStorage.getInstance().getUuid();
            if (!TextUtils.isEmpty(uuid)) {
                sp.edit().putString("sp_uuid", uuid).commit();
            } else {
                uuid = UUID.randomUUID().toString().replace("-","");
                sp.edit().putString("sp_uuid", uuid).commit();
                LocalStorage.getInstance().saveUuid(uuid);
            }
        }
        return uuid;
    }

    /**
     * 获取App版本号
     */
    public static int getVersionCode(Context context) {
        // Returns 0 if the app's own package lookup fails.
        PackageManager manager = context.getPackageManager();
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(context
                    .getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 获取App版本名称
     */
    public static String getVersionName(Context context) {
        // On success the name goes through the same character filter as getDeviceModel; a failed
        // lookup returns "".
        String pkName = context.getPackageName();
        String versionName = "";
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(pkName, 0);
            versionName = pinfo.versionName;
            return versionName.replaceAll("[^A-Za-z_0-9 .]", "");
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * 获得网络连接方式
     *
     * @return 1: WiFi, 2: 2G, 3: 3G, 4：未知，5：4G
     */
    public static int getNetworkType(Context context) {
        // Any string not listed, including null, maps to 4; note that 5, not 4, is returned for
        // "4G".
        String type = NetworkUtils.getNetworkType(context);
        return ("wifi".equals(type) ? 1 : "2G".equals(type) ? 2 : "3G"
                .equals(type) ? 3 : "4G".equals(type) ? 5 : 4);
    }

    public static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url) || url.lastIndexOf("/") == -1)
            return "";
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept. A lookup
     * exception or empty name gives false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean result = false;
        if (packageName == null || "".equals(packageName)) {
            return result;
        }
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (pi != null)
                result = packageName.equals(pi.packageName);
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean isPackageVersionMatch(Context context,
            String packageName, int versionCode) {
        // True only if the package resolves and its versionCode equals the given one exactly; an
        // empty name or a lookup failure gives false.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            if (pi != null) {
                return versionCode == pi.versionCode;
            } else {
                return false;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 获得游戏的名称
     */
    public static String getAppName(Context context) {
        // Reads the label of the caller's own package through the application context's
        // PackageManager.
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String applicationName = (String) packageManager
                .getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * 判断用户名是否合法
     */
    public static boolean isUserNameValid(String userName) {
        // The anchored pattern accepts any 5 to 19 characters, whitespace included, so find() acts
        // as a full match. It is the same test as isUsernameLengthValid.
        boolean result = false;
        if (!TextUtils.isEmpty(userName)) {
            Pattern p = Pattern.compile("^[\\s\\S]{5,19}$");
            Matcher m = p.matcher(userName);
            result = m.find();
        }
        return result;
    }

    /**
     * 判断用户名长度是否合法
     */
    public static boolean isUsernameLengthValid(String userName) {
        boolean result = false;
        if (!TextUtils.isEmpty(userName)) {
            Pattern p = Pattern.compile("^[\\s\\S]{5,19}$");
            Matcher m = p.matcher(userName);
            result = m.find();
        }
        return result;
    }

    /**
     * 判断密码是否合法，由6-16位字母或者数字组成
     */
    public static boolean isValidPassword(String password) {
        // Anchored to 6 to 16 ASCII letters or digits: "abc12" (5) fails, "abc123" passes, and
        // "abc 123" fails because of the space.
        boolean result = false;
        if (!TextUtils.isEmpty(password)) {
            Pattern p = Pattern.compile("^[0-9a-zA-Z]{6,16}$");
            Matcher m = p.matcher(password);
            result = m.find();
        }
        return result;
    }

    /**
     * Center-crops the source to a square whose side is min(width, height), then clips it to a
     * circle. Example 100x160: side 100, top = (160 - 100) / 2 = 30, src (0,30,100,130), dst
     * (0,0,100,100), radius 50. Integer division floors odd sizes, so width 101 gives radius 50.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            roundPx = width / 2;
            left = 0;
            top = (height - width) / 2;
            right = width;
            bottom = top + width;
            // Collapses both dimensions to the square side so createBitmap below makes a square
            // output.
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xffffffff;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right,
                (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top,
                (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);
        paint.setAntiAlias(true);
        // Clears the new canvas to fully transparent, so everything outside the circle stays
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps bitmap pixels only where the white circle just drawn is opaque, which clips
        // the image to the circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

    /**
     * 根据"商户信息"解析具体的支付方式详情类
     * @throws Exception
     */
    public static PayModeInfo parsePayModeInfo(JSONObject payModeObj)
            throws Exception {
        // Each "payrange" and "coinrange" entry is a pipe-separated "payType|amount|ratio" string,
        // e.g. "3|100|1.5" gives payType 3, amount 100, ratio 1.5. A malformed entry throws out of
        // the method. Missing "paytype" or "state" becomes 0.
        PayModeInfo payModeInfo = new PayModeInfo();
        int payType = payModeObj.optInt("paytype");
        int state = payModeObj.optInt("state");
        JSONArray payRangesArray = payModeObj.optJSONArray("payrange");
        JSONArray coinRangesArray = payModeObj.optJSONArray("coinrange");
        JSONArray selectOptionArray = payModeObj.optJSONArray("selectoption");
        payModeInfo.setPayType(payType);
        payModeInfo.setState(state);
        ArrayList<PayRangeInfo> payRangesList = new ArrayList<PayRangeInfo>();
        for (int i = 0; i < payRangesArray.length(); i++) {
            // split takes a regex, so the pipe must be escaped; an unescaped "|" would split
            // between every character.
            String[] strs = payRangesArray.getString(i).split("\\|");
            PayRangeInfo payRangeInfo = new PayRangeInfo();
            payRangeInfo.setPayType(Integer.parseInt(strs[0]));
            payRangeInfo.setAmount(Integer.parseInt(strs[1]));
            payRangeInfo.setRatio(Float.parseFloat(strs[2]));
            payRangesList.add(payRangeInfo);
        }
        // Ranges are stored sorted by ratio, highest first.
        sortRangeInfosDesc(payRangesList);
        payModeInfo.setPayRanges(payRangesList);
        ArrayList<PayRangeInfo> coinRangesList = new ArrayList<PayRangeInfo>();
        for (int i = 0; i < coinRangesArray.length(); i++) {
            String[] strs = coinRangesArray.getString(i).split("\\|");
            PayRangeInfo payRangeInfo = new PayRangeInfo();
            payRangeInfo.setPayType(Integer.parseInt(strs[0]));
            payRangeInfo.setAmount(Integer.parseInt(strs[1]));
            payRangeInfo.setRatio(Float.parseFloat(strs[2]));
            coinRangesList.add(payRangeInfo);
        }
        sortRangeInfosDesc(coinRangesList);
        payModeInfo.setCoinRanges(coinRangesList);
        // selectOptions stays unset on the model when the array is absent or empty.
        if (selectOptionArray != null && selectOptionArray.length() > 0) {
            int[] selectOptions = new int[selectOptionArray.length()];
            for(int i = 0; i < selectOptionArray.length(); i++) {
                selectOptions[i] = selectOptionArray.getInt(i);
            }
            payModeInfo.setSelectOptions(selectOptions);
        }
        return payModeInfo;
    }
    
    /**
     * In-place exchange sort, O(n²): for each slot i, any later element with a strictly larger
     * ratio is swapped in, so slot i ends with the largest remaining ratio. Ratios [1.0, 3.0, 2.0]
     * go to [3,1,2] at i=0, then to [3,2,1] at i=1. Equal ratios are not swapped with each other
     * directly, but the order among them is not guaranteed.
     */
    private static void sortRangeInfosDesc (ArrayList<PayRangeInfo> infos) {
        if (infos == null) {
            return;
        }
        
        for (int i = 0; i < infos.size(); i++) {
            for (int j = i + 1; j < infos.size(); j++) {
                if (infos.get(i).getRatio() < infos.get(j).getRatio()) {
                    PayRangeInfo temp = infos.get(i);
                    infos.set(i, infos.get(j));
                    infos.set(j, temp);
                }
            }
        }
    }

    /**
     * 读取raw资源文件里的单行内容，如果内容格式不支持，返回空字符串
     */
    public static String readRawConfigValue(Context context) {
        // Collects non-empty lines and returns the only one, trimmed. Zero or several non-empty
        // lines, or any read error, give "". A line of spaces counts as non-empty because isEmpty
        // checks only length.
        InputStream is = null;
        BufferedReader br = null;
        try {
            Resources res = context.getResources();
            is = res.openRawResource(R.raw.config_value); 
            br = new BufferedReader(new InputStreamReader(is));
            ArrayList<String> data = new ArrayList<String>();
            String line = null;
            while ((line = br.readLine()) != null) {
                
                if (!TextUtils.isEmpty(line)) {
                    data.add(line);
                }
            }
            if (data.size() == 1) {
                return data.get(0).trim();
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Closes both streams; an exception while closing is ignored so it cannot replace the
            // value already returned.
            try {
                if (is != null) {
                    is.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The flag check is the only guard, so later calls do nothing even if the first task has
     * finished.
     */
    public static void startBackgroundTask() {
        if (!startupTaskStarted) {
            startupTaskStarted = true;
            BackgroundTask bgTask = new BackgroundTask();
            TaskRunner.execute(bgTask);
        }
    }

    /**
     * Copies server JSON into config. Absent strings become "" and absent ints 0, except
     * downloadFinishTips, which falls back to a localized string and so needs SdkCore.getContext()
     * to be set. Nothing reaches SdkSettings here; applyConfig does that.
     */
    public static void parseSdkConfig(JSONObject json, final SdkConfig config) {
        config.phone = json.optString("phone");
        config.phoneTip = json.optString("phonetip");
        config.qq = json.optString("qq");
        config.qqTip = json.optString("qqtip");
        config.payTip = json.optString("paytip");
        config.tip = json.optString("tip");
        config.downloadFinishTips = json.optString("downloadfinishtips", SdkCore.getContext().getString(R.string.download_finish_tips));
        config.sendCoinTip = json.optString("sendcointip");
        config.registerCoin = json.optString("registercoin");
        config.serviceMsg = json.optString("servicemsg");
        config.helpIconUrl = json.optString("helpiconurl");
        config.helpTitle = json.optString("helptitle");
        config.isIdCard = json.optString("isidcard");
        config.phoneBindTip = json.optString("phonebindtip");
        config.realNameRegBeforeTip = json.optString("realnameauth_regbeforetip");
        config.realNameLoginAfterTip = json.optString("realnameauth_loginaftertip");
        config.realNamePayBeforeTip = json.optString("realnameauth_paybeforetip");
        config.phoneRegState = json.optInt("phoneregstate", 0);
        config.realNameRegBefore = json.optInt("realnameauth_regbefore", 0);
        config.realNameLoginAfter = json.optInt("realnameauth_loginafter", 0);
        config.realNamePay = json.optInt("realnameauth_pay", 0);
        config.bindPhoneStatePay = json.optInt("bindphonestate_pay", 0);
        config.fcmState = json.optInt("fcmstate", 0);
        config.fcmInterval = json.optInt("fcminterval", 0);
        config.realNameReg = json.optInt("realnameauth_reg", 0);

        // When a help icon URL is present, it is prefetched into the cache on a new thread;
        // parsing returns without waiting for it.
        if (!TextUtils.isEmpty(config.helpIconUrl)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    downloadToCache(config.helpIconUrl);
                }
            }).start();
        }
        LogUtil.d("cysdk", config.toString());
    }

    /**
     * Channel states default to 1 when absent; startPay treats 2 as enabled for stateIab,
     * statePaypal and stateMyCard. "ratiomycardpoint" must be present and numeric: otherwise
     * Float.valueOf throws, the exception leaves this method, and stateIab keeps its old value.
     */
    public static void applyPayStateConfig(JSONObject json) {
        // PayPal
        SdkSettings.statePaypal = json.optInt("statepaypal", 1);

        // Payssion
        SdkSettings.statePayssion = json.optInt("statepayssion", 1);

        // MyCard
        SdkSettings.stateMyCard = json.optInt("statemycard", 1);
        
        // MyCard点数比例,float
        SdkSettings.ratioMyCardPoint = Float.valueOf(json.optString("ratiomycardpoint"));
        
        // Google play 支付功能状态，标记是使用Google官方支付方式，还是第三方的充值卡。
        SdkSettings.stateIab = json.optInt("stateiab", 1);
    }

    /**
     * configLoaded is set first, so any later startLogin call skips the config fetch. The
     * remaining copies move every parsed field into the static SdkSettings that the login flow
     * reads.
     */
    public static void applyConfig(SdkConfig config) {
        // 是否已经加载有效的配置
        configLoaded = true;

        SdkSettings.phone = config.phone;
        SdkSettings.phoneTip = config.phoneTip;
        SdkSettings.qq = config.qq;
        SdkSettings.qqTip = config.qqTip;
        SdkSettings.payTip = config.payTip;
        SdkSettings.tip = config.tip;
        SdkSettings.downloadFinishTips = config.downloadFinishTips;
        SdkSettings.sendCoinTip = config.sendCoinTip;
        SdkSettings.registerCoin = config.registerCoin;
        SdkSettings.serviceMsg = config.serviceMsg;
        SdkSettings.helpIconUrl = config.helpIconUrl;
        SdkSettings.helpTitle = config.helpTitle;
        SdkSettings.isIdCard = config.isIdCard;
        SdkSettings.realNameRegBeforeTip = config.realNameRegBeforeTip;
        SdkSettings.realNameLoginAfterTip = config.realNameLoginAfterTip;
        SdkSettings.realNamePayBeforeTip = config.realNamePayBeforeTip;
        SdkSettings.phoneBindTip = config.phoneBindTip;
        SdkSettings.phoneRegState = config.phoneRegState;
        SdkSettings.realNameRegBefore = config.realNameRegBefore;
        SdkSettings.realNameLoginAfter = config.realNameLoginAfter;
        SdkSettings.bindPhoneStatePay = config.bindPhoneStatePay;
        SdkSettings.realNamePay = config.realNamePay;
        SdkSettings.fcmState = config.fcmState;
        SdkSettings.fcmInterval = config.fcmInterval;
        SdkSettings.realNameReg = config.realNameReg;
    }
    
    /**
     * 调整该Activity的根布局视图为适应沉浸式状态栏。<br/>
     * 通常调用放置于setContentView()方法之后。
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void adjustViewForStatusBar(View view, Activity activity) {
        // Does nothing for a null view or below API 19. On LOLLIPOP and later it also asks for
        // full-screen layout. The translucent bar and the top padding are applied only when the
        // view already has a parent, which is why the call belongs after setContentView().
        if (null == view) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            if (view.getParent() != null) {
                // 透明状态栏
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // 获取主题布局视图，设置 paddingTop
                ViewGroup viewParent = (ViewGroup) view.getParent();
                viewParent.setPadding(0, getStatusBarHeight(activity), 0, 0);
            }
        }
    }
    
    /**
     * 获取状态栏高度
     * @return 状态栏高度，获取失败时为25dp
     */
    public static int getStatusBarHeight(Context context){
        // Looks up the hidden internal status_bar_height resource id by reflection and converts it
        // to pixels. On any failure it falls back to 25dp via dpToPx, e.g. 75px at density 3.
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object object = c.newInstance();
            Field field = c.getField("status_bar_height");
            int fieldValue = Integer.parseInt(field.get(object).toString());
            result = context.getResources().getDimensionPixelSize(fieldValue);
        } catch (Exception e) {
            e.printStackTrace();
            result = dpToPx(context, 25);
        }
        return result;
    }
    
    /**
     * 检查手机号有效性
     * @return true-有效, false-无效
     */
    public static boolean isValidPhoneNumber(String phoneNum) {
        // Needs 11 digits: a leading 1, a second digit of 3, 4, 5, 7, 8 or 9, then 9 more digits.
        // "13812345678" passes and "16012345678" fails. A null argument throws from matcher.
        String regExp = "^1((3[0-9])|(4[0-9])|(5[0-9])|(7[0-9])|(8[0-9])|(9[0-9]))[0-9]{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phoneNum);
        return m.find();
    }
    
    /**
     * <li>有效QQ号大于等于6位的数字</li>
     * <li>最多16位</li>
     * 检查QQ号有效性
     * @return true-有效, false-无效
     */
    public static boolean isValidQqNumber(String qqNumber) {
        // A digit 1-9 followed by 5 to 15 digits, so 6 to 16 digits in all with no leading zero:
        // "012345" fails and "123456" passes. Input must be non-null.
        String regExp = "^[1-9]\\d{5,15}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(qqNumber);
        return m.find();
    }
    
    /**
     * 获取指定url在缓存中保存的path
     * @return path-缓存路径，若url无效，返回空字符串
     */
    public static String getCachePathForUrl(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return "";
        }
        return SdkConstants.cacheDir + getFileNameFromUrl(urlStr);
    }
    
    /**
     * 下载指定url的图片，并保存到缓存中
     * @param urlStr 待下载图片的Uri
     */
    public static void downloadToCache(String urlStr) {
        // Returns at once for an empty URL or an already cached file; an existing file is reused
        // as-is and never downloaded again.
        String savePath = getCachePathForUrl(urlStr);
        if (!TextUtils.isEmpty(savePath)) {
            if (FileUtils.exists(savePath)) {
                return;
            }
        } else {
            return;
        }
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set, at 5000 ms.
            conn.setConnectTimeout(5000);
            InputStream inputStream = conn.getInputStream();
            // The whole response body is buffered in memory before anything is written.
            byte[] data = readStreamToBytes(inputStream);
            
            File file = new File(savePath);
            File parentFile = file.getParentFile();
            // Creates missing cache directories so the file creation below can succeed.
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data);
            if (fos != null) {
                fos.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception e) {
            // Any failure deletes the target path, so a partial file does not block a later retry
            // through the exists check.
            e.printStackTrace();
            FileUtils.delete(savePath);
        }
    }
    
    /**
     * Copies until end of stream in 1 KB chunks. The input stream is left open, so the caller must
     * close it.
     */
    public static byte[] readStreamToBytes(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        return bos.toByteArray();
    }
    
    /**
     * 计算文件摘要
     * @throws Exception
     */
    public static String computeFileDigest(String path) throws Exception {
        // Reads the whole file into a buffer sized to its length with one read call, then passes
        // the bytes to HashUtils.digest.
        File file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return HashUtils.digest(buffer);
    }

    /**
     * 获取当前进程名
     */
    public static String getCurrentProcessName(Context context) {
        // Scans the running app processes for the current pid and returns its name, or "" if no
        // entry matches.
        String processName = "";
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : am
                .getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    /**
     * 通过包名获得PackageInfo对象
     */
    public static PackageInfo getPackageInfo(Context context) {
        // Returns null when the app's own package is not found; getPackageName turns that into "".
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pi;
    }

    public static String getPackageName(Context context) {
        PackageInfo pi = getPackageInfo(context);
        if (pi != null) {
            return pi.packageName;
        } else {
            return "";
        }
    }

    /**
     * 读取raw资源文件里的单行内容，如果内容格式不支持，返回0
     */
    public static String readRawConfigValueOrZero(Context context) {
        // Same single-line rule as readRawConfigValue but for a different raw resource. The line
        // is not trimmed, and every fallback is "0" instead of "".
        InputStream is = null;
        BufferedReader br = null;
        try {
            Resources res = context.getResources();
            is = res.openRawResource(R.raw.config_value_or_zero); 
            br = new BufferedReader(new InputStreamReader(is));
            ArrayList<String> data = new ArrayList<String>();
            String line = null;
            while ((line = br.readLine()) != null) {
                
                if (!TextUtils.isEmpty(line)) {
                    data.add(line);
                }
            }
            if (data.size() == 1) {
                return data.get(0);
            } else {
                return "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 是否存在debugConfig
     */
    public static boolean isDebugConfigExists() {
        // True only when that fixed file exists under external storage; any exception gives false.
        try {
            String sdcardFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            return FileUtils.exists(sdcardFilePath + "/Android/CYou/common/config/debug");
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 上报角色信息
     */
    public static void reportRoleInfo(final RoleInfo roleInfo) {
        // A null roleInfo is ignored. Each call starts a new fire-and-forget thread, and the user
        // id and name are read when the thread runs, not when this method is called.
        if (roleInfo == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userid = AccountManager.getUserId();
                String username = AccountManager.getUserName();
                String cyouRoleId = roleInfo.getRoleId();
                String roleName = roleInfo.getRoleName();
                String serverId = roleInfo.getServerId();
                String serverName = roleInfo.getServerName();
                String roleLevel = roleInfo.getRoleLevel();

                RoleReporter reporter = new RoleReporter();
                reporter.report(userid, username, cyouRoleId, roleName, serverId,
                        serverName, roleLevel);

            }
        }).start();

    }
    
    /**
     * If config is already loaded, continues the flow at once on the caller's thread. Otherwise it
     * shows a progress dialog and fetches login config on a new thread. On failure it dispatches
     * event code 2 with the message under "extra_error_message" and shows a toast. On success it
     * applies the config and continues. Both branches clear SdkCore.loggingIn when done.
     */
    public static void startLogin(final Activity activity) {
        if (SdkUtils.configLoaded) {
            SdkUtils.startRealNameOrRegister(activity);
            SdkCore.loggingIn = false;
        } else {
            final ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setMessage(activity.getString(R.string.loading));
            dialog.show();
            new Thread(new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    final LoginConfigClient configClient = new LoginConfigClient();
                    final LoginConfigClient.Response response = configClient.request();
                    if (response == null || !response.isSuccess()) {
                        String msg = activity.getString(R.string.login_failed)
                                + "(login config error)";
                        int eventCode = 2;
                        Bundle data = new Bundle();
                        data.putString("extra_error_message",
                                msg);
                        EventDispatcher.dispatch(eventCode, data);
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.show(msg);
                        }
                    } else {
                        // The response is handed to applyConfig as the config, which sets
                        // configLoaded, so later startLogin calls take the direct path.
                        SdkUtils.applyConfig(response);
                        SdkUtils.startRealNameOrRegister(activity);
                    }
                    // The dialog is dismissed only if the activity is still alive and the dialog
                    // is still shown, because the activity may have closed during the request.
                    if (!activity.isFinishing()
                            && !activity.isDestroyed()
                            && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    SdkCore.loggingIn = false;
                }
            }).start();
        }
    }

    public static void startRealNameOrRegister(final Activity activity) {
        // Zero means no identity step before registration; any other value opens
        // IdentityBeforeRegisterActivity. This method can run on startLogin's worker thread, so
        // the activity start goes through EventDispatcher.post instead of running inline.
        if (SdkSettings.realNameRegBefore == 0) {
            // 不强制实名制且支持手机号注册才跳转到手机注册确认页面
            SdkUtils.startAutoLoginOrPhoneRegister(activity);
        } else {
            EventDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, IdentityBeforeRegisterActivity.class);
                    activity.startActivity(intent);
                }
            });
        }
    }

    public static void startAutoLoginOrPhoneRegister(final Activity activity) {
        // Zero opens AutoLoginActivity; any other value opens PhoneRegisterActivity. Both starts
        // go through EventDispatcher.post.
        if (SdkSettings.phoneRegState == 0) {
            EventDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(new Intent(activity,
                            AutoLoginActivity.class));
                }
            });
        } else {
            EventDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(new Intent(activity,
                            PhoneRegisterActivity.class));
                }
            });
        }
    }
    
    /**
     * 跳转到支付中心页面。
     * @param activity 发起支付的Activity
     * @param payInfo 支付参数
     */
    public static void startPay(final Activity activity, PayInfo payInfo) {
        // Channels are checked in a fixed order: stateIab == 2, then statePaypal == 2 with money >
        // 0, then stateMyCard == 2 with money > 0, else the charge center. For example, stateIab
        // 1, statePaypal 2 and money 0 skips PaypalActivity and checks the MyCard condition next.
        // Each activity's static running flag rejects a second payment started while one is open.
        if (payInfo == null) {
            return;
        }
        if (SdkSettings.stateIab == 2) {
            // The store package must be installed before BillingActivity is started; otherwise
            // only a toast is shown.
            if (!isPackageInstalled(activity, "com.android.vending")) {
                ToastUtils.show(activity.getString(R.string.google_play_not_installed));
            } else {
                if (BillingActivity.running) {
                    ToastUtils.show(activity.getString(R.string.pay_in_progress));
                } else {
                    SdkCore.setPayInfo(payInfo);
                    // running is set before startActivity, so a quick second tap sees it and gets
                    // the in-progress toast.
                    BillingActivity.running = true;
                    Intent intent = new Intent(activity, BillingActivity.class);
                    activity.startActivity(intent);
                }
            }
        } else if (SdkSettings.statePaypal == 2 && payInfo.getMoney() > 0) {
            if (PaypalActivity.running) {
                ToastUtils.show(activity.getString(R.string.pay_in_progress));
            } else {
                SdkCore.setPayInfo(payInfo);
                PaypalActivity.running = true;
                Intent intent = new Intent(activity, PaypalActivity.class);
                intent.putExtra("key_pay_target", 1);
                intent.putExtra("key_input_money", payInfo.getMoney());
                activity.startActivity(intent);
            }
        } else if (SdkSettings.stateMyCard == 2 && payInfo.getMoney() > 0) {
            if (MyCardWebBridgeActivity.running) {
                ToastUtils.show(activity.getString(R.string.pay_in_progress));
            } else {
                // The running flag is not set here, unlike the two branches above.
                activity.startActivity(MyCardWebBridgeActivity.createIntent(activity, payInfo, 106));
            }
        } else {
            SdkCore.startChargeCenter(activity, payInfo);
        }
    }

    /**
     * 执行登录，并且在登录成功之后进行如下处理:<br/>
     * 1. 设置AccountManager的用户信息
     * 2. 设置游戏信息
     * 3. 设置配置信息
     * @return true-登录成功, false-登录失败
     * @see LoginClient#requestLogin(String, String, long)
     */
    public static boolean login(String username, String pwd, long appid) {
        // requestLogin returns its response directly. On a null or failed response it returns
        // false and changes no account, game or config state. On success it sets, in order, the
        // user (carrying the given password), the game info, and the config via applyConfig, which
        // also marks config as loaded.
        LoginClient client = new LoginClient();
        LoginClient.LoginResponse response = client.requestLogin(username,
                pwd, appid);
        boolean success = false;
        if (response != null && response.isSuccess()) {
            User user = response.getUser();
            user.setPassword(pwd);
            AccountManager.setUser(user);
            // 设置游戏信息
            PayManager.setGameInfo(response.getGameInfo());
            // 设置配置信息
            applyConfig(response);
            
            LogUtil.d("cysdk", "--initLoginEvn success.");
            success = true;
        }
        return success;
    }
    
    /**
     * Stores under a package-specific key in the "dynamic_channelid" preference file. A preference
     * value takes priority and is copied back to external storage on every call. Otherwise the
     * external value is returned and, if non-empty, saved to preferences. The result can be empty
     * when neither store has one.
     */
    public static synchronized String getDynamicChannelId() {
        Context context = SdkCore.getContext();
        String userKey = getPackageName(context) + "_DynamicChannelId";
        SharedPreferences sp = context.getSharedPreferences(
                "dynamic_channelid", Context.MODE_PRIVATE);
        String dynamicChannelIdFromSp = sp.getString(userKey, "");
        LogUtil.d("cysdk", "----dynamicChannelIdFromSp=" + dynamicChannelIdFromSp);
        if (TextUtils.isEmpty(dynamicChannelIdFromSp)) {
            // 首先尝试从sdcard上读取渠道号
            String dynamicChannelIdFromSdcard = LocalStorage.getInstance().getDynamicChannelFromSdcard();
            LogUtil.d("cysdk", "----dynamicChannelIdFromSdcard=" + dynamicChannelIdFromSdcard);
            if (!TextUtils.isEmpty(dynamicChannelIdFromSdcard)) {
                sp.edit().putString(userKey, dynamicChannelIdFromSdcard).commit();//将渠道号保存有效
            }
            return dynamicChannelIdFromSdcard;
        } else {
            LocalStorage.getInstance().saveDynamicChannel(dynamicChannelIdFromSp);
            return dynamicChannelIdFromSp;
        }
    }

    /**
     * 获取SDK ID
     */
    public static String getSdkId(Context context) {
        // Reads "sdk_plugin.cfg" from assets and returns its "sdk_id". If the file parses but
        // lacks the key, the result is "". A missing, empty or unparsable file falls back to the
        // fixed default id below.
        String pluginStr = ResourceLookup.readAssetText(context, "sdk_plugin.cfg");
        if (!TextUtils.isEmpty(pluginStr)) {
            try {
                JSONObject pluginObj = new JSONObject(pluginStr);
                return pluginObj.optString("sdk_id", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "100000000010";
    }
}
