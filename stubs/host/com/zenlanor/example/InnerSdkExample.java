/*
 * The README's inner-SDK example: the library caller's activity sets up the inner SDK, prints its
 * events, logs in and then pays. Runs under Robolectric (Host) with the server replacement; a
 * person's typing and taps come from the file that System property "example.input" names.
 */
package com.zenlanor.example;

import android.app.Activity;
import android.os.Bundle;

import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.core.EventDispatcher;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.util.SdkUtils;
import com.zenvoza.host.Host;
import com.zenvoza.server.StubServer;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InnerSdkExample {
	public static class ExampleActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			SdkCore.setContext(this);
			SdkCore.setAppId(1001);
			EventDispatcher.setListener(new EventDispatcher.Listener() {
				@Override
				public void onEvent(int code, Bundle data) {
					System.out.println("[event] " + code + " " + data);
					if (code == 1) {
						PayInfo payInfo = new PayInfo();
						payInfo.setMoney(5);
						payInfo.setOrderId("demo-" + System.currentTimeMillis());
						payInfo.setServerId("1");
						payInfo.setServerName("Server 1");
						payInfo.setRoleId("r1");
						payInfo.setRoleName("Hero");
						payInfo.setRoleLevel("10");
						SdkUtils.startPay(ExampleActivity.this, payInfo);
					}
				}
			});
			SdkUtils.startLogin(this);
		}
	}

	@Test
	public void run() throws Exception {
		StubServer server = StubServer.start(18431);
		server.setLoginConfig("phoneregstate", 1); // the phone registration screen
		Host.launch(ExampleActivity.class);
		for (String line : Files.readAllLines(Paths.get(System.getProperty("example.input")))) {
			Host.pump(1500);
			if (!line.isBlank() && !line.startsWith("#")) {
				Host.person(line.trim());
			}
		}
		Host.pump(5000);
		server.stop();
	}
}
