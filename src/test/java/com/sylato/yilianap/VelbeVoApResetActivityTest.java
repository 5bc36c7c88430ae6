/*
 * Walks the access-point setup through four screens in order: the reset screen, the hotspot
 * connect screen, the network picker and the sending screen. Each screen is built from the intent
 * the one before it started. The phone's Wi-Fi is switched with the shared onWifi helper wherever
 * the real phone would change network. The await helper from the sound-wave test advances the main
 * looper while the simulated camera answers on other threads. The network name and password given
 * to the handler are set once for the class, and the test types the same pair, so the flow ends on
 * the naming screen with the setup camera's UID.
 */
package com.sylato.yilianap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;

import com.keeper.keeperlive.R;
import com.sylato.bean.KeeperApWifiInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.keeperap.KeerperApConnectActivity;
import com.velbevo.ConfigAddDeviceInfoActivity;
import com.velbevo.FastConfigureKeeperCameraActivity;
import com.velbevo.FastConfigureKeeperCameraActivityTest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import p2p.sim.P2PNetwork;
import p2p.sim.WifiConfigHandler;

/** Access point: the phone joins the camera's hotspot, picks the camera's home network and hands it over. */
@RunWith(RobolectricTestRunner.class)
public class VelbeVoApResetActivityTest {
	private ActivityController<VelbeVoSelectWifiActivity> select;
	private ActivityController<FastConfigureKeeperCameraActivity> send;

	@BeforeClass
	public static void theCamerasAreOnThisMachine() {
		// Sends the LAN search to the loopback address, since the simulated cameras run on this
		// machine.
		System.setProperty("lan.search.addr", "127.0.0.1");
		P2PNetwork.cameras();
		// The simulated configuration handler is given HomeNet and secret, the same pair the test
		// types and expects to see handed over.
		WifiConfigHandler.receive("HomeNet", "secret");
	}

	@After
	public void close() {
		select.pause().stop().destroy();
		// send is only built at the last step, so it may still be null when teardown runs.
		if (send != null) {
			send.pause().stop().destroy();
		}
	}

	@Test
	public void theCameraGetsTheHomeNetworkThroughItsHotspot() throws Exception {
		// Robolectric's media player needs media info for a source before it plays it, so every
		// sound the screens play gets a 500 ms length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// The camera list starts empty for this run.
		MainCameraFragment.DeviceList.clear();
		FastConfigureKeeperCameraActivityTest.onWifi("HomeNet", "192.168.1.20");
		// enterType 2 is checked again on the hand-over intent three screens later.
		Activity reset = Robolectric.buildActivity(VelbeVoApResetActivity.class,
				new Intent().putExtra("addType", 0).putExtra("enterType", 2)).setup().get();
		reset.findViewById(R.id.camera_reset_next).performClick();
		Intent connect = shadowOf(reset).getNextStartedActivity();
		assertEquals(KeerperApConnectActivity.class.getName(), connect.getComponent().getClassName());

		// the phone joins the camera's hotspot, whose gateway is the camera
		FastConfigureKeeperCameraActivityTest.onWifi(object.p2pipcam.a.a.a, "127.1.1.5");
		Activity hotspot = Robolectric.buildActivity(KeerperApConnectActivity.class, connect).setup().get();
		hotspot.findViewById(R.id.camera_reset_next).performClick();
		Intent list = shadowOf(hotspot).getNextStartedActivity();
		assertEquals(VelbeVoSelectWifiActivity.class.getName(), list.getComponent().getClassName());
		// The camera address handed to the picker is on the 127.1.1 network the phone was given on
		// the hotspot.
		assertEquals("127.1.1.1", list.getStringExtra("ipstring"));

		select = Robolectric.buildActivity(VelbeVoSelectWifiActivity.class, list).setup();
		final ListView networks = (ListView) select.get().findViewById(R.id.device_wifi_list);
		// The picker fills its list from the camera's answer, which arrives on another thread.
		// Three networks are expected, with Office-5G second.
		FastConfigureKeeperCameraActivityTest.await(() -> networks.getAdapter().getCount() == 3);
		assertEquals("Office-5G", ((KeeperApWifiInfo) networks.getAdapter().getItem(1)).mWifiName);
		// Row 0 is picked, and the hand-over then carries HomeNet as its SSID.
		networks.getAdapter().getView(0, null, networks).performClick();
		((EditText) select.get().findViewById(R.id.wifi_pwd_edit)).setText("secret");
		select.get().findViewById(R.id.camera_reset_next).performClick();
		Intent handOver = shadowOf(select.get()).getNextStartedActivity();
		assertEquals("HomeNet", handOver.getStringExtra("ssidStr"));
		assertEquals(2, handOver.getIntExtra("enterType", -1));

		send = Robolectric.buildActivity(FastConfigureKeeperCameraActivity.class, handOver).setup();
		final WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Activity.WIFI_SERVICE);
		// the camera took the network: the app joins the phone to it
		FastConfigureKeeperCameraActivityTest.await(() -> !wm.getConfiguredNetworks().isEmpty());
		// The shadow Wi-Fi manager does not change the connection by itself, so onWifi reports the
		// phone on HomeNet, as the joining would.
		FastConfigureKeeperCameraActivityTest.onWifi("HomeNet", "192.168.1.20");
		final Activity sending = send.get();
		// The sending screen starts the naming screen by itself. peek waits without taking the
		// intent, and the next line takes it.
		FastConfigureKeeperCameraActivityTest.await(() -> shadowOf(sending).peekNextStartedActivity() != null);
		Intent naming = shadowOf(sending).getNextStartedActivity();
		assertEquals(ConfigAddDeviceInfoActivity.class.getName(), naming.getComponent().getClassName());
		assertEquals(FastConfigureKeeperCameraActivityTest.SETUP_CAMERA, naming.getStringExtra("scanResult"));
	}
}
