package com.zenvoza.usdk.core;

import java.io.File;

/** Where the union SDK keeps its files on this device. */
public class SdkEnv {
	/** The SDK's folder, ending in "/". */
	public static String baseDir = "";

	public static void init() {
		// The app context must be set first; the folder itself is not created here.
		baseDir = new File(SDKManager.getAppContext().getFilesDir(), "usdk").getAbsolutePath() + "/";
	}
}
