package com.velbevo;

import static com.sylato.SimTestSupport.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sylato.SimTestSupport;
import com.sylato.bean.DeviceInfo;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Monitor;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import p2p.sim.MediaFrames;
import p2p.sim.P2PNetwork;
import p2p.sim.SimCamera;

@RunWith(RobolectricTestRunner.class)
public class LiveViewReconnectTest {
	/** Reconnects are only made for real camera UIDs: 20 characters. */
	static final String CAM = "KEEPSETUP00000000001";

	@After
	public void stopTheStreams() {
		CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(CAM);
		SimTestSupport.releaseListeners();
	}

	/** One row of the monitor's last frame: the camera's moving bar. */
	private static int[] row(LiveViewYLianIPCActivity a) {
		Bitmap frame = ((Monitor) ReflectionHelpers.getField(a, "monitor")).getLastPlayingView();
		if (frame == null || frame.getWidth() != MediaFrames.WIDTH) {
			return null;
		}
		int[] row = new int[MediaFrames.WIDTH];
		frame.getPixels(row, 0, MediaFrames.WIDTH, 0, MediaFrames.HEIGHT / 2, MediaFrames.WIDTH, 1);
		return row;
	}

	/** The live view of the connected camera, once it draws the camera's video. */
	private static LiveViewYLianIPCActivity open() throws Exception {
		DeviceInfo device = SimTestSupport.connect(CAM, "Hallway");
		SimTestSupport.onTop(LiveViewYLianIPCActivity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveViewYLianIPCActivity.class)
				.putExtra("dev_uid", CAM).putExtra("dev_uuid", device.UUID).putExtra("dev_nickName", "Hallway")
				.putExtra("conn_status", device.Status).putExtra("view_acc", "admin").putExtra("view_pwd", "admin")
				.putExtra("camera_channel", 0);
		final LiveViewYLianIPCActivity a = Robolectric.buildActivity(LiveViewYLianIPCActivity.class, intent).setup().get();
		SimTestSupport.onTop(LiveViewYLianIPCActivity.class);
		await(() -> row(a) != null);
		return a;
	}

	@Test
	public void whenTheSessionDropsTheScreenReconnectsAndTheVideoResumes() throws Exception {
		SimCamera camera = P2PNetwork.camera(CAM);
		final LiveViewYLianIPCActivity a = open();

		camera.dropSessions();
		final Dialog loading = ReflectionHelpers.getField(a, "progressBar");
		await(() -> (Boolean) ReflectionHelpers.getField(a, "isReconnecting") && loading.isShowing());
		Thread.sleep(300);
		final int[] frozen = row(a);
		// a new session, then frames drawn again: the bar moves on from where the video stopped
		await(() -> camera.sessionCount() > 0 && !Arrays.equals(frozen, row(a)));
		await(() -> !(Boolean) ReflectionHelpers.getField(a, "isReconnecting") && !loading.isShowing());
		assertTrue(CPPPPIPCChannelManagement.getInstance().isConnected(CAM));
	}

	@Test
	public void whileTheCameraIsAwayTheScreenTriesAgainEveryFiveSecondsUntilItIsBack() throws Exception {
		SimCamera camera = P2PNetwork.camera(CAM);
		final LiveViewYLianIPCActivity a = open();

		// the camera loses its network and stays away through the first attempt (made a second after the drop)
		camera.online = false;
		try {
			camera.dropSessions();
			await(() -> (Boolean) ReflectionHelpers.getField(a, "isReconnecting"));
			Thread.sleep(2000);
		} finally {
			camera.online = true;
		}
		final int[] frozen = row(a);
		// five seconds on, the next attempt finds it back and the video moves again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		await(() -> camera.sessionCount() > 0 && !Arrays.equals(frozen, row(a)));
		await(() -> !(Boolean) ReflectionHelpers.getField(a, "isReconnecting"));
	}
}
