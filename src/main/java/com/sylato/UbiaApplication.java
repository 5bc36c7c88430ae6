package com.sylato;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.pgyersdk.crash.PgyCrashManager;
import com.sylato.bean.DeviceInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UbiaApplication extends Application {
	public static Context context;
	public static List<DeviceInfo> myDeviceList = Collections.synchronizedList(new ArrayList<>());
	public static List<MyCamera> CameraList = new ArrayList<>();
	public static Boolean DEBUG = true;
	public static Boolean ISWEB = false;
	public static Boolean ISCLIENTB = false;
	public static Boolean ISMATCHCODING = false;
	public static Boolean ISSHOW_P2PMODE = false;

	public static boolean add_mycamera = false;
	public static boolean isFirstCheckUpdate = true;

	public static final String PHOTO_SAVE_URL = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/KEEPERLIVE/";
	public static final String UPDATE_APPLICATION_SAVE_URL = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/KEEPERLIVE/Download/";
	public static String UPDATE_APPLICATION_SERVER_TXT_URL = "http://203.0.113.10/android/00/13/00/updateList.txt";
	public static String UPDATE_APPLICATION_SERVER_APK_URL = "http://203.0.113.10/android/00/13/00/";
	public static String UPDATE_APPLICATION_SERVER_APK_NAME = "KEEPERLIVE_";

	public static String UPDATE_APPLICATION_SERVER_TXT_URL_OUT = "http://203.0.113.20/android/00/13/00/updateList.txt";
	public static String UPDATE_APPLICATION_SERVER_APK_URL_OUT = "http://203.0.113.20/android/00/13/00/";

	@Override
	public void onCreate() {
		super.onCreate();
		UbiaApplication.instance = this;

		// Resolve the update server hosts and rebuild the update URLs from their addresses
		new Thread(new Runnable() {
			@Override
			public void run() {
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
	}

	public static UbiaApplication getInstance() {
		return instance;
	}

	private static UbiaApplication instance;

}
