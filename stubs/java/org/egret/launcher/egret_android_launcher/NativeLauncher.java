package org.egret.launcher.egret_android_launcher;

import org.egret.runtime.launcherInterface.INativePlayer;

public class NativeLauncher {
	public NativeLauncher(android.content.Context context) {
	}

	public void loadRuntime(String token) {
	}

	public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
	}

	public void callExternalInterface(String name, String message) {
	}
}
