package com.zenlanor.sdk.task;

import com.zenlanor.sdk.net.LoginConfigClient;
import com.zenlanor.sdk.util.SdkUtils;

/** The start-up task: loads the login config once, so the login screen needs no wait. */
public class BackgroundTask implements Runnable {
	@Override
	public void run() {
		LoginConfigClient.Response response = new LoginConfigClient().request();
		// A failed or unanswered request leaves the config as it was; nothing retries it.
		if (response != null && response.isSuccess()) {
			SdkUtils.applyConfig(response);
		}
	}
}
