/*
 * Stand-in for the Ximalaya open SDK (not served by any registry): process helpers.
 */
package com.ximalaya.ting.android.opensdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class BaseUtil {
	/** True when the calling process is the application's main process (named as the package). */
	public static boolean isMainProcess(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null || am.getRunningAppProcesses() == null) {
			return true;
		}
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.pid == Process.myPid()) {
				return context.getPackageName().equals(info.processName);
			}
		}
		return true;
	}
}
