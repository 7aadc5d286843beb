/*
 * Gives each screen its own HandlerThread, named after the subclass, and two handlers. Messages
 * sent with sendEmptyBackgroundMessageDelayed reach handleBackgroundMessage on that thread, and
 * messages from obtainUiMessage reach handleUiMessage on the main thread. Both hooks do nothing
 * here until a subclass overrides them.
 */
package com.zenlanor.sdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/** An activity with a background thread for network work and a handler back to the UI thread. */
public class BaseSDKWorkerFragmentActivity extends Activity {
	private HandlerThread workerThread;
	private Handler backgroundHandler;
	private Handler uiHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handlers exist only after this runs, so subclasses must call the send methods only
		// after super.onCreate.
		workerThread = new HandlerThread(getClass().getSimpleName());
		workerThread.start();
		backgroundHandler = new Handler(workerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleBackgroundMessage(msg);
			}
		};
		uiHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleUiMessage(msg);
			}
		};
	}

	public void handleUiMessage(Message msg) {
	}

	public void handleBackgroundMessage(Message msg) {
	}

	public void sendEmptyBackgroundMessageDelayed(int what, long delayMillis) {
		backgroundHandler.sendEmptyMessageDelayed(what, delayMillis);
	}

	public void sendEmptyUiMessage(int what) {
		uiHandler.sendEmptyMessage(what);
	}

	public Message obtainUiMessage() {
		return uiHandler.obtainMessage();
	}

	@Override
	protected void onDestroy() {
		// Quitting the looper ends the worker thread and drops any background messages still
		// queued.
		workerThread.quit();
		super.onDestroy();
	}
}
