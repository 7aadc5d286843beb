/*
 * Drives the union SDK's public entry points under Robolectric against the stub server on port
 * 18431, with the recording plugin Rec in place of a channel SDK. setUp resets the static state
 * held by SDKManager, PayHelper and PayRecord, so every test starts with Rec as the main plugin,
 * no secondary plugin, a signed-in user and no last pay type. Pay tests call init, then pay, then
 * poll with waitFor until the plugin has been handed its params or the expected toast shows.
 * Events sent to the game's callback collect in codes and bundles, in arrival order.
 */
package com.zenvoza.usdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.util.R;
import com.zenvoza.server.StubServer;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.SDKConfig;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.api.ZenvoZaApplication;
import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.bridge.DebugPlugin;
import com.zenvoza.usdk.core.PayHelper;
import com.zenvoza.usdk.core.SDKManager;
import com.zenvoza.usdk.core.SdkEnv;
import com.zenvoza.usdk.data.PayRecord;
import com.zenvoza.usdk.device.ResourceLookup;
import com.zenvoza.usdk.plugin.MaiYouSDKPlugin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnionSdkTest {
	/** Records what the union SDK asks of its plugin. */
	static class Rec extends AbsSDKPlugin {
		/**
		 * Every PayParams the SDK hands to pay, in order, so a test can wait for the count to grow
		 * and then read the newest entry.
		 */
		final List<PayParams> paid = new ArrayList<>();
		/**
		 * Returned as the plugin's SDK params; tests put order_id_as_pay_data or cyou_inner_sdk
		 * here to change where pay data comes from and which plugin pays.
		 */
		JSONObject params = new JSONObject();
		/**
		 * When non-null, its pay_data is used instead of the server's; when null, the pay data
		 * comes from the server.
		 */
		PayResponse own;
		/**
		 * Counts onUSDKInit calls, so a test can check that init ran each plugin exactly once.
		 */
		int inits;

		Rec(Context c) {
			super(c);
		}

		@Override
		public JSONObject getSDKParams() {
			return params;
		}

		@Override
		public void onUSDKInit() {
			inits++;
		}

		@Override
		public PayResponse requestPayData(PayParams p) {
			return own;
		}

		@Override
		public void pay(Activity a, PayParams p) {
			paid.add(p);
		}
	}

	private StubServer server;
	private Application app;
	private Activity act;
	private Rec main;
	private final List<Integer> codes = new ArrayList<>();
	private final List<Bundle> bundles = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// start returns the server already running in this JVM, so tests share one instance; the
		// flag and notice are reset because an earlier test may have changed them.
		server = StubServer.start(18431);
		server.setFlagMsg("");
		server.setNotice("");
		app = RuntimeEnvironment.getApplication();
		act = Robolectric.buildActivity(Activity.class).setup().get();
		// These live in SDKManager statics that survive between tests, so each one is set again
		// here; the user id joins 100000000010 and the stub server's demo_player.
		SDKManager.setTopActivity(act);
		SDKManager.setSdkPlugin(main = new Rec(app));
		SDKManager.setSecondaryPlugin(null);
		SDKManager.setUseSecondaryPlugin(false);
		SDKManager.setUserInfo(new UserInfo("100000000010_demo_player", "t"));
		// PayHelper keeps its instance in a private static field; nulling it keeps a helper from
		// an earlier test out of this one.
		setStatic(PayHelper.class, "instance", null);
		// -1 so getLastPayType only ever shows the type recorded by this test's own pays.
		PayRecord.getInstance().setLastPayType(-1);
	}

	private static void setStatic(Class<?> c, String name, Object v) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, v);
	}

	/**
	 * Up to 250 rounds of a 20 ms sleep followed by a main-looper drain, about 5 seconds in all,
	 * before the final check fails with "timed out".
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private boolean init() {
		SDKConfig c = new SDKConfig();
		c.setAppId(1001);
		c.setAppKey("k");
		c.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
		// Records every event code with its bundle, in order, for the later asserts.
		return ZenvoZaSDK.init(c, (code, b) -> {
			codes.add(code);
			bundles.add(b);
		});
	}

	private PayParams pay(String orderId) {
		PayParams p = new PayParams();
		p.setPrice(6);
		p.setOrderId(orderId);
		p.setRoleId("r1");
		ZenvoZaSDK.pay(act, p);
		return p;
	}

	/** Pays and returns what the plugin was handed. */
	private PayParams payAndWait(Rec who, String orderId) throws Exception {
		// The count before paying is kept so the wait ends on this call's params, which sit at
		// that index, and not on an earlier entry.
		int n = who.paid.size();
		pay(orderId);
		waitFor(() -> who.paid.size() > n);
		return who.paid.get(n);
	}

	private void toastIs(String text) throws Exception {
		// Toasts show through the main looper, so this keeps idling it until the newest toast has
		// the expected text.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void appCreateBuildsConfiguredPluginAndMarksInitialized() {
		// Both are cleared so onCreate is seen to set them again: a MaiYouSDKPlugin as plugin, the
		// initialized flag, and the application as SdkCore's context.
		SDKManager.setInitialized(false);
		SDKManager.setSdkPlugin(null);
		((ZenvoZaApplication) app).onCreate();
		assertTrue(SDKManager.getSdkPlugin() instanceof MaiYouSDKPlugin);
		assertTrue(SDKManager.isInitialized());
		assertSame(app, SdkCore.getContext());
	}

	@Test
	public void initRunsPluginsPreparesFolderAndShowsPushNotice() throws Exception {
		Rec second = new Rec(app);
		SDKManager.setSecondaryPlugin(second);
		// The notice comes back in the stub server's /usdk/push answer and must show as a toast
		// once init has run.
		server.setNotice("Maintenance at 2am");
		assertTrue(init());
		assertTrue(SDKManager.isReady());
		assertEquals(1, main.inits);
		assertEquals(1, second.inits);
		// init must create the base folder; localFileOverridesFlagAndLastPayType writes a file
		// into it.
		assertTrue(new File(SdkEnv.baseDir).isDirectory());
		toastIs("Maintenance at 2am");
	}

	@Test
	public void initRejectsMissingAppCreateOrArgumentsAndIsNotReadyWithoutPlugin() {
		// Without the initialized flag that the application's onCreate sets, init throws even when
		// given valid arguments.
		SDKManager.setInitialized(false);
		assertThrows(IllegalArgumentException.class, this::init);
		SDKManager.setInitialized(true);
		// A null config and a null callback are both rejected with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> ZenvoZaSDK.init(null, (c, b) -> { }));
		assertThrows(IllegalArgumentException.class, () -> ZenvoZaSDK.init(new SDKConfig(), null));
		// With no plugin, init returns false instead of throwing, and the SDK does not report
		// ready.
		SDKManager.setSdkPlugin(null);
		assertFalse(init());
		assertFalse(SDKManager.isReady());
	}

	@Test
	public void channelIdIsDynamicThenRawConfigValueThenDefault() throws Exception {
		SharedPreferences sp = app.getSharedPreferences("dynamic_channelid", 0);
		sp.edit().clear().commit();
		// Both dynamic sources are cleared first: the preferences entry and the channel file on
		// external storage.
		new File(Environment.getExternalStorageDirectory(), "Android/CYou/common/channel").delete();
		// Resources that throw make the raw config value unreadable, so the first init gives the
		// default 100000000010; with the real context the raw value 100000000021 is read; then a
		// dynamic id of 777 in the preferences wins over both.
		SDKManager.setAppContext(new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				throw new IllegalStateException("no resources");
			}
		});
		init();
		// Restored at once, so the next init and later tests read resources from the real
		// application.
		SDKManager.setAppContext(app);
		assertEquals("100000000010", SDKManager.getChannelId());
		init();
		assertEquals("100000000021", SDKManager.getChannelId());
		sp.edit().putString(app.getPackageName() + "_DynamicChannelId", "777").commit();
		init();
		assertEquals("777", SDKManager.getChannelId());
	}

	@Test
	public void sdkInfoFromRawAndConfigWithDefaults() throws Exception {
		// The raw resource gives 2.0.5 with code 205, while a null context gives the built-in
		// 1.0.6 and 106.
		assertEquals("2.0.5", SDKManager.getSdkVersionNameFromRaw(app));
		assertEquals(205, SDKManager.getSdkVersionCodeFromRaw(app));
		assertEquals("1.0.6", SDKManager.getSdkVersionNameFromRaw(null));
		assertEquals(106, SDKManager.getSdkVersionCodeFromRaw(null));
		// Nulling the stored config exposes the getters' defaults: app id 0, an empty key and
		// channel, and portrait orientation.
		setStatic(SDKManager.class, "sdkConfig", null);
		assertEquals(0, SDKManager.getAppId());
		assertEquals("", SDKManager.getAppKey());
		assertEquals("", SDKManager.getChannelId());
		assertEquals(Configuration.ORIENTATION_PORTRAIT, SDKManager.getOrientation());
		init();
		assertEquals(1001, SDKManager.getAppId());
		assertEquals("k", SDKManager.getAppKey());
		assertFalse(SDKManager.getChannelId().isEmpty());
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, SDKManager.getOrientation());
		assertFalse(SDKManager.isDebugMode());
		// Debug mode follows the main plugin's type, so swapping in a DebugPlugin turns it on.
		SDKManager.setSdkPlugin(new DebugPlugin(app));
		assertTrue(SDKManager.isDebugMode());
	}

	@Test
	public void payGetsDataFromServerAndEventsReachHandler() throws Exception {
		init();
		// The stub server's /usdk/pay_data divides the fee by 100, so a price of 6 must reach it
		// as a fee from 600 to 699: money "6", productname 6*10 = "60 coins", and attach equal to
		// the order id.
		PayParams p = payAndWait(main, "o1");
		JSONObject data = new JSONObject(p.getServerPayData());
		assertEquals("6", data.getString("money"));
		assertEquals("60 coins", data.getString("productname"));
		assertEquals("o1", data.getString("attach"));
		// Plugin notifications reach the game's callback through the main looper, hence the idle:
		// success arrives as code 20 with the order id, failure as code 21 with the message.
		main.notifyPaySuccess();
		main.notifyPayFailed("no coins");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(20, 21), codes);
		assertEquals("o1", bundles.get(0).getString("key_out_order_id"));
		assertEquals("no coins", bundles.get(1).getString("key_msg"));
	}

	@Test
	public void payStopsWithToastOnMissingActivityParamsOrOrderId() throws Exception {
		init();
		// Each bad call must end in a toast and never reach the plugin: first a null activity,
		// then null params, then an empty order id.
		PayHelper.getInstance().pay(null, new PayParams());
		toastIs("activity is null.");
		PayHelper.getInstance().pay(act, null);
		toastIs("payParams is null.");
		pay("");
		toastIs(app.getString(R.string.order_id_empty));
		assertTrue(main.paid.isEmpty());
	}

	@Test
	public void secondPayWhileOneRunsToasts() throws Exception {
		init();
		// The second pay starts while the first is still running, so it is turned away with the
		// pay_in_progress toast.
		pay("o1");
		pay("o2");
		toastIs(app.getString(R.string.pay_in_progress));
		waitFor(() -> !main.paid.isEmpty());
		// Extra time and one more looper drain give a late second pay the chance to show up before
		// the count is checked.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, main.paid.size());
		assertEquals("o1", main.paid.get(0).getOrderId());
	}

	@Test
	public void pluginPayDataIsUsedBeforeServer() throws Exception {
		init();
		// A plugin response with code 0 supplies the pay data "own" directly.
		main.own = new AbsSDKPlugin.PayResponse(new JSONObject("{\"code\":0,\"pay_data\":\"own\",\"flag_msg\":\"\"}"));
		assertEquals("own", payAndWait(main, "o1").getServerPayData());
		main.own = null;
		// With no response of its own, the plugin's order_id_as_pay_data flag makes the order id
		// itself the pay data.
		main.params.put("order_id_as_pay_data", 1);
		assertEquals("o2", payAndWait(main, "o2").getServerPayData());
	}

	@Test
	public void flagRoutesPayAndRecordsPayType() throws Exception {
		init();
		// Each server flag is passed on in the params and recorded as a last pay type: cgxp_ali
		// gives 1, cgxp_wx 2, cgxp_wx2 3.
		String[] flags = {"cgxp_ali", "cgxp_wx", "cgxp_wx2"};
		for (int i = 0; i < 3; i++) {
			server.setFlagMsg(flags[i]);
			assertEquals(flags[i], payAndWait(main, "o" + i).getFlagMsg());
			assertEquals(i + 1, PayRecord.getInstance().getLastPayType());
		}
		Rec second = new Rec(app);
		SDKManager.setSecondaryPlugin(second);
		// With cyou_inner_sdk off, cgxp_cyinner still pays through the main plugin with the
		// server's data, even when a secondary plugin is set.
		server.setFlagMsg("cgxp_cyinner");
		assertTrue(new JSONObject(payAndWait(main, "o4").getServerPayData()).has("money"));
		// With cyou_inner_sdk on, the same flag sends the pay to the secondary plugin, with the
		// order id as pay data.
		main.params.put("cyou_inner_sdk", 1);
		assertEquals("o5", payAndWait(second, "o5").getServerPayData());
		// The main plugin received o0, o1, o2 and o4, four pays in all; the cgxp_cyinner pays
		// leave the last pay type at 3, set by cgxp_wx2.
		assertEquals(4, main.paid.size());
		assertEquals(3, PayRecord.getInstance().getLastPayType());
	}

	@Test
	public void localFileOverridesFlagAndLastPayType() throws Exception {
		init();
		server.setFlagMsg("cgxp_wx");
		// A file the SDK reads from its base folder overrides the server. The flag becomes "other"
		// and the last pay type becomes 1, where cgxp_wx alone would give 2.
		Files.write(new File(SdkEnv.baseDir + "203E0C167C42424C477250223A04").toPath(),
				"{\"333816015A4150\":1,\"25350E12\":\"other\"}".getBytes());
		assertEquals("other", payAndWait(main, "o1").getFlagMsg());
		assertEquals(1, PayRecord.getInstance().getLastPayType());
	}

	@Test
	public void payFailsWithToastWhenServerIsUnreachable() throws Exception {
		init();
		// stop clears the shared instance, so the start in finally binds a new server and later
		// tests still have one.
		server.stop();
		try {
			pay("o1");
			toastIs(app.getString(R.string.pay_failed));
			assertTrue(main.paid.isEmpty());
		} finally {
			server = StubServer.start(18431);
		}
	}

	@Test
	public void resourceLookupReadsTextAndResolvesEveryName() throws Exception {
		// Asset reads give null for a null context, an empty name or a missing file; the raw
		// config value reads as 100000000021.
		assertTrue(ResourceLookup.readAssetText(app, "sdk_plugin.cfg").contains("MaiYouSDKPlugin"));
		assertNull(ResourceLookup.readAssetText(null, "sdk_plugin.cfg"));
		assertNull(ResourceLookup.readAssetText(app, ""));
		assertNull(ResourceLookup.readAssetText(app, "missing.cfg"));
		assertEquals("100000000021", ResourceLookup.readRawText(app, R.raw.config_value));
		assertNull(ResourceLookup.readRawText(null, R.raw.config_value));
		Resources res = app.getResources();
		// Raw resources that always yield "a\nb\n" show that readRawText joins lines with \n and
		// drops the final newline.
		Context twoLines = new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
					@Override
					public InputStream openRawResource(int id) {
						return new ByteArrayInputStream("a\nb\n".getBytes());
					}
				};
			}
		};
		assertEquals("a\nb", ResourceLookup.readRawText(twoLines, 1));
		// Every public field of ResourceLookup's nested classes must resolve to a non-zero id, and
		// a failure is named by its class and field. There must be 76 such fields, so this count
		// changes whenever names are added or removed.
		int n = 0;
		for (Class<?> c : ResourceLookup.class.getDeclaredClasses()) {
			for (Field f : c.getFields()) {
				assertNotEquals(c.getSimpleName() + "." + f.getName(), 0, f.getInt(null));
				n++;
			}
		}
		assertEquals(76, n);
	}
}
