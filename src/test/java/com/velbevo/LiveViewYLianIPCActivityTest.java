package com.velbevo;

import static com.sylato.SimTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import com.sylato.UbiaApplication;

import java.io.File;
import java.time.Duration;

import com.sylato.SimTestSupport;
import com.keeper.keeperlive.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.widget.PTZCtlView;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Monitor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import p2p.sim.MediaFrames;
import p2p.sim.P2PNetwork;
import p2p.sim.PresetHandler;
import p2p.sim.SimCamera;

@RunWith(RobolectricTestRunner.class)
public class LiveViewYLianIPCActivityTest {
	static final String CAM = "SIMC-000001-AAAAA";
	private SimCamera camera;
	private DeviceInfo device;

	@Before
	public void connectTheCamera() throws Exception {
		camera = P2PNetwork.camera(CAM);
		device = SimTestSupport.connect(CAM, "Living room");
		SimTestSupport.onTop(LiveViewYLianIPCActivity.class);
	}

	@After
	public void stopTheStreams() {
		// the simulated camera outlives the test: the next test starts its video and audio afresh
		CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(CAM);
	}

	/** Opens the live view as the camera list's row tap does: its manifest entry with the row's extras. */
	private LiveViewYLianIPCActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveViewYLianIPCActivity.class)
				.putExtra("dev_uid", CAM).putExtra("dev_uuid", device.UUID).putExtra("dev_nickName", "Living room")
				.putExtra("conn_status", device.Status).putExtra("view_acc", "admin").putExtra("view_pwd", "admin")
				.putExtra("camera_channel", 0);
		LiveViewYLianIPCActivity a = Robolectric.buildActivity(LiveViewYLianIPCActivity.class, intent).setup().get();
		SimTestSupport.onTop(LiveViewYLianIPCActivity.class);
		return a;
	}

	@Test
	public void drawsTheCamerasFrames() throws Exception {
		final LiveViewYLianIPCActivity a = open();
		waitForFrames(a);
		Bitmap frame = ((Monitor) ReflectionHelpers.getField(a, "monitor")).getLastPlayingView();
		assertEquals(MediaFrames.HEIGHT, frame.getHeight());
	}

	private static void rotate(int rotation) {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		shadowOf(wm.getDefaultDisplay()).setRotation(rotation);
	}

	@Test
	public void landscapeDrawsFramesAndThePadTurnsTheCamera() throws Exception {
		rotate(Surface.ROTATION_90);
		final LiveViewYLianIPCActivity a = open();
		assertTrue((Boolean) ReflectionHelpers.getField(a, "isLandscape"));
		PTZCtlView pad = (PTZCtlView) a.findViewById(R.id.mycircle);
		pad.layout(0, 0, 200, 200);
		long t = SystemClock.uptimeMillis();
		// a press on the pad's left edge turns the camera left (command 6)
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		await(() -> camera.setting("p" + AVIOCTRLDEFs.PARAM_PTZ, -1) == 6);
	}

	private static void waitForFrames(final LiveViewYLianIPCActivity a) throws Exception {
		await(() -> {
			Monitor monitor = ReflectionHelpers.getField(a, "monitor");
			// the camera's frames, not the snapshot the screen starts with
			return monitor != null && monitor.getLastPlayingView() != null
					&& monitor.getLastPlayingView().getWidth() == MediaFrames.WIDTH;
		});
	}

	private static File[] photos(final String suffix) {
		File[] files = new File(UbiaApplication.PHOTO_SAVE_URL + CAM).listFiles((d, n) -> n.endsWith(suffix));
		return files == null ? new File[0] : files;
	}

	@Test
	public void snapshotAndRecordingLandInTheCamerasPhotoFolder() throws Exception {
		final LiveViewYLianIPCActivity a = open();
		waitForFrames(a);
		a.findViewById(R.id.live_camera_fl).performClick();
		await(() -> photos(".jpg").length == 1);

		a.findViewById(R.id.live_video_fl).performClick();
		await(() -> photos(".mp4").length == 1);
		await(() -> photos(".mp4")[0].length() > 0);
		a.findViewById(R.id.live_video_fl).performClick();
		long size = photos(".mp4")[0].length();
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertTrue(size > 0 && photos(".mp4")[0].length() == size);
	}

	@Test
	public void listensAndTalksToTheCamera() throws Exception {
		final LiveViewYLianIPCActivity a = open();
		waitForFrames(a);
		a.findViewById(R.id.live_sound_vertical_rl).performClick();
		await(() -> (Boolean) ReflectionHelpers.getField(a, "audioPlaying"));

		// holding the talk button talks; the recorded audio reaches the camera
		android.view.View talk = a.findViewById(R.id.buttonIconL);
		long t = SystemClock.uptimeMillis();
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		await(() -> camera.setting("talkBytes", 0) > 0);
	}

	@Test
	public void listsAddsGoesToAndDeletesPresets() throws Exception {
		final LiveViewYLianIPCActivity a = open();
		final android.widget.ListView list = (android.widget.ListView) a.findViewById(R.id.presetListView);
		await(() -> list.getAdapter().getCount() == PresetHandler.presets(camera).size());

		// add: the name dialog sends the preset to the camera
		a.findViewById(R.id.add_preset_ll).performClick();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.EditText) dialog.findViewById(R.id.add_preset_name_et)).setText("Gate");
		dialog.findViewById(R.id.name_change_ok).performClick();
		await(() -> PresetHandler.presets(camera).stream().anyMatch(p -> "Gate".equals(p.name)));

		// go to and delete, from the first row of the list
		android.view.View row = list.getAdapter().getView(0, null, list);
		final int first = PresetHandler.presets(camera).get(0).index;
		row.findViewById(R.id.preset_name_tv).performClick();
		await(() -> camera.setting("ptzAt", 0) == first);
		final int count = PresetHandler.presets(camera).size();
		row.findViewById(R.id.del_tv).performClick();
		await(() -> PresetHandler.presets(camera).size() == count - 1);
	}

	@Test
	public void theSettingsButtonOpensTheDeviceSettings() throws Exception {
		final LiveViewYLianIPCActivity a = open();
		a.findViewById(R.id.right_image).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(com.sylato.DeviceInfoSettingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(CAM, next.getStringExtra("dev_uid"));
	}
}
