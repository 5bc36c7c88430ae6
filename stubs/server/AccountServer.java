/*
 * Stand-in for the account and public-camera server that com.sylato.http.HttpClient talks to (not
 * available): a small local HTTP server on 127.0.0.1. Its state (accounts with their password, token
 * pair and cameras; the public cameras) is read from stubs/server/accounts.json and changed by each
 * request: log in hands out a new token pair, removeDevice takes a camera off the account,
 * add/removePublicDevice publish or withdraw one. Requests with a wrong token get reason 303.
 * Start: AccountServer.start(port); the app reaches it through the setting HttpClient.SERVER_URL_KEY.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AccountServer {

	public static final String DATA_FILE = "stubs/server/accounts.json";

	private final HttpServer server;
	private final JSONObject accounts;   // account -> {password, token, tokenSecret, devices:[...]}
	private final JSONArray publicDevices;

	private AccountServer(int port, File data) throws IOException, JSONException {
		JSONObject root = new JSONObject(new String(Files.readAllBytes(data.toPath()), "UTF-8"));
		accounts = root.getJSONObject("accounts");
		publicDevices = root.getJSONArray("public");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a server with the state of the data file; port 0 picks a free port. */
	public static AccountServer start(int port) throws IOException, JSONException {
		return new AccountServer(port, new File(DATA_FILE));
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String body;
		try {
			body = answer(ex.getRequestURI().getPath().substring(1), form(ex), ex.getRequestHeaders().getFirst("Token"));
		} catch (JSONException e) {
			body = "{\"state\":false,\"reason\":500}";
		}
		byte[] out = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json" : "text/plain");
		ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
		if (out.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		}
		ex.close();
	}

	private synchronized String answer(String path, Map<String, String> p, String token) throws JSONException {
		JSONObject acc = accounts.optJSONObject(String.valueOf(p.get("account")));
		if (path.equals("publicDeviceList"))
			return new JSONObject().put("state", true).put("UID_list", publicDevices).toString();
		if (path.equals("login")) {
			if (acc == null || !acc.optString("password").equals(p.get("password")))
				return new JSONObject().put("state", false).put("reason", acc == null ? 301 : 302).toString();
			newToken(acc);
			return new JSONObject().put("state", true).put("Token", acc.getString("token"))
					.put("Token_secret", acc.getString("tokenSecret")).toString();
		}
		if (acc == null || token == null || !token.equals(acc.optString("token", null)))
			return path.endsWith("PublicDevice") ? "token expired" : new JSONObject().put("state", false).put("reason", 303).toString();
		String uid = p.get("uid");
		if (path.equals("renewToken")) {
			newToken(acc);
			return new JSONObject().put("Token", acc.getString("token")).put("Token_secret", acc.getString("tokenSecret")).toString();
		}
		if (path.equals("myDeviceList"))
			return new JSONObject().put("UID_list", acc.getJSONArray("devices")).toString();
		if (path.equals("removeDevice")) {
			int i = indexOf(acc.getJSONArray("devices"), uid);
			if (i < 0)
				return new JSONObject().put("result", "no such device").toString();
			acc.getJSONArray("devices").remove(i);
			return new JSONObject().put("result", "successful").toString();
		}
		if (path.equals("addPublicDevice")) {
			int i = indexOf(acc.getJSONArray("devices"), uid);
			if (i < 0)
				return "no such device";
			JSONObject d = acc.getJSONArray("devices").getJSONObject(i);
			d.put("public", true);
			if (indexOf(publicDevices, uid) < 0)
				publicDevices.put(new JSONObject(d.toString()));
			return "";
		}
		if (path.equals("removePublicDevice")) {
			int i = indexOf(publicDevices, uid);
			if (i < 0)
				return "not public";
			publicDevices.remove(i);
			int j = indexOf(acc.getJSONArray("devices"), uid);
			if (j >= 0)
				acc.getJSONArray("devices").getJSONObject(j).put("public", false);
			return "remove successful";
		}
		return new JSONObject().put("state", false).put("reason", 404).toString();
	}

	private static void newToken(JSONObject acc) throws JSONException {
		acc.put("token", UUID.randomUUID().toString());
		acc.put("tokenSecret", UUID.randomUUID().toString());
	}

	private static int indexOf(JSONArray list, String uid) throws JSONException {
		for (int i = 0; i < list.length(); i++)
			if (list.getJSONObject(i).optString("UID").equalsIgnoreCase(String.valueOf(uid)))
				return i;
		return -1;
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		String q = buf.toString("UTF-8");
		if (ex.getRequestURI().getRawQuery() != null)
			q = ex.getRequestURI().getRawQuery() + "&" + q;
		Map<String, String> m = new HashMap<String, String>();
		for (String kv : q.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0)
				m.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
		}
		return m;
	}
}
