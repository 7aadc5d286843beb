/*
 * Reads text files from the app's assets or raw resources into one string, and holds tables of
 * resource ids for the SDK's drawables, view ids, layouts and styles. Both readers follow the same
 * steps: open the stream, read it line by line through a BufferedReader, join the lines with "\n",
 * and return null when the context is missing or an IOException occurs. The four nested classes
 * look up every id by name through SdkHelper.getResourceId, passing SDKManager.getAppContext().
 * Each nested class does this once, the first time it is initialised, so its ids reflect whatever
 * context SDKManager returns at that moment.
 */
package com.zenvoza.usdk.device;

import android.content.Context;
import android.text.TextUtils;

import com.zenvoza.usdk.core.SDKManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * All members are static, so the class is used without creating an instance.
 */
public class ResourceLookup {

    /**
     * 根据资源名，找到对应assets目录的文件内容
     * @param assetResourceName assets目录下的文件名
     * @return 文件的文本内容
     */
    public static String readAssetText(Context context, String assetResourceName) {
        // Null is the failure result for a null context, a null or empty name, or any IOException,
        // so callers must test for null; an asset that exists but is empty yields "" instead.
        String value = null;
        // TextUtils.isEmpty treats null and "" alike, so both return before any stream is opened.
        if (context == null || TextUtils.isEmpty(assetResourceName)) {
            return value;
        }
        StringBuilder stringBuilder = new StringBuilder("");
        InputStreamReader reader = null;
        BufferedReader bReader = null;
        try {
            // AssetManager.open throws an IOException when no asset exists at this path, which
            // lands in the catch below and leaves value null; the name may include a subfolder
            // path, and the bytes are decoded with the platform default charset because no charset
            // is given.
            reader = new InputStreamReader(context.getResources().getAssets().open(assetResourceName));
            bReader = new BufferedReader(reader);
            String line = null;
            // readLine drops line terminators, so "\n" is put back between lines; only the last
            // line's terminator is dropped.
            String separator = "";
            // readLine accepts \n, \r and \r\n as terminators, so a file holding "a\r\nb\r\n"
            // comes back as "a\nb".
            while ((line = bReader.readLine()) != null) {
                stringBuilder.append(separator).append(line);
                separator = "\n";
            }
            // Assigned only after the loop completes, so an IOException partway through discards
            // the lines read so far and the method still returns null.
            value = stringBuilder.toString();
        } catch (IOException e) {
            // Failures are only printed and never rethrown, so the null return is the caller's
            // only signal.
            e.printStackTrace();
        } finally {
            // Each close has its own try, so a failure closing the buffered reader does not skip
            // closing the underlying reader; both are null-checked because open may throw before
            // either is created.
            if (bReader != null) {
                try {
                    bReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return value;
    }

    /**
     * 根据资源的ID，找到对应raw目录的文件内容
     */
    public static String readRawText(Context context, int resId) {
        // Same contract as readAssetText: null for a null context or a read failure, otherwise the
        // lines joined by "\n".
        String value = null;
        // Only the context is checked; any int resId goes on to openRawResource.
        if (context == null) {
            return value;
        }
        StringBuilder stringBuilder = new StringBuilder();
        InputStreamReader reader = null;
        BufferedReader bReader = null;
        try {
            // Unlike the asset path, an unknown resId makes openRawResource throw
            // Resources.NotFoundException, an unchecked exception that the IOException catch does
            // not handle, so it reaches the caller.
            reader = new InputStreamReader(context.getResources().openRawResource(resId));
            bReader = new BufferedReader(reader);
            String line = null;
            String separator = "";
            while ((line = bReader.readLine()) != null) {
                stringBuilder.append(separator).append(line);
                separator = "\n";
            }
            // As with assets, an empty raw resource yields "" here, not null.
            value = stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bReader != null) {
                try {
                    bReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * Drawable ids looked up by the exact names given. The fields are public, static and not
     * final: they are resolved once when this class is first used, and any code can overwrite them
     * later.
     */
    public static final class DrawableRes {
        public static int btnBlueNormal = SdkHelper.getResourceId(
                "cgx_btn_blue_normal", "drawable", SDKManager.getAppContext());
        public static int btnBluePressed = SdkHelper.getResourceId(
                "cgx_btn_blue_pressed", "drawable", SDKManager.getAppContext());
        public static int closeDefault = SdkHelper.getResourceId(
                "cgx_close_default", "drawable", SDKManager.getAppContext());
        public static int closePressed = SdkHelper.getResourceId(
                "cgx_close_pressed", "drawable", SDKManager.getAppContext());
        public static int commonDialogTitleBackground = SdkHelper.getResourceId(
                "cgx_common_dialog_title_background", "drawable", SDKManager.getAppContext());
        public static int dialogBg = SdkHelper.getResourceId(
                "cgx_dialog_bg", "drawable", SDKManager.getAppContext());
        /**
         * The string is passed to the lookup verbatim, so renaming the drawable file means
         * changing this string; the field name plays no part in the lookup.
         */
        public static int dialogTitleButton = SdkHelper.getResourceId(
                "cgx_dialog_tiltle_button", "drawable", SDKManager.getAppContext());
        public static int dialogTitleDefaultBg = SdkHelper.getResourceId(
                "cgx_dialog_title_default_bg", "drawable", SDKManager.getAppContext());
        public static int etInput = SdkHelper.getResourceId(
                "cgx_et_input", "drawable", SDKManager.getAppContext());
        public static int floatDialogScButtonBorderNormal = SdkHelper.getResourceId(
                "cgx_float_dialog_sc_button_border_normal", "drawable", SDKManager.getAppContext());
        public static int floatDialogScButtonBorderPressed = SdkHelper.getResourceId(
                "cgx_float_dialog_sc_button_border_pressed", "drawable", SDKManager.getAppContext());
        public static int floatDialogScButtonNormal = SdkHelper.getResourceId(
                "cgx_float_dialog_sc_button_normal", "drawable", SDKManager.getAppContext());
        public static int floatDialogScButtonPressed = SdkHelper.getResourceId(
                "cgx_float_dialog_sc_button_pressed", "drawable", SDKManager.getAppContext());
        public static int floatView = SdkHelper.getResourceId(
                "cgx_float_view", "drawable", SDKManager.getAppContext());
        public static int floatView50 = SdkHelper.getResourceId(
                "cgx_float_view_50", "drawable", SDKManager.getAppContext());
        public static int imgClose = SdkHelper.getResourceId(
                "cgx_img_close", "drawable", SDKManager.getAppContext());
        public static int imgSplashLandOfficial = SdkHelper.getResourceId(
                "cgx_img_splash_land_official", "drawable", SDKManager.getAppContext());
        public static int imgSplashPortOfficial = SdkHelper.getResourceId(
                "cgx_img_splash_port_official", "drawable", SDKManager.getAppContext());
        public static int selectorBottomRightFilletedCornerRetangle = SdkHelper.getResourceId(
                "cgx_selector_bottom_right_filleted_corner_retangle", "drawable", SDKManager.getAppContext());
        public static int selectorBtnBlue = SdkHelper.getResourceId(
                "cgx_selector_btn_blue", "drawable", SDKManager.getAppContext());
        public static int selectorCloseBg = SdkHelper.getResourceId(
                "cgx_selector_close_bg", "drawable", SDKManager.getAppContext());
        public static int selectorDialogBottomButton = SdkHelper.getResourceId(
                "cgx_selector_dialog_bottom_button", "drawable", SDKManager.getAppContext());
        public static int selectorFloatviewButton = SdkHelper.getResourceId(
                "cgx_selector_floatview_button", "drawable", SDKManager.getAppContext());
        public static int selectorFloatviewButtonBorder = SdkHelper.getResourceId(
                "cgx_selector_floatview_button_border", "drawable", SDKManager.getAppContext());
        public static int selectorTitlebarBtn = SdkHelper.getResourceId(
                "cgx_selector_titlebar_btn", "drawable", SDKManager.getAppContext());
        public static int titlebarBack = SdkHelper.getResourceId(
                "cgx_titlebar_back", "drawable", SDKManager.getAppContext());
        public static int titlebarHelpicon = SdkHelper.getResourceId(
                "cgx_titlebar_helpicon", "drawable", SDKManager.getAppContext());
    }

    /**
     * View ids for finding views in the SDK's layouts. Some names here also appear in LayoutRes,
     * for example cgx_common_dialog_bottom_bar and cgx_common_title_bar. Only the type argument,
     * "id" versus "layout", tells those lookups apart, so a field must be taken from the class
     * that matches how it is used.
     */
    public static final class IdRes {
        public static int btnPay = SdkHelper.getResourceId(
                "cgx_btn_pay", "id", SDKManager.getAppContext());
        public static int commonDialogBottomBar = SdkHelper.getResourceId(
                "cgx_common_dialog_bottom_bar", "id", SDKManager.getAppContext());
        public static int commonDialogBtnCancel = SdkHelper.getResourceId(
                "cgx_common_dialog_btn_cancel", "id", SDKManager.getAppContext());
        public static int commonDialogBtnDivider = SdkHelper.getResourceId(
                "cgx_common_dialog_btn_divider", "id", SDKManager.getAppContext());
        public static int commonDialogBtnOk = SdkHelper.getResourceId(
                "cgx_common_dialog_btn_ok", "id", SDKManager.getAppContext());
        public static int commonDialogCloseImg = SdkHelper.getResourceId(
                "cgx_common_dialog_close_img", "id", SDKManager.getAppContext());
        public static int commonDialogContent = SdkHelper.getResourceId(
                "cgx_common_dialog_content", "id", SDKManager.getAppContext());
        public static int commonDialogTitleText = SdkHelper.getResourceId(
                "cgx_common_dialog_title_text", "id", SDKManager.getAppContext());
        public static int commonDialogTitleBar = SdkHelper.getResourceId(
                "cgx_common_diaog_title_bar", "id", SDKManager.getAppContext());
        public static int commonLayout = SdkHelper.getResourceId(
                "cgx_common_layout", "id", SDKManager.getAppContext());
        public static int commonList = SdkHelper.getResourceId(
                "cgx_common_list", "id", SDKManager.getAppContext());
        public static int commonTitleBar = SdkHelper.getResourceId(
                "cgx_common_title_bar", "id", SDKManager.getAppContext());
        public static int customTipsLayout = SdkHelper.getResourceId(
                "cgx_custom_tipslayout", "id", SDKManager.getAppContext());
        public static int dialogBtnDiver = SdkHelper.getResourceId(
                "cgx_dialog_btn_diver", "id", SDKManager.getAppContext());
        public static int etPassword = SdkHelper.getResourceId(
                "cgx_et_password", "id", SDKManager.getAppContext());
        public static int etUsername = SdkHelper.getResourceId(
                "cgx_et_username", "id", SDKManager.getAppContext());
        public static int floatViewButton3 = SdkHelper.getResourceId(
                "cgx_float_view_button3", "id", SDKManager.getAppContext());
        public static int floatViewMenu = SdkHelper.getResourceId(
                "cgx_float_view_menu", "id", SDKManager.getAppContext());
        public static int floatViewText = SdkHelper.getResourceId(
                "cgx_float_view_text", "id", SDKManager.getAppContext());
        public static int floatViewTitle = SdkHelper.getResourceId(
                "cgx_float_view_title", "id", SDKManager.getAppContext());
        public static int layerBackImage = SdkHelper.getResourceId(
                "cgx_layer_back_image", "id", SDKManager.getAppContext());
        public static int layerRightImage = SdkHelper.getResourceId(
                "cgx_layer_right_image", "id", SDKManager.getAppContext());
        public static int layerTitleText = SdkHelper.getResourceId(
                "cgx_layer_title_text", "id", SDKManager.getAppContext());
        public static int layoutCommon = SdkHelper.getResourceId(
                "cgx_layout_common", "id", SDKManager.getAppContext());
        public static int layoutScDown = SdkHelper.getResourceId(
                "cgx_layout_sc_down", "id", SDKManager.getAppContext());
        public static int layoutScUp = SdkHelper.getResourceId(
                "cgx_layout_sc_up", "id", SDKManager.getAppContext());
        public static int tvDialogMessage = SdkHelper.getResourceId(
                "cgx_tv_dialog_message", "id", SDKManager.getAppContext());
        public static int tvGotoLogin = SdkHelper.getResourceId(
                "cgx_tv_goto_login", "id", SDKManager.getAppContext());
        public static int tvGotoRegister = SdkHelper.getResourceId(
                "cgx_tv_goto_register", "id", SDKManager.getAppContext());
        public static int tvMoney = SdkHelper.getResourceId(
                "cgx_tv_money", "id", SDKManager.getAppContext());
        public static int tvPayIntro = SdkHelper.getResourceId(
                "cgx_tv_pay_intro", "id", SDKManager.getAppContext());
        public static int tvPayMoney = SdkHelper.getResourceId(
                "cgx_tv_pay_money", "id", SDKManager.getAppContext());
        public static int tvUseTestAccount = SdkHelper.getResourceId(
                "cgx_tv_use_test_account", "id", SDKManager.getAppContext());
    }

    /**
     * Layout ids, resolved with type "layout". Like the other tables, each value is fixed when
     * this class is initialised.
     */
    public static final class LayoutRes {
        public static int activityDebugPay = SdkHelper.getResourceId(
                "cgx_activity_debug_pay", "layout", SDKManager.getAppContext());
        public static int commonDialog = SdkHelper.getResourceId(
                "cgx_common_dialog", "layout", SDKManager.getAppContext());
        public static int commonDialogBottomBar = SdkHelper.getResourceId(
                "cgx_common_dialog_bottom_bar", "layout", SDKManager.getAppContext());
        public static int commonDialogText = SdkHelper.getResourceId(
                "cgx_common_dialog_text", "layout", SDKManager.getAppContext());
        public static int commonListView = SdkHelper.getResourceId(
                "cgx_common_listview", "layout", SDKManager.getAppContext());
        public static int commonTitleBar = SdkHelper.getResourceId(
                "cgx_common_title_bar", "layout", SDKManager.getAppContext());
        public static int dialogDebugLogin = SdkHelper.getResourceId(
                "cgx_dialog_debug_login", "layout", SDKManager.getAppContext());
        public static int dialogDebugPay = SdkHelper.getResourceId(
                "cgx_dialog_debug_pay", "layout", SDKManager.getAppContext());
        public static int dialogDebugRegister = SdkHelper.getResourceId(
                "cgx_dialog_debug_register", "layout", SDKManager.getAppContext());
        public static int layoutFloatView = SdkHelper.getResourceId(
                "cgx_layout_float_view", "layout", SDKManager.getAppContext());
        public static int viewScControl = SdkHelper.getResourceId(
                "cgx_view_sc_controle", "layout", SDKManager.getAppContext());
    }

    /**
     * Style ids looked up by their declared names, dots included, for example
     * "CgxSDK.Divider.Horizontal"; SdkHelper.getResourceId receives each name unchanged.
     */
    public static final class StyleRes {
        public static int cgxSdk = SdkHelper.getResourceId(
                "CgxSDK", "style", SDKManager.getAppContext());
        public static int cgxSdkDivider = SdkHelper.getResourceId(
                "CgxSDK.Divider", "style", SDKManager.getAppContext());
        public static int cgxSdkDividerHorizontal = SdkHelper.getResourceId(
                "CgxSDK.Divider.Horizontal", "style", SDKManager.getAppContext());
        public static int cgxSdkDividerVertical = SdkHelper.getResourceId(
                "CgxSDK.Divider.Vertical", "style", SDKManager.getAppContext());
        public static int cgxSdkDialog = SdkHelper.getResourceId(
                "CgxSdkDialog", "style", SDKManager.getAppContext());
    }
}
