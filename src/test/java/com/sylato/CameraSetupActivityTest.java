/*
 * Walks the hotspot setup flow: the phone's Wi-Fi scan shows a home network and a camera's
 * hotspot, and the user picks the hotspot. The simulated camera found behind it lists the networks
 * it sees, and the user picks the home network and types its password. The camera then takes the
 * network, a progress dialog shows while the phone's Wi-Fi restarts, and after 10 seconds the
 * naming screen opens with the camera's UID. Finishing there stores the camera with the password
 * "admin" and returns to the main screen. A second test feeds a raw network-list reply straight to
 * the screen to check how unnamed entries are filtered.
 */
package com.sylato;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.keeper.keeperlive.R;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.widget.MyProgressBar;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;

import java.time.Duration;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

import p2p.sim.P2PNetwork;

/** Hotspot setup: a camera's own hotspot is joined, the camera is found and given the home Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class CameraSetupActivityTest {
	/**
	 * The UID the simulated camera behind the hotspot reports; the naming screen must receive
	 * exactly this value.
	 */
	static final String CAMERA = "KEEPSETUP00000000001";

	@BeforeClass
	public static void theCamerasAreOnThisMachine() {
		// Points the LAN search at this machine and starts the simulated cameras before any screen
		// opens.
		System.setProperty("lan.search.addr", "127.0.0.1");
		P2PNetwork.cameras();
	}

	@Test
	public void theJoinedCameraGetsTheHomeWifiAndIsNamedAndSaved() throws Exception {
		// Emptied so the camera is not already known from another test.
		MainCameraFragment.DeviceList.clear();
		final WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE);
		shadowOf(wm).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -50, 2412),
				ShadowScanResult.newInstance("MyAPKEEPSETUP", "00:11:22:33:44:66", "[ESS]", -40, 2437)));
		ActivityController<CameraSetupActivity> c = Robolectric.buildActivity(CameraSetupActivity.class).setup();
		final CameraSetupActivity setup = c.get();
		final ListView hotspots = (ListView) setup.findViewById(R.id.lstEventList);
		// More adapter rows than header and footer views means at least one hotspot row has
		// arrived.
		FastConfigureCameraActivityTest.await(() -> hotspots.getAdapter().getCount() > hotspots.getHeaderViewsCount() + hotspots.getFooterViewsCount());
		// The first hotspot row sits after the header views, and performItemClick takes positions
		// that include those headers.
		int row = hotspots.getHeaderViewsCount();
		hotspots.performItemClick(hotspots.getAdapter().getView(row, null, hotspots), row, row);

		// the camera found behind the hotspot lists the networks it sees
		FastConfigureCameraActivityTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null);
		// The home network comes first among the networks the camera reports.
		assertEquals("HomeNet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) password.findViewById(R.id.edtNewPassword)).setText("secret");
		password.findViewById(R.id.btnOK).performClick();

		// the camera took the network: the phone's Wi-Fi restarts and after 10 s the naming screen opens
		FastConfigureCameraActivityTest.await(() -> ShadowDialog.getLatestDialog() instanceof MyProgressBar
				&& ShadowDialog.getLatestDialog().isShowing());
		// Moves the main looper on by the 10 s delay, after which the naming screen is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Intent naming = shadowOf(setup).getNextStartedActivity();
		assertEquals(AddDeivceConfigureActivity.class.getName(), naming.getComponent().getClassName());
		assertEquals(CAMERA, naming.getStringExtra("selectUID"));

		AddDeivceConfigureActivity configure = Robolectric.buildActivity(AddDeivceConfigureActivity.class, naming).setup().get();
		configure.findViewById(R.id.finish_tv).performClick();
		// Finishing the naming screen stores the camera with the password "admin".
		assertTrue(AddDeivceMatchActivityTest.stored(CAMERA, "admin"));
		assertEquals(MainActivity.class.getName(), shadowOf(configure).getNextStartedActivity().getComponent().getClassName());
		c.destroy();
	}

	@Test
	public void networksWithoutANameAreLeftOutOfTheChooser() {
		ActivityController<CameraSetupActivity> c = Robolectric.buildActivity(CameraSetupActivity.class).setup();
		String[] names = { "HomeNet", "", "Guest" };
		// Builds the reply by hand: a 4-byte little-endian count followed by one 36-byte slot per
		// network. For three names that is 4 + 3 × 36 = 112 bytes, and copyOf fills the slots with
		// zeros.
		byte[] list = Arrays.copyOf(Packet.intToByteArray_Little(names.length), 4 + names.length * 36);
		for (int i = 0; i < names.length; i++) {
			// Each entry is serialized by SWifiAp and copied into its own 36-byte slot; the middle
			// entry has an empty name.
			byte[] ap = new AVIOCTRLDEFs.SWifiAp(names[i].getBytes(), (byte) 1, (byte) 4, (byte) 60, (byte) 1).toByteArray();
			System.arraycopy(ap, 0, list, 4 + i * 36, 36);
		}
		c.get().receiveIOCtrlData(CAMERA, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTWIFIAP_RESP, list);
		// Lets the screen's posted work run so the chooser dialog is showing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The unnamed entry is dropped and the other two keep their order.
		assertArrayEquals(new CharSequence[] { "HomeNet", "Guest" }, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
		c.destroy();
	}
}
