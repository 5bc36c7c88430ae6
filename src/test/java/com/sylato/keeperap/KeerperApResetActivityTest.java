/*
 * Walks the Keeper hotspot flow against simulated cameras on the local machine: the reset screen,
 * then the connect screen, then naming. FastConfigureKeeperCameraActivityTest.onWifi sets the
 * current network. While the phone is not on the camera's hotspot, the next button opens the Wi-Fi
 * settings. A direct LAN search finds a camera and opens ConfigAddDeviceInfoActivity, whose finish
 * button saves it. Class setup points LAN search at loopback and gives this test its own ports
 * before the simulated cameras start.
 */
package com.sylato.keeperap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.keeper.keeperlive.R;
import com.sylato.AddDeivceLanSearchActivityTest;
import com.sylato.AddDeivceMatchActivityTest;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.StringUtils;
import com.velbevo.ConfigAddDeviceInfoActivity;
import com.velbevo.FastConfigureKeeperCameraActivityTest;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import p2p.sim.P2PNetwork;

/** Keeper hotspot: wait for the hotspot, or find the camera on the LAN and name it. */
@RunWith(RobolectricTestRunner.class)
public class KeerperApResetActivityTest {

	@BeforeClass
	public static void theCamerasAreOnThisMachine() throws Exception {
		// Loopback keeps the searches on this machine.
		System.setProperty("lan.search.addr", "127.0.0.1");
		// searches go to this test's own responder (the other test runs on this machine keep theirs)
		System.setProperty("lan.search.port", String.valueOf(AddDeivceLanSearchActivityTest.freePort()));
		// The cameras start after the search port is set, since their responder is the one the
		// searches must reach.
		P2PNetwork.cameras();
		// answers come to a port of this test's own (a home screen another test left open keeps its own)
		System.setProperty("lan.search.reply.port", String.valueOf(AddDeivceLanSearchActivityTest.freePort()));
	}

	@Test
	public void aCameraFoundOnTheLanIsNamedAndSaved() throws Exception {
		// The shared camera list is emptied so that it holds only what this flow adds.
		MainCameraFragment.DeviceList.clear();
		// This is a home network, not the camera's hotspot, so the next button must not move on.
		FastConfigureKeeperCameraActivityTest.onWifi("HomeNet", "192.168.1.20");
		Activity reset = Robolectric.buildActivity(KeerperApResetActivity.class).setup().get();
		reset.findViewById(R.id.camera_reset_next).performClick();
		Intent connect = shadowOf(reset).getNextStartedActivity();
		final Activity wait = Robolectric.buildActivity(KeerperApConnectActivity.class, connect).setup().get();

		// not on the camera's hotspot yet: the Wi-Fi settings open
		wait.findViewById(R.id.camera_reset_next).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(wait).getNextStartedActivity().getAction());

		wait.findViewById(R.id.direct_ll).performClick();
		// LAN answers arrive on other threads, so the start of the naming screen is awaited.
		FastConfigureKeeperCameraActivityTest.await(() -> shadowOf(wait).peekNextStartedActivity() != null);
		Intent naming = shadowOf(wait).getNextStartedActivity();
		assertEquals(ConfigAddDeviceInfoActivity.class.getName(), naming.getComponent().getClassName());
		String uid = naming.getStringExtra("scanResult");
		// The scanned uid must belong to a simulated camera that is online.
		assertTrue(P2PNetwork.camera(uid).online);
		// Two more seconds of clock must start nothing further, so the search result leads to the
		// naming screen only once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(wait).peekNextStartedActivity());

		Activity name = Robolectric.buildActivity(ConfigAddDeviceInfoActivity.class, naming).setup().get();
		name.findViewById(R.id.finish_bt).performClick();
		// finish_bt must set this result code and store the camera under the uid as
		// StringUtils.dealUIDData returns it, with the admin account.
		assertEquals(1114, shadowOf(name).getResultCode());
		assertTrue(AddDeivceMatchActivityTest.stored(StringUtils.dealUIDData(uid), "admin"));
	}

	@Test
	public void leavingTheHotspotForAnotherNetworkSendsTheUserBackToTheWifiSettings() throws Exception {
		FastConfigureKeeperCameraActivityTest.onWifi("HomeNet", "192.168.1.20");
		Activity reset = Robolectric.buildActivity(KeerperApResetActivity.class).setup().get();
		reset.findViewById(R.id.camera_reset_next).performClick();
		Intent connect = shadowOf(reset).getNextStartedActivity();
		Activity wait = Robolectric.buildActivity(KeerperApConnectActivity.class, connect).setup().get();
		wait.findViewById(R.id.camera_reset_next).performClick();
		// The first Wi-Fi settings intent is consumed here, so the final assertion sees only the
		// one from the later click.
		shadowOf(wait).getNextStartedActivity();

		// Joining the hotspot and then leaving it for another network must send the user back, so
		// next opens the Wi-Fi settings again.
		FastConfigureKeeperCameraActivityTest.onWifi("IPC_KEEPSETUP", "192.168.10.5");
		// Each network change is handled on the main looper before the next one is made.
		shadowOf(Looper.getMainLooper()).idle();
		FastConfigureKeeperCameraActivityTest.onWifi("HomeNet", "192.168.1.20");
		shadowOf(Looper.getMainLooper()).idle();
		wait.findViewById(R.id.camera_reset_next).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(wait).getNextStartedActivity().getAction());
	}
}
