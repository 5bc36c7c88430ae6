/*
 * Stand-in for the Ximalaya player SDK's obfuscated player configuration builder (not served by
 * any registry). The app sets the player's retries, cache size, timeouts, listener and store path
 * and applies them; the stand-in keeps the applied values (no player runs in this build: the
 * camera plays the music).
 */
package com.ximalaya.ting.android.b;

import android.content.Context;

public class a_2 {
	/** The last applied configuration, or null. */
	public static a_2 applied;

	public final Context context;
	public int retries;
	public long cacheSize;
	public int connectTimeout;
	public int readTimeout;
	public boolean useProxy;
	public int threads;
	public int bufferMs;
	public com.ximalaya.ting.android.b.d.a.a listener;
	public String storePath;

	private a_2(Context context) {
		this.context = context;
	}

	public static a_2 a(Context context) {
		return new a_2(context);
	}

	public a_2 a(int retries) { this.retries = retries; return this; }
	public a_2 a(long cacheSize) { this.cacheSize = cacheSize; return this; }
	public a_2 b(int connectTimeout) { this.connectTimeout = connectTimeout; return this; }
	public a_2 c(int readTimeout) { this.readTimeout = readTimeout; return this; }
	public a_2 a(boolean useProxy) { this.useProxy = useProxy; return this; }
	public a_2 d(int threads) { this.threads = threads; return this; }
	public a_2 e(int bufferMs) { this.bufferMs = bufferMs; return this; }
	public a_2 a(com.ximalaya.ting.android.b.d.a.a listener) { this.listener = listener; return this; }
	public a_2 a(String storePath) { this.storePath = storePath; return this; }

	public void a() {
		applied = this;
	}
}
