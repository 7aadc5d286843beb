package com.zenlanor.sdk.core;

import android.os.Environment;

public class SdkConstants {
	/** Where downloaded images are kept, ending in "/". */
	public static String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/CYou/common/cache/";
}
