/*
 * Called when the game may exit; AbsSDKPlugin's default exit calls it at once.
 */
package com.zenvoza.usdk.api;

public interface IExitGameListener {
	void onSdkExit();
}
