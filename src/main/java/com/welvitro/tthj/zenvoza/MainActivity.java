/*
 * Starts the game: onCreate builds an Egret NativeLauncher for this activity and hands it, with
 * the token field, to the SDKHandler singleton, while resume, pause and destroy are passed on to
 * ZenvoZaSDK.
 */
package com.welvitro.tthj.zenvoza;

import android.os.Bundle;

import com.zenvoza.usdk.api.ZenvoZaSDK;

import org.egret.launcher.egret_android_launcher.NativeActivity;
import org.egret.launcher.egret_android_launcher.NativeLauncher;

/** The game's activity: starts the Egret runtime and hands it to SDKHandler. */
public class MainActivity extends NativeActivity {
	private final String token = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NativeLauncher launcher = new NativeLauncher(this);
		SDKHandler.getInstance().setNativeLauncher(this, launcher, token);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ZenvoZaSDK.onResume(this);
	}

	@Override
	protected void onPause() {
		// ZenvoZaSDK hears of pause and destroy before the activity's own handling, but of resume
		// only after super.onResume.
		ZenvoZaSDK.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		ZenvoZaSDK.onDestroy(this);
		super.onDestroy();
	}
}
