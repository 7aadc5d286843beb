package com.zenlanor.sdk.net;

import android.content.Context;

import com.zenlanor.sdk.util.SdkUtils;
import com.zenvoza.usdk.device.ResourceLookup;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts a form to the server that "server_url" in assets/sdk_plugin.cfg names and reads its JSON
 * answer. Every client of the union and the inner SDK goes through here.
 */
public class HttpHelper {

	/**
	 * Read again on every post. A missing file or key leaves only the path as the URL, and post
	 * then returns null.
	 */
	public static String serverUrl(Context context) {
		try {
			return new JSONObject(ResourceLookup.readAssetText(context, "sdk_plugin.cfg")).getString("server_url");
		} catch (Exception e) {
			return "";
		}
	}

	/** The server's answer, or null when it can't be reached or isn't JSON. */
	public static JSONObject post(Context context, String path, Map<String, String> params) {
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				// A null value goes out as an empty field rather than the text "null".
				String value = e.getValue() == null ? "" : e.getValue();
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(context) + path).openConnection();
			// 5 s to connect and 10 s to read; a timeout also ends in null.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// An HTTP error status (400 and up) throws here, so error answers also return null.
			InputStream in = conn.getInputStream();
			byte[] body = SdkUtils.readStreamToBytes(in);
			in.close();
			return new JSONObject(new String(body, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
