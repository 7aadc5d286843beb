/*
 * A small working replacement of the union server and the inner-SDK server, for this machine: one
 * HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 keeping accounts, tokens, orders and reports
 * in memory. Tests start it in-process; main(port) runs it on its own until killed.
 */
package com.zenvoza.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenlanor.sdk.util.HashUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
	private static StubServer running;

	private final HttpServer http;
	private final int port;
	private final Map<String, JSONObject> accounts = new HashMap<>();
	private final Map<String, String[]> orders = new HashMap<>(); // id -> {username, money in cents}
	private final Set<String> paid = new HashSet<>();
	private final List<String> reports = new ArrayList<>();
	private final Map<String, Object> configOverrides = new HashMap<>();
	private String flagMsg = "";
	private String notice = "";
	private int nextUserId = 10001;
	private int nextOrderId = 1;

	/** The server already running in this JVM, else a new one bound to 127.0.0.1:port. */
	public static synchronized StubServer start(int port) {
		if (running == null) {
			running = new StubServer(port);
		}
		return running;
	}

	private StubServer(int port) {
		this.port = port;
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new IllegalStateException("can't bind 127.0.0.1:" + port, e);
		}
		http.createContext("/", this::handle);
		http.start();
		addAccount("demo_player", "123456", 100, null);
		addAccount("maiyou_vip", "654321", 0, "u9001_maiyou_vip");
	}

	public void stop() {
		synchronized (StubServer.class) {
			if (running == this) {
				running = null;
			}
		}
		http.stop(0);
	}

	public synchronized void addAccount(String username, String password, int coins, String uniqueKey) {
		JSONObject a = new JSONObject();
		try {
			a.put("password", password).put("coins", coins).put("userid", String.valueOf(nextUserId++))
					.put("unique_key", uniqueKey == null ? "" : uniqueKey).put("token", "");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		accounts.put(username, a);
	}

	public synchronized void setFlagMsg(String msg) {
		flagMsg = msg;
	}

	public synchronized void setNotice(String msg) {
		notice = msg;
	}

	public synchronized void setLoginConfig(String key, Object value) {
		configOverrides.put(key, value);
	}

	/** A copy of the account, or null. */
	public synchronized JSONObject account(String username) {
		JSONObject a = accounts.get(username);
		try {
			return a == null ? null : new JSONObject(a.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized List<String> reports() {
		return new ArrayList<>(reports);
	}

	/** The payment provider's notification: credits the order's coins once. */
	public synchronized void markPaid(String outOrderId) {
		String[] order = orders.get(outOrderId);
		JSONObject a = order == null ? null : accounts.get(order[0]);
		if (a != null && paid.add(outOrderId)) {
			try {
				a.put("coins", a.optInt("coins") + toInt(order[1]) / 100 * 10);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] in = ex.getRequestBody().readAllBytes();
		String form = "GET".equals(ex.getRequestMethod()) ? ex.getRequestURI().getRawQuery() : new String(in, StandardCharsets.UTF_8);
		Map<String, String> f = parse(form);
		int status = 200;
		String type = "application/json; charset=utf-8";
		String body;
		synchronized (this) {
			try {
				if (path.equals("/mycard/page")) {
					type = "text/html; charset=utf-8";
					String[] order = orders.get(f.get("order"));
					if (order == null) {
						status = 404;
						body = "<html><body>Unknown order</body></html>";
					} else {
						body = "<html><body><h1>MyCard</h1><p>Order " + html(f.get("order")) + ": " + toInt(order[1]) / 100
								+ " for " + html(order[0]) + "</p></body></html>";
					}
				} else {
					JSONObject r = answer(path, f);
					if (r == null) {
						status = 404;
						r = fail(404, "not found");
					}
					body = r.toString();
				}
			} catch (JSONException e) {
				status = 500;
				body = "{\"code\":500,\"msg\":\"server error\"}";
			}
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private JSONObject answer(String path, Map<String, String> f) throws JSONException {
		JSONObject ok = new JSONObject().put("code", 0).put("msg", "ok");
		JSONObject a = accounts.get(f.getOrDefault("username", ""));
		switch (path) {
		case "/usdk/token_verify":
			// The channel signs a login as the MD5 of user name and login time.
			if (a == null || !sign(f.get("username") + f.get("logintime")).equals(f.get("sign"))) {
				return fail(1, "token verify failed");
			}
			a.put("token", UUID.randomUUID().toString().replace("-", ""));
			return ok.put("token", a.getString("token")).put("unique_key", a.getString("unique_key"));
		case "/usdk/pay_data": {
			String orderId = f.getOrDefault("order_id", "");
			if (orderId.isEmpty()) {
				return fail(1, "order id is empty");
			}
			int fee = toInt(f.get("fee"));
			JSONObject data = new JSONObject().put("money", String.valueOf(fee / 100))
					.put("productname", fee / 100 * 10 + " coins")
					.put("productdesc", fee / 100 * 10 + " coins for role " + f.getOrDefault("role_id", ""))
					.put("attach", orderId);
			return ok.put("pay_data", data.toString()).put("flag_msg", flagMsg);
		}
		case "/usdk/push":
			return ok.put("notice", notice);
		case "/sdk/login_config":
			return ok.put("config", config());
		case "/sdk/login":
			if (a == null || !a.getString("password").equals(f.get("password"))) {
				return fail(1, "wrong user name or password");
			}
			JSONObject mode = new JSONObject().put("paytype", 15).put("state", 2)
					.put("payrange", new JSONArray().put("15|10|1.0").put("15|50|1.0"))
					.put("coinrange", new JSONArray().put("15|10|0.1").put("15|50|0.2"));
			return ok.put("user", new JSONObject().put("userid", a.getString("userid")).put("username", f.get("username"))
							.put("coinnum", a.getInt("coins")))
					.put("gameinfo", new JSONObject().put("paymodes", new JSONArray().put(mode)))
					.put("config", config());
		case "/sdk/register":
			if (a != null) {
				return fail(2, "user exists");
			}
			addAccount(f.getOrDefault("username", ""), f.getOrDefault("password", ""), 0, null);
			return ok.put("userid", accounts.get(f.getOrDefault("username", "")).getString("userid"));
		case "/sdk/pay_order":
			return payOrder(a, f, ok);
		case "/sdk/role_report":
		case "/sdk/pay_fail":
		case "/sdk/pay_cancel":
			StringBuilder s = new StringBuilder();
			for (Map.Entry<String, String> e : f.entrySet()) {
				s.append(s.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
			}
			reports.add(path + " " + s);
			return ok;
		default:
			return null;
		}
	}

	private JSONObject payOrder(JSONObject a, Map<String, String> f, JSONObject ok) throws JSONException {
		if (a == null) {
			return fail(1, "unknown user");
		}
		String id = f.getOrDefault("out_order_id", "");
		if (id.isEmpty()) {
			id = "SO" + System.currentTimeMillis() + "_" + nextOrderId++;
		}
		int money = toInt(f.get("money"));
		orders.put(id, new String[] { f.get("username"), String.valueOf(money) });
		int type = toInt(f.get("paytype"));
		if (type == 106) {
			return ok.put("pay_data", "http://127.0.0.1:" + port + "/mycard/page?order=" + id);
		}
		JSONObject data = new JSONObject().put("orderid", id);
		if (type == 15) {
			data.put("livemode", false).put("apikey", "local_test_apikey").put("amount", String.valueOf(money / 100))
					.put("currency", "USD").put("description", money / 100 * 10 + " coins").put("secretkey", "local_test_secret")
					.put("email", f.get("username") + "@example.com").put("playname", f.get("username"))
					.put("pmid", "dotpay_pl").put("dispmid", "").put("country", "US").put("language", "en");
		}
		return ok.put("pay_data", data.toString());
	}

	private JSONObject config() throws JSONException {
		JSONObject c = new JSONObject().put("phone", "000-0000-0000").put("phonetip", "Customer service phone")
				.put("qq", "10000").put("qqtip", "Customer service QQ").put("paytip", "Coins arrive within a minute")
				.put("tip", "").put("sendcointip", "").put("registercoin", "0").put("servicemsg", "Local test server")
				.put("helpiconurl", "").put("helptitle", "Help").put("isidcard", "0")
				.put("statepaypal", 1).put("statepayssion", 2).put("statemycard", 1).put("ratiomycardpoint", "1.0")
				.put("stateiab", 1);
		for (String k : new String[] { "phoneregstate", "realnameauth_regbefore", "realnameauth_loginafter",
				"realnameauth_pay", "realnameauth_reg", "bindphonestate_pay", "fcmstate", "fcminterval" }) {
			c.put(k, 0);
		}
		for (Map.Entry<String, Object> e : configOverrides.entrySet()) {
			c.put(e.getKey(), e.getValue());
		}
		return c;
	}

	private static JSONObject fail(int code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> f = new LinkedHashMap<>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				try {
					f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
				} catch (IllegalArgumentException e) {
					f.put(k, v);
				}
			}
		}
		return f;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s == null ? "" : s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String sign(String text) {
		try {
			return HashUtils.digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) {
		int port = Integer.parseInt(args[0]);
		start(port);
		System.out.println("StubServer listening on 127.0.0.1:" + port);
	}
}
