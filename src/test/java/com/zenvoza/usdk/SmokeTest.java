package com.zenvoza.usdk;

import static org.junit.Assert.*;

import com.zenvoza.usdk.core.SDKManager;
import com.zenvoza.usdk.device.ResourceLookup;
import com.zenvoza.usdk.plugin.MaiYouSDKPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void appStarts() {
		assertTrue(SDKManager.getSdkPlugin() instanceof MaiYouSDKPlugin);
		assertNotEquals(0, ResourceLookup.StyleRes.cgxSdkDividerHorizontal);
		assertNotEquals(0, ResourceLookup.IdRes.commonDialogTitleBar);
		assertEquals("2.0.5", SDKManager.getSdkVersionNameFromRaw(SDKManager.getAppContext()));
	}
}
