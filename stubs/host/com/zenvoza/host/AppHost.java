/*
 * The start program: runs the app under Robolectric as Android would (the Application, then
 * MainActivity) with the server replacement on this machine, plays the game script that
 * System property "egret.script" names, and prints what the game receives and what the app logs.
 */
package com.zenvoza.host;

import com.welvitro.tthj.zenvoza.MainActivity;
import com.zenlanor.sdk.net.HttpHelper;
import com.zenvoza.server.StubServer;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.egret.launcher.egret_android_launcher.NativeLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
	@Test
	public void run() throws Exception {
		StubServer server = StubServer.start(URI.create(HttpHelper.serverUrl(RuntimeEnvironment.getApplication())).getPort());
		ShadowLog.stream = System.out;
		NativeLauncher.person = Host::person;
		long lines = 0;
		String script = System.getProperty("egret.script");
		if (script != null && !script.isEmpty()) {
			lines = Files.readAllLines(Paths.get(script)).stream().map(String::trim).filter(l -> !l.isEmpty() && !l.startsWith("#")).count();
		}
		Host.launch(MainActivity.class);
		Host.pump(lines * 1000 + 4000);
		server.stop();
	}
}
