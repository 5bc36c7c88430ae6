/*
 * Holds the app-wide shared state as static fields (device and camera lists, storage folders,
 * update server URLs, feature flags) and sets up the process when it starts. onCreate stores the
 * instance for getInstance and initialises PreferenceUtil. It then either builds the update URLs
 * from the UPDATE_SERVER_KEY system property or resolves both update hosts on a background thread
 * and rewrites the URLs from their addresses. Finally it registers crash reporting and a lifecycle
 * tracker that writes FRONT_GROUND_ACTIVITY into the preferences, and tries to start
 * JobWakeUpService.
 */
package com.sylato;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.pgyersdk.crash.PgyCrashManager;
import com.sylato.bean.DeviceInfo;
import com.sylato.util.PreferenceUtil;
import com.weltadex.JobWakeUpService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import com.keeper.keeperlive.R;

public class UbiaApplication extends Application {
	public static Context context;
	/**
	 * The wrapper synchronizes each single call on myDeviceList, but iterating it still needs a
	 * block synchronized on the list itself; CameraList has no such wrapper.
	 */
	public static List<DeviceInfo> myDeviceList = Collections.synchronizedList(new ArrayList<>());
	public static List<MyCamera> CameraList = new ArrayList<>();
	public static Boolean DEBUG = true;
	public static Boolean ISWEB = false;
	public static Boolean ISCLIENTB = false;
	public static Boolean ISMATCHCODING = false;
	public static Boolean ISSHOW_P2PMODE = false;

	public static boolean add_mycamera = false;
	public static boolean isFirstCheckUpdate = true;

	/**
	 * Computed once at class load from the external storage root, so every folder below,
	 * DATA_SAVE_URL included, sits under this one KEEPERLIVE directory.
	 */
	public static final String PHOTO_SAVE_URL = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/KEEPERLIVE/";
	public static final String UPDATE_APPLICATION_SAVE_URL = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/KEEPERLIVE/Download/";
	/** Setting (system property, host:port) for the app-update server, in place of its two hosts. */
	public static final String UPDATE_SERVER_KEY = "keeper.update.server";
	/**
	 * These are the defaults until onCreate replaces them; the plain fields hold the first host's
	 * URLs and the _OUT fields hold the second host's.
	 */
	public static String UPDATE_APPLICATION_SERVER_TXT_URL = "http://203.0.113.10/android/00/13/00/updateList.txt";
	public static String UPDATE_APPLICATION_SERVER_APK_URL = "http://203.0.113.10/android/00/13/00/";
	public static String UPDATE_APPLICATION_SERVER_APK_NAME = "KEEPERLIVE_";

	public static String UPDATE_APPLICATION_SERVER_TXT_URL_OUT = "http://203.0.113.20/android/00/13/00/updateList.txt";
	public static String UPDATE_APPLICATION_SERVER_APK_URL_OUT = "http://203.0.113.20/android/00/13/00/";

	/** Folders of the data kept per device (SerializableDataUtil, the door bell pictures). */
	public static final String DATA_SAVE_URL = PHOTO_SAVE_URL + "data/";
	public static final String DATA_ALBUM_SAVE_URL = DATA_SAVE_URL + "album/";
	public static final String DATA_CATEGORY_SAVE_URL = DATA_SAVE_URL + "category/";
	public static final String DATA_COLLECTION_ALBUM_URL = DATA_SAVE_URL + "collection/";
	public static final String DATA_DOOR_BELL_LOG_URL = DATA_SAVE_URL + "doorbelllog/";
	public static final String DATA_DOOR_BELL_IMAGE_URL = DATA_SAVE_URL + "doorbellimage/";
	public static final String DATA_FINGER_LOCK_URL = DATA_SAVE_URL + "fingerlock/";
	public static final String DATA_SEARCH_HISTORY_SAVE_URL = DATA_SAVE_URL + "searchhistory/";

	/** The product variant code (the "13" of the update server path); UIFuntionUtil keys features on it. */
	public static String versionNameSub = "13";
	/** UID of the device whose live view is open, "" when none. */
	public static String currentDeviceLive = "";
	/** UID of the device whose alarm opened the app from a push. */
	public static String messageUID = "";
	public static boolean fromReceiver = false;
	/** Push type a device gets until the user picks one (0 turns pushes off). */
	public static int DefaultReceiverType = 1;
	public static int APP_ICON = R.drawable.ic_launcher;
	public static boolean ISXMLYFROMNET = true;
	public static boolean ISVRHARDDECODE = false;
	public static boolean isMultiChannelDecoding = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else so that code called from the later steps can already reach the
		// application through getInstance.
		UbiaApplication.instance = this;
		// the push receivers read the settings before any screen has started
		PreferenceUtil.getInstance().init(this);

		// The setting UPDATE_SERVER_KEY (host:port) stands for both update hosts
		String updateServer = System.getProperty(UPDATE_SERVER_KEY);
		// With the property set, the first-host and second-host URLs point at the same host, and
		// since the thread below is the else branch, no lookup runs.
		if (updateServer != null) {
			UPDATE_APPLICATION_SERVER_TXT_URL = UPDATE_APPLICATION_SERVER_TXT_URL_OUT = "http://" + updateServer
					+ "/android/00/13/00/updateList.txt";
			UPDATE_APPLICATION_SERVER_APK_URL = UPDATE_APPLICATION_SERVER_APK_URL_OUT = "http://" + updateServer
					+ "/android/00/13/00/";
		} else
		// Resolve the update server hosts and rebuild the update URLs from their addresses
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread because name lookups block. Until it finishes, or if
				// either lookup throws, readers see the default URLs. Both lookups come before any
				// assignment, so one failing host leaves all four URLs unchanged.
				try {
					InetAddress mm = InetAddress.getByName("update-a.example");
					InetAddress m = InetAddress.getByName("update-b.example");
					String ip = mm.getHostAddress();
					String ip2 = m.getHostAddress();

					UbiaApplication.UPDATE_APPLICATION_SERVER_TXT_URL = "http://" + ip
							+ "/android/00/13/00/updateList.txt";
					UbiaApplication.UPDATE_APPLICATION_SERVER_APK_URL = "http://" + ip + "/android/00/13/00/";

					UbiaApplication.UPDATE_APPLICATION_SERVER_TXT_URL_OUT = "http://" + ip2
							+ "/android/00/13/00/updateList.txt";
					UbiaApplication.UPDATE_APPLICATION_SERVER_APK_URL_OUT = "http://" + ip2 + "/android/00/13/00/";

					Log.d("", "域名解析：" + ip + "   ip2:" + ip2);
				} catch (UnknownHostException e) {
					e.printStackTrace();
					Log.d("", "异常  域名解析：");
				}
			}
		}).start();

		PgyCrashManager.register(this);
		// whether a screen of the app is in front (FRONT_GROUND_ACTIVITY), which the door bell call push reads
		registerActivityLifecycleCallbacks(new ForegroundTracker());
		// keeps the push service's process alive
		try {
			startService(new Intent(this, JobWakeUpService.class));
		} catch (IllegalStateException e) {
			// not allowed while the process is started in the background
			Log.d("", "JobWakeUpService not started: " + e.getMessage());
		}
	}

	/** Counts the started screens and keeps FRONT_GROUND_ACTIVITY true while one is. */
	static class ForegroundTracker implements ActivityLifecycleCallbacks {
		/**
		 * Counts activities between onStart and onStop. During a switch the next screen starts
		 * before the previous one stops, so the count stays above zero. For example, A starts (1,
		 * true), B starts (2), A stops (1, still true), B stops (0, false).
		 */
		private int started;

		@Override
		public void onActivityStarted(Activity activity) {
			PreferenceUtil.getInstance().putBoolean("FRONT_GROUND_ACTIVITY", ++started > 0);
		}

		@Override
		public void onActivityStopped(Activity activity) {
			PreferenceUtil.getInstance().putBoolean("FRONT_GROUND_ACTIVITY", --started > 0);
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}

	/**
	 * Returns the static versionNameSub, so every instance sees the same value.
	 */
	public String getVersionNameSub() {
		return versionNameSub;
	}

	/** True when the phone's language is Chinese of China or Taiwan. */
	public static boolean isChinaSetting() {
		// Within Chinese only the country decides: zh_CN and zh_TW give true, zh_HK gives false.
		// getLanguage returns the lowercase code, so the exact "zh" compare matches.
		Locale locale = Locale.getDefault();
		return "zh".equals(locale.getLanguage())
				&& ("CN".equalsIgnoreCase(locale.getCountry()) || "TW".equalsIgnoreCase(locale.getCountry()));
	}

	public static UbiaApplication getInstance() {
		// Returns null until onCreate has run.
		return instance;
	}

	private static UbiaApplication instance;

}
