/*
 * Direct tests of SdkUtils and PayUtil helpers under SdkTestBase, covering input validators,
 * pay-mode parsing with coin bonuses, config parsing and applying, the one-time background config
 * load, URL caching and download, raw config reads, round bitmaps and file names taken from URLs.
 * Most call a static helper and check its result. The background test uses the stub server, and
 * the download test starts its own local HttpServer.
 */
package com.zenlanor.sdk;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;
import com.zenlanor.pay.PayManager;
import com.zenlanor.pay.PayUtil;
import com.zenlanor.sdk.core.SdkConstants;
import com.zenlanor.sdk.core.SdkSettings;
import com.zenlanor.sdk.model.PayModeInfo;
import com.zenlanor.sdk.model.SdkConfig;
import com.zenlanor.sdk.util.SdkUtils;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class SdkRulesTest extends SdkTestBase {
	@Test
	public void validators() {
		// Boundaries shown: user names of 5 characters pass, while 4, 20 and null fail. Passwords
		// of 6 pass, while 5, 17 and one with an underscore fail. Phones need 11 digits and a "13"
		// prefix passes where "12" fails. QQ numbers of 6 digits pass, but a leading zero or 5
		// digits fail.
		assertTrue(SdkUtils.isUserNameValid("abcde") && SdkUtils.isValidPassword("abc123")
				&& SdkUtils.isValidPhoneNumber("13912345678") && SdkUtils.isValidQqNumber("100000"));
		assertFalse(SdkUtils.isUserNameValid("abcd") || SdkUtils.isUserNameValid("abcdefghijklmnopqrst")
				|| SdkUtils.isUserNameValid(null) || SdkUtils.isValidPassword("abc12")
				|| SdkUtils.isValidPassword("abc_123") || SdkUtils.isValidPassword("a1234567890123456")
				|| SdkUtils.isValidPhoneNumber("12912345678") || SdkUtils.isValidPhoneNumber("1391234567")
				|| SdkUtils.isValidQqNumber("012345") || SdkUtils.isValidQqNumber("12345"));
	}

	@Test
	public void payModesSortedByRatioGiveCoinPresent() throws Exception {
		// Each range entry is "type|amount|ratio". Both lists sort by ratio from high to low, so
		// 20 (1.5) precedes 10, and 50 and 30 (both 0.2) stay ahead of 10 (0.1).
		JSONObject mode = new JSONObject("{paytype:15,payrange:['15|10|1.0','15|20|1.5'],"
				+ "coinrange:['15|10|0.1','15|50|0.2','15|30|0.2']}");
		PayModeInfo info = SdkUtils.parsePayModeInfo(mode);
		assertEquals("20 50 30", info.getPayRanges().get(0).getAmount() + " " + info.getCoinRanges().get(0).getAmount() + " "
				+ info.getCoinRanges().get(1).getAmount());
		PayManager.setGameInfo(new JSONObject().put("paymodes", new JSONArray().put(mode)));
		// The bonus is the money times the ratio of the first range whose amount is reached: 60
		// reaches 50 and gives 60 × 0.2 = 12, 40 reaches 30 and gives 8, and 10 gives 1. Money of
		// 9 is below every range, and paytype 102 has no mode, so both give 0.
		assertEquals(12, PayUtil.getCoinPresent(15, 60));
		assertEquals(8, PayUtil.getCoinPresent(15, 40));
		assertEquals(1, PayUtil.getCoinPresent(15, 10));
		assertEquals(0, PayUtil.getCoinPresent(15, 9) + PayUtil.getCoinPresent(102, 60));
	}

	@Test
	public void configIsParsedAndApplied() throws Exception {
		SdkConfig config = new SdkConfig();
		SdkUtils.parseSdkConfig(new JSONObject("{qq:'10000',phoneregstate:1}"), config);
		// Keys not in the JSON keep their defaults: phone stays empty and the download tip is
		// "Download finished".
		assertEquals("Download finished", config.phone + config.downloadFinishTips);
		SdkUtils.applyConfig(config);
		assertTrue(SdkUtils.configLoaded && "10000".equals(SdkSettings.qq) && SdkSettings.phoneRegState == 1);

		SdkSettings.statePaypal = 2;
		// statePaypal is overwritten to 1 even though the JSON lacks it, and the ratio is parsed
		// from a string. An empty object makes parsing throw NumberFormatException.
		SdkUtils.applyPayStateConfig(new JSONObject("{statepayssion:2,ratiomycardpoint:'2.5'}"));
		assertEquals("1 2 2.5", SdkSettings.statePaypal + " " + SdkSettings.statePayssion + " " + SdkSettings.ratioMyCardPoint);
		assertThrows(NumberFormatException.class, () -> SdkUtils.applyPayStateConfig(new JSONObject()));
	}

	@Test
	public void backgroundTaskLoadsConfigOnce() throws Exception {
		SdkUtils.startBackgroundTask();
		waitFor(() -> SdkUtils.configLoaded);
		SdkUtils.configLoaded = false;
		// After the first call has loaded the config, a second call leaves the cleared flag false
		// for 300 ms, so the load happens only once.
		SdkUtils.startBackgroundTask();
		Thread.sleep(300);
		assertFalse(SdkUtils.configLoaded);
	}

	@Test
	public void downloadToCacheKeepsFileUnderItsName() throws Exception {
		// Port 0 takes a free port. The handler sends the 3 bytes "png" with status 200 for
		// /i/a.png and status 404 for anything else.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/i/a.png") ? 200 : 404, 3);
			ex.getResponseBody().write("png".getBytes());
			ex.close();
		});
		http.start();
		String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/i/";
		// The cache path is cacheDir plus the last URL segment, and an empty URL gives an empty
		// path.
		String path = SdkUtils.getCachePathForUrl(base + "a.png");
		assertEquals(SdkConstants.cacheDir + "a.png", path);
		assertEquals("", SdkUtils.getCachePathForUrl(""));
		// Deleted first so the later read proves that the download wrote the file.
		new File(path).delete();
		SdkUtils.downloadToCache(base + "a.png");
		// The 404 answer leaves no b.png in the cache.
		SdkUtils.downloadToCache(base + "b.png");
		http.stop(0);
		assertEquals("png", new String(Files.readAllBytes(new File(path).toPath())));
		assertFalse(new File(SdkConstants.cacheDir + "b.png").exists());
		assertEquals("bff139fa05ac583f685a523ab3d110a0", SdkUtils.computeFileDigest(path));
	}

	@Test
	public void rawConfigValuesAndTheirFallbacks() {
		// The value is read from the app's raw config. A null context gives "" from the first
		// method and "0" from the OrZero variant.
		assertEquals("100000000021", SdkUtils.readRawConfigValue(app));
		assertEquals("", SdkUtils.readRawConfigValue(null));
		assertEquals("0", SdkUtils.readRawConfigValueOrZero(null));
	}

	@Test
	public void roundBitmapIsTheCentreSquareOfTheShorterSide() {
		// The output side is the shorter input side: 200×100 gives 100×100 and 40×90 gives 40×40.
		Bitmap wide = SdkUtils.toRoundBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		Bitmap tall = SdkUtils.toRoundBitmap(Bitmap.createBitmap(40, 90, Bitmap.Config.ARGB_8888));
		assertEquals("100x100 40x40", wide.getWidth() + "x" + wide.getHeight() + " " + tall.getWidth() + "x" + tall.getHeight());
	}

	@Test
	public void fileNameFromUrl() {
		// Only the first URL adds text; a trailing slash, no slash and null each give an empty
		// name.
		assertEquals("a.png", SdkUtils.getFileNameFromUrl("http://h/x/a.png") + SdkUtils.getFileNameFromUrl("http://h/x/")
				+ SdkUtils.getFileNameFromUrl("noslash") + SdkUtils.getFileNameFromUrl(null));
	}
}
