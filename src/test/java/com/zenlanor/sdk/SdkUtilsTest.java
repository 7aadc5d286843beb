/*
 * Runs the inner SDK's static helpers in SdkUtils against the inherited stub server and
 * application context, then checks the shared state each call leaves behind. Login state is read
 * back from AccountManager, PayManager and SdkSettings. The dynamic channel id and the device
 * identifier are read back from their preference and LocalStorage copies. The device report text
 * is checked at its start and end.
 */
package com.zenlanor.sdk;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenlanor.account.AccountManager;
import com.zenlanor.pay.PayManager;
import com.zenlanor.sdk.api.RoleInfo;
import com.zenlanor.sdk.core.SdkSettings;
import com.zenlanor.sdk.storage.LocalStorage;
import com.zenlanor.sdk.util.SdkUtils;

import org.junit.Test;

public class SdkUtilsTest extends SdkTestBase {
	@Test
	public void loginSetsUserPayModesAndConfigOnlyOnSuccess() {
		// Preset to 1 so the failed login can be seen to leave it alone, while a successful one
		// takes the stub server config's statepayssion of 2.
		SdkSettings.statePayssion = 1;
		// The stub server answers a wrong password with code 1, so login returns false and must
		// set no user and load no config.
		assertFalse(SdkUtils.login("demo_player", "wrong", 1001));
		assertTrue(AccountManager.getCurrentUser() == null && !SdkUtils.configLoaded && SdkSettings.statePayssion == 1);

		assertTrue(SdkUtils.login("demo_player", "123456", 1001));
		// Joins the stored credentials, the pay type of the single pay mode that /sdk/login sends
		// (15), and the config's servicemsg.
		assertEquals("demo_player/123456 15 Local test server", AccountManager.getUserName() + "/" + AccountManager.getPassword()
				+ " " + PayManager.getPayModes().get(0).getPayType() + " " + SdkSettings.serviceMsg);
		assertTrue(SdkUtils.configLoaded && SdkSettings.statePayssion == 2);
	}

	@Test
	public void reportRoleInfoReachesServer() throws Exception {
		SdkUtils.login("demo_player", "123456", 1001);
		RoleInfo role = new RoleInfo();
		role.setRoleId("r77");
		// The report is checked by polling, so the test still passes if it reaches the server
		// after reportRoleInfo returns.
		SdkUtils.reportRoleInfo(role);
		waitFor(() -> server.reports().stream().anyMatch(
				r -> r.startsWith("/sdk/role_report ") && r.contains("role_id=r77") && r.contains("username=demo_player")));
	}

	@Test
	public void dynamicChannelIdPrefersPrefsAndMirrorsTheSdcardCopy() {
		SharedPreferences sp = app.getSharedPreferences("dynamic_channelid", 0);
		String key = app.getPackageName() + "_DynamicChannelId";
		// An empty sdcard value gives an empty id and must not be copied into the
		// dynamic_channelid preferences.
		LocalStorage.getInstance().saveDynamicChannel("");
		assertEquals("", SdkUtils.getDynamicChannelId());
		assertFalse(sp.contains(key));
		// A non-empty sdcard value is returned and mirrored into the preferences under the
		// package-name key.
		LocalStorage.getInstance().saveDynamicChannel("77");
		assertEquals("77", SdkUtils.getDynamicChannelId());
		assertEquals("77", sp.getString(key, ""));
		// Once the preferences hold a different value, that value wins, and reading it rewrites
		// the sdcard copy to match.
		sp.edit().putString(key, "88").commit();
		assertEquals("88", SdkUtils.getDynamicChannelId());
		assertEquals("88", LocalStorage.getInstance().getDynamicChannelFromSdcard());
	}

	@Test
	public void deviceIdentifierKeepsItsUuidInPrefsAndOnSdcard() {
		String id = SdkUtils.getDeviceIdentifier(app);
		// The identifier is the IMEI, a dash and 32 lowercase hex digits, which are also kept as
		// sp_uuid and in LocalStorage.
		assertTrue(id, id.matches(SdkUtils.getImei(app) + "-[0-9a-f]{32}"));
		String uuid = id.substring(id.indexOf('-') + 1);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals(uuid, sp.getString("sp_uuid", ""));
		assertEquals(uuid, LocalStorage.getInstance().getUuid());
		// With the default preferences cleared, the same identifier must still come back from the
		// LocalStorage copy.
		sp.edit().clear().commit();
		assertEquals(id, SdkUtils.getDeviceIdentifier(app));
	}

	@Test
	public void deviceReportNamesGameSdkIdFromAssetAndDevice() {
		// With a null argument the sdk id falls back to 100000000010, the value the report's
		// config lines carry.
		assertEquals("100000000010", SdkUtils.getSdkId(null));
		String report = SdkUtils.getDeviceReport(app);
		assertTrue(report.startsWith("--游戏名称--\nZenvoza\n\n--SDK版本--\n2.0.5\n\n--配置信息--\nappid=1001\nsdkid=100000000010"));
		assertTrue(report.endsWith("机器码：" + SdkUtils.getDeviceIdentifier(app) + "\n"));
	}
}
