/*
 * Shows a card-payment web page inside a WebView, taking the page address from the launching
 * intent. createIntent builds that intent and raises the static isLaunched flag, and finish lowers
 * it again, so the flag reads true between those two calls. onCreate closes the screen at once
 * when the address is empty. Otherwise configureWebView sets up cookies, storage, caching and the
 * progress bar before the page loads.
 */
package com.zenlanor.pay.mycard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zenlanor.sdk.base.BaseCommonTitleFragmentActivity;
import com.zenlanor.sdk.util.R;

public class MyCardWebActivity extends BaseCommonTitleFragmentActivity {
	/**
	 * Static, so it is shared by every instance; it is set true only in createIntent and false
	 * only in finish, so an intent that is built but never started leaves it true.
	 */
	public static boolean isLaunched;
	private WebView webView;
	private ProgressBar progressBar;
	private String url;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycard_web);
		webView = findViewById(R.id.web_view);
		progressBar = findViewById(R.id.progress_bar);
		// The key must match the extra written in createIntent.
		url = getIntent().getStringExtra("INTENT_KEY_URL");
		// A missing or empty address ends the screen before any WebView setup, so nothing is
		// loaded.
		if(TextUtils.isEmpty(url)){
			finish();
		}else{
			setTitleText("MyCard Payment");
			configureWebView();
			webView.loadUrl(url);
		}
	}
	
	public static Intent createIntent(Context ctx, String url){
		isLaunched = true;
		Intent intent = new Intent(ctx, MyCardWebActivity.class);
		intent.putExtra("INTENT_KEY_URL", url);
		return intent;
	}

	@Override
	public void finish() {
		isLaunched = false;
		super.finish();
	}

	@SuppressLint("NewApi")
	private void configureWebView(){
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setHorizontalScrollBarEnabled(false);
		// The vertical scroll bar is hidden only on API 10 and below, while the horizontal one is
		// hidden on every version.
		if (Build.VERSION.SDK_INT <= 10) {
			webView.setVerticalScrollBarEnabled(false);
		}
		
		// setAcceptThirdPartyCookies exists from API 21, so older devices keep the CookieManager
		// default.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptThirdPartyCookies(webView,true);
		}
		
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setDefaultTextEncodingName("utf-8");
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setUserAgentString(setting.getUserAgentString());
        // This path stays in force only if setAppCacheEnabled throws; otherwise the app-private
        // "cache" directory set inside the try replaces it.
        setting.setAppCachePath( getCacheDir().getAbsolutePath() );
		try {
		    setting.setAppCacheEnabled(true);
		    String appCacheDir = getDir("cache", Context.MODE_PRIVATE).getAbsolutePath();
		    setting.setAppCachePath( appCacheDir );
		} catch (Exception e) {
		    e.printStackTrace();
		}
		try {
            setting.setDatabaseEnabled(true);
            String databasePath = getDir("database", Context.MODE_PRIVATE)
                    .getAbsolutePath();
            setting.setDatabasePath(databasePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
		// Images load automatically from KitKat on and are switched off below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setting.setLoadsImagesAutomatically(true);
		} else {
			setting.setLoadsImagesAutomatically(false);
		}
		setting.setDomStorageEnabled(true);
		// LOAD_NO_CACHE makes every page load go to the network, whatever the cache settings
		// above.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// A value of 100 hides the bar, and any lower value shows it with that progress.
				if(newProgress == 100){
					progressBar.setVisibility(View.GONE);
				}else{
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
	}
}
