/* Stand-in for the Egret runtime's activity, the base of the game's activity: a plain Activity. */
package org.egret.launcher.egret_android_launcher;

import android.app.Activity;

public class NativeActivity extends Activity {
}
