/*
 * Wraps one AsyncHttpClient whose Token and Token-Secret headers are fixed at construction; every
 * call posts form parameters to the server URL plus an endpoint name. Handlers receive the answer
 * asynchronously, and this class does not parse it. A static list keeps the 16 most recent
 * handlers reachable across all instances.
 */
package com.sylato.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Client of the account and public-camera server: log in, token renewal, the account's camera list,
 * removing a camera and sharing one as a public camera. Requests carry the token pair as headers.
 * The server address is the setting "keeper.account.server" (a system property).
 */
public class HttpClient {

	public static final String SERVER_URL_KEY = "keeper.account.server";
	/**
	 * Used when the system property is unset; it points at the phone itself, so reaching a real
	 * server needs the property set.
	 */
	public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8380/";

	private final AsyncHttpClient client = new AsyncHttpClient();

	public HttpClient() {
		// No token: both headers are sent as empty strings.
		this(null, null);
	}

	public HttpClient(String token, String tokenSecret) {
		client.addHeader("Token", token == null ? "" : token);
		client.addHeader("Token-Secret", tokenSecret == null ? "" : tokenSecret);
	}

	public static String getServerUrl() {
		String url = System.getProperty(SERVER_URL_KEY, DEFAULT_SERVER_URL);
		// Appends the missing slash, so an endpoint such as "login" is joined after it without a
		// separator problem.
		return url.endsWith("/") ? url : url + "/";
	}

	private RequestParams params(String... kv) {
		RequestParams p = new RequestParams();
		// Reads kv as name-value pairs; an odd last element is ignored and null values become
		// empty strings, so ("a","1","b") yields only a=1.
		for (int i = 0; i + 1 < kv.length; i += 2)
			p.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return p;
	}

	/**
	 * The library keeps a response handler only weakly once its request has run, so an answer still
	 * waiting for the main thread could be lost to the garbage collector: the latest handlers are held here.
	 */
	private static final java.util.LinkedList<AsyncHttpResponseHandler> RECENT = new java.util.LinkedList<AsyncHttpResponseHandler>();

	private void post(String path, RequestParams p, AsyncHttpResponseHandler handler) {
		// The list is shared by all instances and possibly several threads, hence the lock.
		synchronized (RECENT) {
			RECENT.addLast(handler);
			// Bounded at 16: adding a 17th handler drops the oldest.
			if (RECENT.size() > 16)
				RECENT.removeFirst();
		}
		// The URL is read on every call, so a changed property applies from the next request on.
		client.post(getServerUrl() + path, p, handler);
	}

	/** Answer keys: state, Token, Token_secret; on failure state false and reason. */
	public void login(String account, String password, JsonHttpResponseHandler handler) {
		post("login", params("account", account, "password", password), handler);
	}

	/** Answer keys: Token, Token_secret. */
	public void renewToken(String account, JsonHttpResponseHandler handler) {
		post("renewToken", params("account", account), handler);
	}

	/** Answer keys: UID_list [{UID, Name, Location, private, public, share, online, LoginID, Password}], or reason 303. */
	public void getMyDeviceList(String account, JsonHttpResponseHandler handler) {
		post("myDeviceList", params("account", account), handler);
	}

	/** Answer keys: state, UID_list [{UID, Name, Location, private, share, online, LoginID, Password}]. */
	public void getPublicDeviceList(JsonHttpResponseHandler handler) {
		// No arguments, so params() returns an empty parameter set.
		post("publicDeviceList", params(), handler);
	}

	/** Answer: {"result":"successful"} when the camera was taken off the account. */
	public void removeDevice(String account, String devName, String password, String uid, JsonHttpResponseHandler handler) {
		post("removeDevice", params("account", account, "name", devName, "password", password, "uid", uid), handler);
	}

	/** Answer: an empty body when the camera is now public, else the reason. */
	public void addPublicDevice(String account, String devPassword, String uid, AsyncHttpResponseHandler handler) {
		post("addPublicDevice", params("account", account, "password", devPassword, "uid", uid), handler);
	}

	/** Answer: a text holding "successful" when the camera is no longer public. */
	public void removePublicDevice(String account, String password, String uid, AsyncHttpResponseHandler handler) {
		post("removePublicDevice", params("account", account, "password", password, "uid", uid), handler);
	}
}
