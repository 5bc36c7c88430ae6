package com.velbevo;

import static com.sylato.SimTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import com.sylato.UbiaApplication;

import java.io.File;
import java.time.Duration;

import com.sylato.Home;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import p2p.sim.MediaFrames;
import p2p.sim.MusicHandler;
import p2p.sim.P2PNetwork;
import p2p.sim.PresetHandler;
import p2p.sim.SimCamera;

@RunWith(RobolectricTestRunner.class)
public class LiveViewYLianIPCActivityTest {
	static final String CAM = "SIMC-000001-AAAAA";
	private SimCamera camera;
	private org.robolectric.android.controller.ActivityController<LiveViewYLianIPCActivity> screen;
	private DeviceInfo device;
	private final java.util.TimeZone zone = java.util.TimeZone.getDefault();

	@Before
	public void connectTheCamera() throws Exception {
		camera = P2PNetwork.camera(CAM);
		device = SimTestSupport.connect(CAM, "Living room");
		// as the camera list marks a connected camera
		device.online = true;
		SimTestSupport.onTop(LiveViewYLianIPCActivity.class);
		// the phone's microphone: a read waits for its 8000 samples a second
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking) {
				return record(size / 8, size);
			}

			@Override
			public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
				return record(size / 16, size);
			}
		});
	}

	private static int record(long millis, int size) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			return 0;
		}
		return size;
	}

	@After
	public void stopTheStreams() {
		UbiaApplication.versionNameSub = "13";
		UbiaApplication.ISVRHARDDECODE = false;
		java.util.TimeZone.setDefault(zone);
		rotate(Surface.ROTATION_0);
		// the screen is left, so its threads end
		if (screen != null && !screen.get().isDestroyed()) {
			screen.pause().stop().destroy();
		}
		// and its settings and password start over
		synchronized (camera) {
			camera.settings.clear();
		}
		camera.password = "admin";
		device.viewPassword = "admin";
		// the simulated camera outlives the test: the next test starts its video and audio afresh
		CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(CAM);
	}

	/** Opens the live view as the camera list's row tap does: its manifest entry with the row's extras. */
	private LiveViewYLianIPCActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveViewYLianIPCActivity.class)
				.putExtra("dev_uid", CAM).putExtra("dev_uuid", device.UUID).putExtra("dev_nickName", "Living room")
				.putExtra("conn_status", device.Status).putExtra("view_acc", "admin").putExtra("view_pwd", "admin")
				.putExtra("camera_channel", 0);
		screen = Robolectric.buildActivity(LiveViewYLianIPCActivity.class, intent).setup();
		LiveViewYLianIPCActivity a = screen.get();
		SimTestSupport.onTop(LiveViewYLianIPCActivity.class);
		return a;
	}

	@Test
	public void drawsTheCamerasFrames() throws Exception {
		final LiveViewYLianIPCActivity a = open();
		waitForFrames(a);
		Bitmap frame = ((Monitor) ReflectionHelpers.getField(a, "monitor")).getLastPlayingView();
		assertEquals(MediaFrames.HEIGHT, frame.getHeight());
		// the viewers: the sessions the camera has open, this phone's one
		await(() -> text(a, R.id.onlineText).equals("Online: 1"));
		assertEquals(1, camera.sessionCount());
	}

	private static void rotate(int rotation) {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		shadowOf(wm.getDefaultDisplay()).setRotation(rotation);
	}

	/** The phone is turned: the screen (which handles the change itself) takes its landscape layout. */
	private void turnToLandscape(LiveViewYLianIPCActivity a) {
		rotate(Surface.ROTATION_90);
		android.content.res.Configuration land = new android.content.res.Configuration(a.getResources().getConfiguration());
		land.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
		screen.configurationChange(land);
	}

	@Test
	public void thePadTurnsTheCameraInPortraitAndLandscapeDrawsFrames() throws Exception {
		final LiveViewYLianIPCActivity a = open();
		waitForFrames(a);
		// the portrait pad: a press on its right edge turns the camera right (command 3)
		PTZCtlView pad = (PTZCtlView) a.findViewById(R.id.mycircle);
		pad.layout(0, 0, 200, 200);
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 190, 100, 0));
		await(() -> camera.setting("p" + AVIOCTRLDEFs.PARAM_PTZ, -1) == 3);
		// the pad sends one command in 800 ms at most
		Thread.sleep(800);

		turnToLandscape(a);
		assertTrue((Boolean) ReflectionHelpers.getField(a, "isLandscape"));
		waitForFrames(a);
		pad = (PTZCtlView) a.findViewById(R.id.mycircle);
		pad.layout(0, 0, 200, 200);
		t = SystemClock.uptimeMillis();
		// a press on the pad's left edge turns the camera left (command 6)
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		await(() -> camera.setting("p" + AVIOCTRLDEFs.PARAM_PTZ, -1) == 6);
	}

	@Test
	public void zoomingChangesTheCamerasZoomAndTheViewShowsIt() throws Exception {
		// the variants that show the zoom on the picture
		UbiaApplication.versionNameSub = "12";
		final LiveViewYLianIPCActivity a = open();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		await(() -> (Boolean) ReflectionHelpers.getField(a, "deviceListLoaded"));
		// the zoom buttons are on the landscape controls
		turnToLandscape(a);
		a.findViewById(R.id.image_control_amplification_llayout).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		await(() -> camera.setting("p" + AVIOCTRLDEFs.PARAM_ZOOM, 10) == 11 && text(a, R.id.ptz_zoom_txt).equals("X1.1"));
	}

	private static void waitForFrames(final LiveViewYLianIPCActivity a) throws Exception {
		await(() -> {
			Monitor monitor = ReflectionHelpers.getField(a, "monitor");
			// the camera's frames, not the snapshot the screen starts with
			return monitor != null && monitor.getLastPlayingView() != null
					&& monitor.getLastPlayingView().getWidth() == MediaFrames.WIDTH;
		});
	}

	@Test
	public void theVolumeKeysSetTheCamerasSpeakerVolume() throws Exception {
		AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		shadowOf(am).setStreamMaxVolume(25);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 25, 0);
		final LiveViewYLianIPCActivity a = open();
		waitForFrames(a);
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		await(() -> camera.setting("p" + AVIOCTRLDEFs.PARAM_SPEAK, -1) != -1);
		assertEquals(255, camera.setting("p" + AVIOCTRLDEFs.PARAM_SPEAK, -1));
	}

	private static File[] photos(final String suffix) {
		File[] files = new File(UbiaApplication.PHOTO_SAVE_URL + CAM).listFiles((d, n) -> n.endsWith(suffix));
		return files == null ? new File[0] : files;
	}

	@Test
	public void snapshotsAreListedRecordingLandsInThePhotoFolderAndLeavingKeepsTheLastPicture() throws Exception {
		// the phone's storage is mounted, as usual; the launcher screen has set up the image loader
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		com.sylato.MainActivity.initImageLoader(RuntimeEnvironment.getApplication());
		final LiveViewYLianIPCActivity a = open();
		waitForFrames(a);
		// two snapshots (their names hold the second they are taken in), both listed under the video
		a.findViewById(R.id.live_camera_fl).performClick();
		Thread.sleep(1000);
		a.findViewById(R.id.live_camera_fl).performClick();
		await(() -> photos(".jpg").length == 2);
		final android.widget.ListView list = (android.widget.ListView) a.findViewById(R.id.historyListView);
		await(() -> list.getAdapter().getCount() == 1 && ((java.util.List<?>) list.getAdapter().getItem(0)).size() == 2);

		a.findViewById(R.id.live_video_fl).performClick();
		await(() -> photos(".mp4").length == 1);
		await(() -> photos(".mp4")[0].length() > 0);
		a.findViewById(R.id.live_video_fl).performClick();
		long size = photos(".mp4")[0].length();
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertTrue(size > 0 && photos(".mp4")[0].length() == size);

		// leaving the playing screen keeps its last picture (the video plays again from its next key frame)
		await(() -> (Boolean) ReflectionHelpers.getField(a, "timelinePlayback"));
		screen.pause().stop().destroy();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "LastSnapshot/" + CAM + "/" + CAM + ".jpg").length() > 0);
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

		// letting it go ends the talk: the camera's talk state goes back to 0 and no more audio comes
		talk.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		await(() -> camera.setting("talk", -1) == 0);
		int bytes = camera.setting("talkBytes", 0);
		Thread.sleep(500);
		assertEquals(bytes, camera.setting("talkBytes", 0));
	}

	/** The preset list shows the camera's presets, in its order. */
	private boolean listShowsTheCamerasPresets(android.widget.ListView list) {
		java.util.List<String> rows = new java.util.ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(((com.sylato.bean.PresetInfo) list.getAdapter().getItem(i)).getPresetName());
		}
		return rows.equals(PresetHandler.presets(camera).stream().map(p -> p.name).collect(java.util.stream.Collectors.toList()));
	}

	/** Types a name in the preset name dialog and confirms it. */
	private static void namePreset(String name) {
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.EditText) dialog.findViewById(R.id.add_preset_name_et)).setText(name);
		dialog.findViewById(R.id.name_change_ok).performClick();
	}

	@Test
	public void listsAddsRenamesGoesToAndDeletesPresets() throws Exception {
		final LiveViewYLianIPCActivity a = open();
		final android.widget.ListView list = (android.widget.ListView) a.findViewById(R.id.presetListView);
		assertTrue(Home.waitUntil(10000, () -> list.getAdapter().getCount() > 0 && listShowsTheCamerasPresets(list)));

		// add: the name dialog sends the preset to the camera, and the list shows it
		a.findViewById(R.id.add_preset_ll).performClick();
		namePreset("Gate");
		assertTrue(Home.waitUntil(10000, () -> listShowsTheCamerasPresets(list)
				&& PresetHandler.presets(camera).stream().anyMatch(p -> "Gate".equals(p.name))));

		// rename, go to and delete, from the first row of the list
		list.getAdapter().getView(0, null, list).findViewById(R.id.rename_tv).performClick();
		namePreset("Porch");
		assertTrue(Home.waitUntil(10000, () -> "Porch".equals(PresetHandler.presets(camera).get(0).name) && listShowsTheCamerasPresets(list)));
		android.view.View row = list.getAdapter().getView(0, null, list);
		final int first = PresetHandler.presets(camera).get(0).index;
		row.findViewById(R.id.preset_name_tv).performClick();
		await(() -> camera.setting("ptzAt", 0) == first);
		final int count = PresetHandler.presets(camera).size();
		row.findViewById(R.id.del_tv).performClick();
		assertTrue(Home.waitUntil(10000, () -> list.getAdapter().getCount() == count - 1 && listShowsTheCamerasPresets(list)));
	}

	@Test
	public void theSettingsButtonOpensTheDeviceSettings() throws Exception {
		final LiveViewYLianIPCActivity a = open();
		a.findViewById(R.id.right_image).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(com.sylato.DeviceInfoSettingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(CAM, next.getStringExtra("dev_uid"));
	}

	private static String text(LiveViewYLianIPCActivity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps an option of the chooser dialog the screen shows last. */
	private static void choose(int option) {
		ShadowAlertDialog.getLatestAlertDialog().findViewById(option).performClick();
	}

	/** Variants without the separate settings screen show the live view's own settings panel. */
	private LiveViewYLianIPCActivity openTheSettingsPanel() throws Exception {
		UbiaApplication.versionNameSub = "12";
		final LiveViewYLianIPCActivity a = open();
		// the panel shows the camera's settings once its advance info is in (asked for a second after the start)
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		await(() -> (Boolean) ReflectionHelpers.getField(a, "deviceListLoaded"));
		a.findViewById(R.id.right_image).performClick();
		assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.fullPanelLayout).getVisibility());
		return a;
	}

	@Test
	public void theSettingsPanelsChoicesReachTheCameraAndShow() throws Exception {
		camera.set("p" + AVIOCTRLDEFs.PARAM_TIMEZONE, 5);
		final LiveViewYLianIPCActivity a = openTheSettingsPanel();
		// the camera's time zone, from its advance info
		await(() -> text(a, R.id.timeZoneText).equals(a.getResources().getStringArray(R.array.TimeZoneList)[5]));
		a.findViewById(R.id.motionDetectionText).performClick();
		choose(R.id.options05_tv);
		await(() -> camera.setting("p" + AVIOCTRLDEFs.PARAM_MOTION, -1) == 4
				&& text(a, R.id.motionDetectionText).equals(a.getString(R.string.highest)));
		a.findViewById(R.id.motionEnableImage).performClick();
		await(() -> camera.setting("p" + AVIOCTRLDEFs.PARAM_MOTION + "b", -1) == 0);

		a.findViewById(R.id.irModeText).performClick();
		choose(R.id.options02_tv);
		await(() -> camera.setting("p" + AVIOCTRLDEFs.PARAM_IR, -1) == 1 && text(a, R.id.irModeText).equals(a.getString(R.string.night_ir)));
		a.findViewById(R.id.irLedText).performClick();
		choose(R.id.options03_tv);
		await(() -> camera.setting("p" + AVIOCTRLDEFs.PARAM_IRLED, -1) == 2
				&& text(a, R.id.irLedText).equals(a.getString(R.string.irled_forceoff)));

		a.findViewById(R.id.flipModeText).performClick();
		choose(R.id.options04_tv);
		await(() -> camera.setting("p" + AVIOCTRLDEFs.PARAM_VIDEOMODE, -1) == 3
				&& text(a, R.id.flipModeText).equals(a.getString(R.string.transverse_vertical)));
		a.findViewById(R.id.environmentSettingLayout).performClick();
		choose(R.id.options03_tv);
		await(() -> camera.setting("p" + AVIOCTRLDEFs.PARAM_ENVMODE, -1) == 2
				&& text(a, R.id.bottomLabelA).equals(a.getString(R.string.outdoor_model)));

		// the OSD is on: the row turns it off
		a.findViewById(R.id.clockWatermarkChangeLayout).performClick();
		await(() -> camera.setting("p" + AVIOCTRLDEFs.PARAM_OSD, -1) == 0);
		// video quality, from the quality popup
		a.findViewById(R.id.live_regulate_vertical_rl).performClick();
		((android.view.View) ReflectionHelpers.getField(a, "resolutionPopupView")).findViewById(R.id.pop_hd_fl).performClick();
		await(() -> camera.setting("p" + AVIOCTRLDEFs.PARAM_QUALITY, -1) == 0);
	}

	@Test
	public void theSettingsPanelFormatsTheCardJoinsWifiSyncsTimeAndSwitchesAlarmSoundAndPrivacy() throws Exception {
		camera.set("sdFree", 100);
		// privacy mode needs P2P version 8
		camera.set("p2pVersion", 8);
		final LiveViewYLianIPCActivity a = openTheSettingsPanel();
		a.findViewById(R.id.formatSdcardLayout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> camera.setting("sdFree", 0) == camera.setting("sdTotal", 30436) && text(a, R.id.sdStatusText).startsWith("29.7G/"));

		await(() -> text(a, R.id.wifiNameText).equals("HomeNet"));
		a.findViewById(R.id.wifiChangeLayout).performClick();
		android.app.AlertDialog wifi = ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.Spinner) wifi.findViewById(R.id.spinWiFiSSID)).setSelection(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((android.widget.EditText) wifi.findViewById(R.id.edtWiFiPassword)).setText("office-secret");
		wifi.findViewById(R.id.name_change_ok).performClick();
		await(() -> camera.setting("wifi", 0) == 1);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		await(() -> text(a, R.id.wifiNameText).equals("Office-5G"));

		// the phone is in India, GMT+05:30: the camera gets that row's offset (hours + 12, then hundredths)
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
		a.findViewById(R.id.syn_device_time_rel).performClick();
		((android.widget.PopupWindow) ReflectionHelpers.getField(a, "syncTimePopup")).getContentView().findViewById(R.id.replace_ok).performClick();
		await(() -> camera.setting("p" + AVIOCTRLDEFs.PARAM_TIME, 0) > 0 && camera.setting("p" + AVIOCTRLDEFs.PARAM_TIME + "b", 0) == 1750);

		final int sound = camera.setting("p" + AVIOCTRLDEFs.PARAM_ALARMSOUND, 1);
		a.findViewById(R.id.bitAlarmSoundSwitch_change_rl).performClick();
		await(() -> camera.setting("p" + AVIOCTRLDEFs.PARAM_ALARMSOUND, -1) == 1 - sound);

		// privacy: the first tap asks, the popup's OK turns it on and the screen says so
		a.findViewById(R.id.live_privacy_mode_rel).performClick();
		((android.widget.PopupWindow) ReflectionHelpers.getField(a, "privacyPopup")).getContentView().findViewById(R.id.replace_ok).performClick();
		await(() -> camera.setting("p" + AVIOCTRLDEFs.PARAM_PRIVATEMODE, 0) == 2
				&& text(a, R.id.onlineText).equals(a.getString(R.string.txtprivatemode)));
	}

	@Test
	public void privacyWithAPasswordAsksForItTwiceAndTurnsPrivacyOn() throws Exception {
		// cameras of P2P version 12 and later keep privacy behind a password of its own
		camera.set("p2pVersion", 12);
		final LiveViewYLianIPCActivity a = open();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		await(() -> (Boolean) ReflectionHelpers.getField(a, "deviceListLoaded"));
		a.findViewById(R.id.live_privacy_mode_rel).performClick();
		for (int i = 0; i < 2; i++) {
			android.view.View popup = ((android.widget.PopupWindow) ReflectionHelpers.getField(a, "menuPopup")).getContentView();
			assertEquals(a.getString(i == 0 ? R.string.private_set_pwd : R.string.private_set_pwd_re), ((android.widget.TextView) popup.findViewById(R.id.pwdtext_tv)).getText().toString());
			((android.widget.EditText) popup.findViewById(R.id.privacy_pwd_view)).setText("246810");
		}
		await(() -> camera.setting("p" + AVIOCTRLDEFs.PARAM_PRIVATEMODE, 0) == 2);
	}

	@Test
	public void theSettingsPanelChangesThePasswordAndRefusesAWrongOldOne() throws Exception {
		final LiveViewYLianIPCActivity a = openTheSettingsPanel();
		a.findViewById(R.id.adminWarningText).performClick();
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.EditText) dialog.findViewById(R.id.camera_old_pwd_et)).setText("wrong");
		((android.widget.EditText) dialog.findViewById(R.id.camera_new_pwd_et)).setText("n3w-pass");
		dialog.findViewById(R.id.name_change_ok).performClick();
		assertEquals(a.getString(R.string.tips_old_password_is_wrong), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		((android.widget.EditText) dialog.findViewById(R.id.camera_old_pwd_et)).setText("admin");
		dialog.findViewById(R.id.name_change_ok).performClick();
		await(() -> "n3w-pass".equals(camera.password) && "n3w-pass".equals(device.viewPassword));
	}

	@Test
	public void theFirmwareNoticeOpensTheUpdateCheck() throws Exception {
		// the camera answers the privacy query with 255: its firmware is too old
		camera.set("p" + AVIOCTRLDEFs.PARAM_PRIVATEMODE, 255);
		camera.set("updateDataver", 1);
		final LiveViewYLianIPCActivity a = open();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(a.getString(R.string.pixpoversioncheckold), ((android.widget.TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_dialog_tip)).getText().toString());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sure).performClick();
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(com.sylato.CheckUpdateFilesActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(CAM, next.getStringExtra("dev_uid"));
	}

	/** A tap as a finger makes it: down and up at the same point. */
	private static void tap(android.view.View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void onADuplexCameraATapOnTheTalkButtonStartsTalkAndTheNextTapEndsIt() throws Exception {
		final LiveViewYLianIPCActivity a = open();
		waitForFrames(a);
		a.findViewById(R.id.live_sound_vertical_rl).performClick();
		await(() -> (Boolean) ReflectionHelpers.getField(a, "audioPlaying"));
		// the camera talks and listens at once (capability bit 2: audio duplex)
		((DeviceInfo) ReflectionHelpers.getField(a, "deviceInfo")).SetCapability(1 << 2, (byte) 0);
		android.view.View talk = a.findViewById(R.id.buttonIconL);
		tap(talk);
		await(() -> camera.setting("talk", -1) == 1);
		tap(talk);
		await(() -> camera.setting("talk", -1) == 0);
	}

	@Test
	public void whenTheHardwareDecoderFailsAPlainCameraDrawsWithTheSoftwareDecoder() throws Exception {
		// the variants that decode in hardware; the host's decoder takes no whole camera frame
		UbiaApplication.ISVRHARDDECODE = true;
		final LiveViewYLianIPCActivity a = open();
		waitForFrames(a);
	}

	@Test
	public void thePlayModeButtonStepsThroughTheSpeakersPlayModes() throws Exception {
		final String speaker = "SIMM-000005-EEEEE";
		DeviceInfo d = SimTestSupport.connect(speaker, "Kitchen speaker");
		final MusicHandler.Player player = MusicHandler.player(P2PNetwork.camera(speaker));
		// the speaker plays an album of the catalogue
		CPPPPIPCChannelManagement.getInstance().playXMLYAlbum(speaker, 1001);
		await(() -> player.state == 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveViewYLianIPCActivity.class)
				.putExtra("dev_uid", speaker).putExtra("dev_uuid", d.UUID).putExtra("dev_nickName", "Kitchen speaker")
				.putExtra("conn_status", d.Status).putExtra("view_acc", "admin").putExtra("view_pwd", "admin")
				.putExtra("camera_channel", 0);
		screen = Robolectric.buildActivity(LiveViewYLianIPCActivity.class, intent).setup();
		final LiveViewYLianIPCActivity a = screen.get();
		// the screen knows the playing track, then each tap takes the next play mode
		await(() -> ReflectionHelpers.getField(a, "musicInfo") != null);
		a.findViewById(R.id.music_play_mode_ll).performClick();
		await(() -> player.mode == 1);
		a.findViewById(R.id.music_play_mode_ll).performClick();
		await(() -> player.mode == 2);
		CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(speaker);
	}
}
