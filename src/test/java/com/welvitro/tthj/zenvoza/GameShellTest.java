/*
 * Robolectric tests that drive the game shell end to end. A stub server answers the SDK's posts,
 * MainActivity is built and started, and each test feeds command lines to the game launcher and
 * reads what the game received back as JSON. Singletons are reset before each test, and system
 * properties choose the game script and the signed-in channel account. The helpers poll while
 * moving the main looper forward, because replies arrive from background threads.
 */
package com.welvitro.tthj.zenvoza;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenvoza.server.StubServer;
import com.zenvoza.stubs.BillingStandIn;
import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.core.PayHelper;
import com.zenvoza.usdk.core.SDKManager;
import com.zenvoza.usdk.plugin.MaiYouSDKPlugin;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.egret.launcher.egret_android_launcher.NativeLauncher;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {
	/**
	 * Pay command template; %s takes the game's order id, such as cpA or cpB below.
	 */
	private static final String PAY = "SDKPayNative {\"amount\":6,\"cpOrderID\":\"%s\",\"serverId\":\"3\",\"serverName\":\"S3\","
			+ "\"gameRoleID\":\"r1\",\"gameRoleName\":\"Hero\",\"gameUserLevel\":\"12\",\"extrasParams\":\"x\"}";
	private StubServer server;
	private ActivityController<MainActivity> main;
	private NativeLauncher game;
	private MaiYouSDKPlugin plugin;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(18431);
		// Clearing the private singleton fields makes the next getInstance build new objects, so
		// state from an earlier test does not carry over.
		clear(SDKHandler.class, "_instance");
		clear(PayHelper.class, "instance");
		SDKManager.setUserInfo(null);
		System.clearProperty("egret.script");
		System.setProperty("maiy.account", "demo_player");
		// The cast assumes SDKManager already holds a MaiYouSDKPlugin; it fails if another plugin
		// is configured.
		plugin = (MaiYouSDKPlugin) SDKManager.getSdkPlugin();
	}

	@After
	public void tearDown() {
		System.clearProperty("egret.script");
		System.clearProperty("maiy.account");
	}

	/**
	 * Sets a static field to null through reflection. It works only on static fields, since null
	 * is passed as the target object.
	 */
	private static void clear(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	private void start() {
		// setup takes the activity through create, start and resume, and the launcher is read only
		// after that.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		game = SDKHandler.getInstance().launcher;
	}

	/**
	 * Polls up to 40 times. Each round sleeps 40 ms and then runs the main looper forward 100 ms,
	 * so work posted from background threads gets to run. It returns the condition's final value,
	 * which is false after about 1.6 s of real time.
	 */
	private static boolean until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
			Thread.sleep(40);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return done.getAsBoolean();
	}

	/** Feeds a game line; what the game received back, or null. */
	private JSONObject play(String line) throws Exception {
		// The count taken before feeding marks where this line's reply will land, so an earlier
		// message is not mistaken for it.
		int n = game.received.size();
		game.feed(line);
		return until(() -> game.received.size() > n) ? new JSONObject(game.received.get(n)) : null;
	}

	private static boolean logged(String msg) throws InterruptedException {
		// Matches whole messages logged under the cgxdemo tag.
		return until(() -> ShadowLog.getLogsForTag("cgxdemo").stream().anyMatch(l -> l.msg.equals(msg)));
	}

	@Test
	public void startPlaysScriptThroughInterfaces_logoutClearsUser() throws Exception {
		File script = File.createTempFile("game", ".txt");
		// The script holds a comment, a blank line and one logout command. Exactly one reply is
		// expected, so the first two lines must produce none.
		Files.writeString(script.toPath(), "# a game\n\nSDKLogoutNative {}\n");
		System.setProperty("egret.script", script.getPath());
		// A user is set first so that the logout has one to clear.
		SDKManager.setUserInfo(new UserInfo("u_1", "t"));
		start();
		assertTrue(SDKManager.isReady());
		assertTrue(until(() -> game.received.size() == 1));
		JSONObject got = new JSONObject(game.received.get(0));
		assertEquals("logout", got.getString("callType"));
		assertEquals(0, got.getInt("sdkcode"));
		assertNull(SDKManager.getUserInfo());
	}

	@Test
	public void noNetworkShowsOnlyTheClosingDialog() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the shell shows its closing dialog and passes no command on, so
		// the logout line gets no reply.
		shadowOf(cm).setActiveNetworkInfo(null);
		SDKManager.setUserInfo(new UserInfo("u_1", "t"));
		start();
		assertNull(play("SDKLogoutNative {}"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请确保网络连接正常后重新打开游戏!", shadowOf(dialog).getMessage().toString());
		// Pressing OK on that dialog must finish the main activity.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(until(() -> main.get().isFinishing()));
	}

	@Test
	public void loginSendsServerVerifiedUser() throws Exception {
		// A third account is added to the stub server; the other two are already known to it.
		server.addAccount("shell_walker", "pw", 0, null);
		start();
		// Each case pairs a channel account with the union user id the game should get. The prefix
		// before the underscore is not the same for every account.
		String[][] cases = { { "demo_player", "100000011873_demo_player" }, { "maiyou_vip", "u9001_maiyou_vip" },
				{ "shell_walker", "100000000010_shell_walker" } };
		for (String[] c : cases) {
			System.setProperty("maiy.account", c[0]);
			JSONObject got = play("SDKLoginNative {}");
			assertEquals(c[1], got.getString("userId"));
			assertEquals(c[0], got.getString("userName"));
			assertEquals(server.account(c[0]).getString("token"), got.getString("token"));
			assertEquals("login", got.getString("callType"));
			assertEquals(0, got.getInt("sdkcode"));
			assertEquals(0, got.getLong("appId"));
		}
		// After the logins the plugin's float view is showing.
		assertTrue(plugin.sdkmanager.floatViewShown);
	}

	@Test
	public void failedSignInOrVerificationSendsNothing() throws Exception {
		start();
		System.clearProperty("maiy.account");
		// With no account set, and then with an account the stub server does not know, the game
		// gets no reply and no user is stored.
		assertNull(play("SDKLoginNative {}"));
		System.setProperty("maiy.account", "nobody_known");
		assertNull(play("SDKLoginNative {}"));
		assertNull(SDKManager.getUserInfo());
	}

	@Test
	public void roleDataReachesPlugin() throws Exception {
		start();
		// An all-null GameInfo is passed before login, and the test only needs this call not to
		// throw.
		plugin.onSubmitGameInfo(new GameInfo());
		play("SDKLoginNative {}");
		game.feed("SDKsetDataNative {\"gameRoleID\":\"r1\",\"gameRoleName\":\"Hero\",\"gameUserLevel\":\"12\",\"serverId\":\"3\",\"serverName\":\"S3\"}");
		assertEquals("r1/Hero/12/3/S3", plugin.sdkmanager.role);
		// Empty names and a non-numeric level or server id are ignored field by field. The new
		// role id r2 is taken, and the earlier Hero, 12, 3 and S3 are kept.
		game.feed("SDKsetDataNative {\"gameRoleID\":\"r2\",\"gameRoleName\":\"\",\"gameUserLevel\":\"x\",\"serverId\":\"y\",\"serverName\":\"\"}");
		assertEquals("r2/Hero/12/3/S3", plugin.sdkmanager.role);
		// A line with only a role id changes nothing, not even the id.
		game.feed("SDKsetDataNative {\"gameRoleID\":\"r3\"}");
		assertEquals("r2/Hero/12/3/S3", plugin.sdkmanager.role);
	}

	@Test
	public void payFailsUnpaidAndSucceedsWhenPaid() throws Exception {
		start();
		play("SDKLoginNative {}");
		game.feed(String.format(PAY, "cpA"));
		assertTrue(logged("支付失败，errorMsg=支付失败."));
		BillingStandIn.answerNext(BillingStandIn.PAID);
		game.feed(String.format(PAY, "cpB"));
		assertTrue(logged("支付成功，orderid=cpB"));
		// Calling pay directly with empty PayParams fails with a different message, one that ends
		// in three dots.
		plugin.pay(main.get(), new PayParams());
		assertTrue(logged("支付失败，errorMsg=支付失败..."));
	}

	@Test
	public void exitAsksFirst() throws Exception {
		start();
		play("SDKLoginNative {}");
		game.feed("SDKExitNative {}");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确定退出游戏？", shadowOf(dialog).getTitle().toString());
		// The negative button closes the dialog and keeps the game running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(until(() -> !dialog.isShowing()));
		assertFalse(main.get().isFinishing());
		game.feed("SDKExitNative {}");
		// Confirming kills the process, recycles the channel SDK and finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(until(() -> ShadowProcess.wasKilled(Process.myPid())));
		assertTrue(plugin.sdkmanager.recycled);
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void floatViewFollowsLifecycleWhileTokenHeld() throws Exception {
		start();
		play("SDKLoginNative {}");
		// While a token is held, pausing hides the float view and resuming shows it again.
		main.pause();
		assertFalse(plugin.sdkmanager.floatViewShown);
		main.resume();
		assertTrue(plugin.sdkmanager.floatViewShown);
		// With an empty token, pausing leaves the float view shown, but destroying the activity
		// still recycles the channel SDK.
		SDKManager.setUserInfo(new UserInfo("u_1", ""));
		main.pause();
		assertTrue(plugin.sdkmanager.floatViewShown);
		main.stop().destroy();
		assertTrue(plugin.sdkmanager.recycled);
	}

	@Test
	public void floatViewLogoutRestartsTheGame() throws Exception {
		start();
		play("SDKLoginNative {}");
		assertTrue(until(() -> plugin.sdkmanager.floatViewShown));
		ViewGroup content = main.get().findViewById(android.R.id.content);
		// The logout button is expected to be the last child added to the content view.
		Button logout = (Button) content.getChildAt(content.getChildCount() - 1);
		assertEquals("Log out", logout.getText().toString());
		logout.performClick();
		assertTrue(main.get().isFinishing());
		// The logout must have started MainActivity again, and building that activity from the
		// intent must create a new launcher.
		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class, restart).setup();
		assertNotSame(game, SDKHandler.getInstance().launcher);
		// A log line under the ganga tag shows the runtime was loaded again after the restart.
		assertTrue(ShadowLog.getLogsForTag("ganga").stream().anyMatch(l -> l.msg.equals("加载Runtime:2")));
		game = SDKHandler.getInstance().launcher;
		// Login must work against the new launcher.
		assertEquals("login", play("SDKLoginNative {}").getString("callType"));
	}
}
