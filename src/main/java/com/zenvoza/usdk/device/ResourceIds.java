/*
 * Holds string resource ids looked up by name at runtime.
 */
package com.zenvoza.usdk.device;

import com.zenvoza.usdk.core.SDKManager;

public class ResourceIds {
	public static final class string {
		/**
		 * Each id is resolved once, when the nested class is first used. If the app context is not
		 * yet set at that point, the id stays 0.
		 */
		public static int pay_failed = SdkHelper.getResourceId("pay_failed", "string", SDKManager.getAppContext());
		public static int order_id_empty = SdkHelper.getResourceId("order_id_empty", "string", SDKManager.getAppContext());
		public static int pay_in_progress = SdkHelper.getResourceId("pay_in_progress", "string", SDKManager.getAppContext());
	}
}
