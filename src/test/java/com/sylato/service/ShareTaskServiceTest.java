/*
 * Tests the service that records queued cut tasks from a camera's playback. The first test
 * connects CAM, adds it to UbiaApplication.myDeviceList and queues tasks at its last two playback
 * events plus one for an unlisted UID. It then advances the main looper in 20 ms steps until the
 * service stops itself, and checks both pieces have data and the queue is empty. The second test
 * holds ShareTaskService.REC's monitor while the service starts, so main-looper work runs before
 * anything synchronized on REC can enter. piece() gives each task's file by its id.
 */
package com.sylato.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import p2p.sim.P2PNetwork;
import p2p.sim.PlaybackHandler;

@RunWith(RobolectricTestRunner.class)
public class ShareTaskServiceTest {
	static final String CAM = "SIMC-000001-AAAAA";

	/**
	 * Each piece is a file named by its task id under the app's cuttask folder on external
	 * storage.
	 */
	private static File piece(CutTaskManager.CutTask task) {
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.ubia/home/video/cuttask/" + task.id);
	}

	@Test
	public void theQueuedPiecesAreRecordedOneAfterTheOther() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CPPPPIPCChannelManagement m = CPPPPIPCChannelManagement.getInstance();
		m.StartPPPP("Living room", CAM, "admin", "admin", "");
		// This waits up to 300 × 10 ms = 3 s for the session. Nothing is asserted here; a camera
		// that never connects shows up as empty pieces below.
		for (int i = 0; i < 300 && !m.isConnected(CAM); i++) {
			Thread.sleep(10);
		}
		DeviceInfo camera = new DeviceInfo(CAM, "Living room", "admin", "admin", 0);
		UbiaApplication.myDeviceList.add(camera);
		List<int[]> events = PlaybackHandler.events(P2PNetwork.camera(CAM));
		// An event's first field times 1000 gives the task's start. The last event is queued first
		// and the one before it second.
		CutTaskManager.CutTask first = CutTaskManager.addTask(camera.UID, events.get(events.size() - 1)[0] * 1000L, 1);
		CutTaskManager.CutTask second = CutTaskManager.addTask(camera.UID, events.get(events.size() - 2)[0] * 1000L, 1);
		// a camera that is not in the list is passed over
		CutTaskManager.addTask("SIMX-UNKNOWN", events.get(0)[0] * 1000L, 1);

		// startCommand(0, 1) passes no flags and start id 1.
		ShareTaskService service = Robolectric.buildService(ShareTaskService.class).create().startCommand(0, 1).get();
		// At most 500 steps. Each step moves the looper clock 20 ms and sleeps 20 ms, so the
		// worker's frames and the main looper's timers keep roughly in step for up to about 10 s.
		for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
			// the clock goes on about as fast as the camera's frames come
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertTrue(piece(first).length() > 0);
		assertTrue(piece(second).length() > 0);
		// The queue is empty only if the unlisted camera's task was also taken off.
		assertTrue(CutTaskManager.isEmpty());
	}

	@Test
	public void aPieceOfACameraNoLongerListedEndsTheWorkEvenWhenItsEndComesAtOnce() throws Exception {
		CutTaskManager.addTask("SIMX-UNKNOWN", System.currentTimeMillis(), 1);
		ShareTaskService service;
		// the main thread gets to the piece's end before the worker waits for it
		synchronized (ShareTaskService.REC) {
			service = Robolectric.buildService(ShareTaskService.class).create().startCommand(0, 1).get();
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// At most 100 steps. The check comes after the loop, so a service that never stops fails
		// the assert below.
		for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
