/*
 * Turns the "paymodes" array of a game info object into PayModeInfo entries, held in one static
 * list.
 */
package com.zenlanor.pay;

import com.zenlanor.sdk.model.PayModeInfo;
import com.zenlanor.sdk.util.SdkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Keeps the game's pay modes from the login answer. */
public class PayManager {
	private static List<PayModeInfo> payModes = new ArrayList<PayModeInfo>();

	public static void setGameInfo(JSONObject gameInfo) {
		List<PayModeInfo> modes = new ArrayList<PayModeInfo>();
		JSONArray array = gameInfo == null ? null : gameInfo.optJSONArray("paymodes");
		for (int i = 0; array != null && i < array.length(); i++) {
			try {
				modes.add(SdkUtils.parsePayModeInfo(array.getJSONObject(i)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The new list replaces the old one only at the end, so a null info or a missing array
		// leaves the list empty, and an entry that fails to parse is skipped.
		payModes = modes;
	}

	public static List<PayModeInfo> getPayModes() {
		return payModes;
	}
}
