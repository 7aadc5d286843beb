/*
 * The Android host of the start program, on Robolectric: launches the activities the app starts
 * as Android would, runs the main looper and real time for background threads, prints new
 * toasts, dialogs and log lines, and carries out a person's actions ("tap <text>",
 * "type <view id name> <text>").
 */
package com.zenvoza.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class Host {
	private static final long STEP = 100, REAL = 40;
	private static Application app;
	private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private static final Set<Dialog> seen = Collections.newSetFromMap(new IdentityHashMap<>());
	private static int toasts, logs;
	private static boolean killed;

	/** Builds and resumes the activity as Android would. */
	public static Activity launch(Class<? extends Activity> cls) {
		attach();
		Activity activity = start(cls, new Intent(app, cls));
		check();
		return activity;
	}

	/** Runs the app for that long. */
	public static void pump(long millis) {
		attach();
		for (long t = 0; t < millis; t += STEP) {
			try {
				Thread.sleep(REAL);
			} catch (InterruptedException e) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
			check();
		}
	}

	/** A person's action. */
	public static void person(String line) {
		attach();
		System.out.println("[person] " + line);
		String[] p = line.split(" ", 3);
		View view = null;
		if (p[0].equals("tap") && p.length > 1) {
			String text = line.substring(4).trim();
			List<Dialog> dialogs = ShadowDialog.getShownDialogs();
			for (int i = dialogs.size() - 1; i >= 0 && view == null; i--) {
				if (dialogs.get(i).isShowing()) {
					view = find(dialogs.get(i).getWindow().getDecorView(), text);
					break;
				}
			}
			if (view == null && !stack.isEmpty()) {
				view = find(front().getWindow().getDecorView(), text);
			}
			if (view != null) {
				view.performClick();
			}
		} else if (p[0].equals("type") && p.length == 3 && !stack.isEmpty()) {
			view = front().findViewById(app.getResources().getIdentifier(p[1], "id", app.getPackageName()));
			if (view instanceof TextView) {
				((TextView) view).setText(p[2]);
			}
		}
		if (view == null) {
			System.out.println("[host] nothing to " + line);
		}
	}

	private static void attach() {
		if (app != RuntimeEnvironment.getApplication()) {
			app = RuntimeEnvironment.getApplication();
			stack.clear();
			seen.clear();
			toasts = ShadowToast.shownToastCount();
			logs = ShadowLog.getLogs().size();
			killed = false;
		}
	}

	private static Activity front() {
		return stack.get(stack.size() - 1).get();
	}

	private static Activity start(Class<? extends Activity> cls, Intent intent) {
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null) {
			below.pause();
		}
		System.out.println("[host] start " + cls.getSimpleName());
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		stack.add(c);
		c.setup();
		if (below != null) {
			below.stop();
		}
		return c.get();
	}

	@SuppressWarnings("unchecked")
	private static void check() {
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			try {
				start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
			} catch (Exception e) {
				System.out.println("[host] can't start " + next + ": " + e);
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				boolean wasFront = i == stack.size() - 1;
				stack.remove(i);
				System.out.println("[host] finish " + c.get().getClass().getSimpleName());
				if (wasFront) {
					c.pause();
					if (!stack.isEmpty()) {
						stack.get(stack.size() - 1).restart().resume();
					}
					c.stop();
				}
				c.destroy();
			}
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("[host] toast: " + ShadowToast.getTextOfLatestToast());
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (seen.add(d)) {
				System.out.println("[host] dialog: " + describe(d));
			}
		}
		if (ShadowLog.stream == null) {
			List<ShadowLog.LogItem> all = ShadowLog.getLogs();
			for (; logs < all.size(); logs++) {
				System.out.println("[log] " + all.get(logs).tag + ": " + all.get(logs).msg);
			}
		}
		if (!killed && ShadowProcess.wasKilled(Process.myPid())) {
			killed = true;
			System.out.println("[host] process ended (Process.killProcess)");
		}
	}

	private static String describe(Dialog d) {
		String closed = d.isShowing() ? "" : " (already closed)";
		if (!(d instanceof AlertDialog)) {
			return "title \"" + shadowOf(d).getTitle() + "\"" + closed;
		}
		AlertDialog a = (AlertDialog) d;
		StringBuilder sb = new StringBuilder("title \"" + shadowOf(a).getTitle() + "\" message \"" + shadowOf(a).getMessage() + "\"" + closed + " buttons");
		for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
			Button b = a.getButton(which);
			if (b != null && b.getVisibility() == View.VISIBLE) {
				sb.append(" [").append(b.getText()).append(']');
			}
		}
		return sb.toString();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
