/*
 * The game implements this to receive SDK events, each an integer code with a Bundle of values;
 * AbsSDKPlugin sends 17 on a successful login.
 */
package com.zenvoza.usdk.api;

import android.os.Bundle;

public interface IEventHandler {
	void handleEvent(int eventCode, Bundle params);
}
