/*
 * Stand-in for the Pgyer crash-reporting SDK (an outside reporting service, not available): register
 * only records the context; no crash is sent anywhere.
 */
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {
	private static Context sContext;

	public static void register(Context context) {
		sContext = context;
	}
}
