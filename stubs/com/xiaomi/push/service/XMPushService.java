package com.xiaomi.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Xiaomi push SDK's background service (the SDK is not served). The manifest runs
 * it in the process ":bell_pushservice", the process JobWakeUpService watches and restarts it in.
 * It holds no connection to a push server: it only lives, sticky, as the real one does.
 */
public class XMPushService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
