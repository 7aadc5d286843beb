/*
 * Stand-in for the Egret runtime launcher (host program): it plays the game's side. After
 * loadRuntime it reads the game script that System property "egret.script" names and plays one
 * line a second on the main looper, as a real runtime loads asynchronously: "NAME json" calls the
 * registered interface NAME; blank lines and "#" lines are skipped; any other line is a person's
 * action, handed to the host's hook. The script is one player's session in the app: when the
 * game restarts, the new launcher's runtime goes on with the remaining lines. What the app sends
 * the game is printed Base64-decoded (Base64 is the protocol here, not hiding).
 */
package org.egret.launcher.egret_android_launcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.egret.runtime.launcherInterface.INativePlayer;

public class NativeLauncher {
	/** The host's hook for a person's action lines. */
	public static INativePlayer.INativeInterface person;

	/** What the game received, decoded. */
	public final List<String> received = new ArrayList<String>();
	private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<String, INativePlayer.INativeInterface>();

	/** The application whose script is playing, its remaining lines and the runtime playing them. */
	private static Context session;
	private static final ArrayDeque<String> remaining = new ArrayDeque<String>();
	private static NativeLauncher current;
	private final Context app;

	public NativeLauncher(Context context) {
		app = context.getApplicationContext();
	}

	public void loadRuntime(String token) {
		current = this;
		String script = System.getProperty("egret.script");
		if (session == app || script == null || script.isEmpty()) {
			return;
		}
		List<String> lines;
		try {
			lines = Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
		} catch (Exception e) {
			System.out.println("game script unreadable: " + e);
			return;
		}
		session = app;
		remaining.clear();
		for (String raw : lines) {
			String line = raw.trim();
			if (!line.isEmpty() && !line.startsWith("#")) {
				remaining.add(line);
			}
		}
		playNext();
	}

	private void playNext() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (session == app && !remaining.isEmpty()) {
					current.feed(remaining.poll());
					playNext();
				}
			}
		}, 1000);
	}

	/** Plays one script line now. */
	public void feed(String line) {
		int space = line.indexOf(' ');
		String name = space < 0 ? line : line.substring(0, space);
		String json = space < 0 ? "" : line.substring(space + 1).trim();
		if (interfaces.containsKey(name) || json.startsWith("{")) {
			System.out.println("game -> " + name + " " + json);
			INativePlayer.INativeInterface target = interfaces.get(name);
			if (target != null) {
				target.callback(json);
			}
		} else if (person != null) {
			person.callback(line);
		}
	}

	public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
		interfaces.put(name, nativeInterface);
	}

	public void callExternalInterface(String name, String message) {
		String text = new String(Base64.getMimeDecoder().decode(message), StandardCharsets.UTF_8);
		received.add(text);
		System.out.println("game <- " + name + ": " + text);
	}
}
