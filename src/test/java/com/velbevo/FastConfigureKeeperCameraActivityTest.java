/*
 * Walks the sound-wave setup. The phone is put on a simulated Wi-Fi, and the wave screen passes
 * its SSID to the Wi-Fi select screen. That screen refuses to go on without a password, then
 * stores it and passes it as "key" to FastConfigureKeeperCameraActivity. Tapping the sending
 * screen's animation layout leads to the naming screen for SETUP_CAMERA, where the camera is named
 * and saved. The second test covers mismatched passwords on the naming screen. The sending
 * screen's controller is kept in a field so @After can pause, stop and destroy it.
 */
package com.velbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;

import com.keeper.keeperlive.R;
import com.sylato.AddDeivceMatchActivityTest;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.PreferenceUtil;
import com.sylato.util.StringUtils;
import com.sylato.yilianap.VelbeVoVoiceWaveActivity;
import com.sylato.yilianap.VelbeVoVoiceWaveSelectWifiActivity;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import p2p.sim.P2PNetwork;
import p2p.sim.WifiConfigHandler;

/** Sound wave: the phone's Wi-Fi and its password are sent, the camera comes online and is saved. */
@RunWith(RobolectricTestRunner.class)
public class FastConfigureKeeperCameraActivityTest {
	/**
	 * The UID the sending screen must report in "scanResult", checked after the sound wave.
	 */
	public static final String SETUP_CAMERA = "SIMC-000006-FFFFF";
	private ActivityController<FastConfigureKeeperCameraActivity> keeper;

	@BeforeClass
	public static void theCamerasAreOnThisMachine() {
		// The LAN search address is set before any camera search so the search stays on this
		// machine.
		System.setProperty("lan.search.addr", "127.0.0.1");
		P2PNetwork.cameras();
		// These are the same network name and password the test enters below.
		WifiConfigHandler.receive("HomeNet", "secret");
	}

	/** The phone is joined to this network, at this address. */
	public static void onWifi(String ssid, String ip) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		WifiManager wm = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
		// The shadowed connection info carries the SSID and address. The scan results hold that
		// one network as WPA2 at 2412 MHz and -50 dBm.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setInetAddress(InetAddress.getByName(ip));
		shadowOf(wm).setConnectionInfo(info);
		shadowOf(wm).setScanResults(Arrays.asList(ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -50, 2412)));
		// The connectivity broadcast makes registered receivers look at the new connection.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Waits (20 s at most), letting the main looper's clock run 100 ms a step, until the condition holds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		// Thrown as an AssertionError so JUnit reports a timeout as a failure.
		throw new AssertionError("timed out");
	}

	@Before
	public void sounds() {
		// Each sound reports a 500 ms duration and no preparation delay, so playback can reach its
		// end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// The static device list is cleared so the save check reads only this test's camera.
		MainCameraFragment.DeviceList.clear();
	}

	@After
	public void close() {
		if (keeper != null) {
			// Tests that fail before building the sending screen leave keeper null, so it is
			// checked first.
			keeper.pause().stop().destroy();
		}
	}

	@Test
	public void theSoundWaveBringsTheCameraOnlineAndItIsNamedAndSaved() throws Exception {
		onWifi("HomeNet", "192.168.1.20");
		Activity wave = Robolectric.buildActivity(VelbeVoVoiceWaveActivity.class).setup().get();
		wave.findViewById(R.id.camera_reset_next).performClick();
		Intent next = shadowOf(wave).getNextStartedActivity();
		assertEquals("HomeNet", next.getStringExtra("ssid"));

		Activity select = Robolectric.buildActivity(VelbeVoVoiceWaveSelectWifiActivity.class, next).setup().get();
		// The broadcast is sent again now that the select screen exists, and the looper is idled
		// to deliver it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		select.findViewById(R.id.camera_reset_next).performClick();
		// With no password typed, a toast is shown and no screen starts.
		assertEquals(select.getString(R.string.tips_dev_security_code), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(select).getNextStartedActivity());

		((EditText) select.findViewById(R.id.wifi_pwd_edit)).setText("secret");
		select.findViewById(R.id.save_wifi_pwd_ll).performClick();
		select.findViewById(R.id.camera_reset_next).performClick();
		assertEquals("secret", PreferenceUtil.getInstance().getString("HomeNet"));
		Intent send = shadowOf(select).getNextStartedActivity();
		assertEquals("secret", send.getStringExtra("key"));

		keeper = Robolectric.buildActivity(FastConfigureKeeperCameraActivity.class, send).setup();
		final Activity sending = keeper.get();
		sending.findViewById(R.id.ll_layout_anim).performClick();
		// peekNextStartedActivity leaves the intent in place, so the next line can still take it.
		await(() -> shadowOf(sending).peekNextStartedActivity() != null);
		Intent naming = shadowOf(sending).getNextStartedActivity();
		assertEquals(ConfigAddDeviceInfoActivity.class.getName(), naming.getComponent().getClassName());
		assertEquals(SETUP_CAMERA, naming.getStringExtra("scanResult"));

		Activity screen = Robolectric.buildActivity(ConfigAddDeviceInfoActivity.class, naming).setup().get();
		((EditText) screen.findViewById(R.id.login_camera_name_et)).setText("Nursery");
		((EditText) screen.findViewById(R.id.login_pwd_et2)).setText("newpass");
		screen.findViewById(R.id.finish_bt).performClick();
		// The naming screen ends with result code 1114 once the camera is saved.
		assertEquals(1114, shadowOf(screen).getResultCode());
		// The stored entry is found under the UID after dealUIDData, with the new password.
		assertTrue(AddDeivceMatchActivityTest.stored(StringUtils.dealUIDData(SETUP_CAMERA), "newpass"));
	}

	@Test
	public void passwordsThatDoNotMatchAreRefusedWithoutASpinner() throws Exception {
		Intent naming = new Intent().putExtra("scanResult", SETUP_CAMERA);
		// ConfigAndShowAddDeviceInfoActivity is built straight from an intent carrying only
		// scanResult.
		Activity screen = Robolectric.buildActivity(ConfigAndShowAddDeviceInfoActivity.class, naming).setup().get();
		((EditText) screen.findViewById(R.id.login_pwd_et)).setText("newpass");
		((EditText) screen.findViewById(R.id.login_pwd_et2)).setText("other");
		screen.findViewById(R.id.finish_bt).performClick();
		assertEquals(screen.getString(R.string.tips_new_passwords_do_not_match), ShadowToast.getTextOfLatestToast());
		// This passes when no dialog was ever shown, or when the latest one is closed.
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}
}
