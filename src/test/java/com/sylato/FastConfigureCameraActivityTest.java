/*
 * Runs smart config across two screens and a simulated camera in setup mode on the local machine.
 * The reset screen receives the home Wi-Fi name and key, and its next button starts the
 * configuration screen with them, which sends them to the camera. A matching key brings the
 * camera's answer and a login screen for its UID. A wrong key gets no answer, and the timeout
 * offers retry and a failure dialog. Each configuration screen is kept in a controller so @After
 * can close it.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.keeper.keeperlive.R;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import p2p.sim.P2PNetwork;
import p2p.sim.WifiConfigHandler;

/** Smart config: the reset screen hands the home Wi-Fi to the configuration screen, which sends it. */
@RunWith(RobolectricTestRunner.class)
public class FastConfigureCameraActivityTest {
	static final String SETUP_CAMERA = "SIMC-000006-FFFFF";

	@BeforeClass
	public static void theCamerasAreOnThisMachine() {
		// LAN search is pointed at the loopback address, where P2PNetwork.cameras() makes the
		// simulated cameras reachable.
		System.setProperty("lan.search.addr", "127.0.0.1");
		P2PNetwork.cameras();
		// the camera in setup mode knows the home network, so a wrong key gets no answer
		WifiConfigHandler.receive("HomeNet", "secret");
	}

	/**
	 * Polls with a 20 s real-time deadline; idle() runs only main-looper tasks already due without
	 * moving its clock, so timed steps are driven separately with idleFor.
	 */
	static void await(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	private ActivityController<FastConfigureCameraActivity> controller;

	@After
	public void close() {
		// Pause, stop and destroy run in that order after each test, even a failing one, so this
		// screen's lifecycle ends before the next test opens another.
		controller.pause().stop().destroy();
	}

	private FastConfigureCameraActivity configure(String key) throws Exception {
		// Every sound the MediaPlayer shadow opens reports a 500 ms duration and no preparation
		// delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		Intent reset = new Intent(RuntimeEnvironment.getApplication(), CameraResetOpenVoiceActivity.class)
				.putExtra("ssidStr", "HomeNet").putExtra("key", key);
		Activity resetScreen = Robolectric.buildActivity(CameraResetOpenVoiceActivity.class, reset).setup().get();
		resetScreen.findViewById(R.id.camera_reset_next).performClick();
		Intent next = shadowOf(resetScreen).getNextStartedActivity();
		// The reset screen's started intent is reused as is, so the configuration screen gets
		// exactly the extras it was handed.
		assertEquals(FastConfigureCameraActivity.class.getName(), next.getComponent().getClassName());
		controller = Robolectric.buildActivity(FastConfigureCameraActivity.class, next).setup();
		Thread.sleep(500); // the answer port is being opened
		return controller.get();
	}

	@Test
	public void theCameraThatJoinsIsLoggedInWithItsUid() throws Exception {
		final FastConfigureCameraActivity activity = configure("secret");
		// the sound wave goes out 2 s after the start
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		await(() -> activity.findViewById(R.id.connect_success_root).getVisibility() == View.VISIBLE);
		// One more second of looper time lets the success screen start the login screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddDeivceLoginCameraActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(SETUP_CAMERA, login.getStringExtra("cameraUid"));
		// The login intent carries the joined camera's UID and isOne set to true.
		assertTrue(login.getBooleanExtra("isOne", false));
	}

	@Test
	public void withNoAnswerTheTimeoutOffersRetryAndTheFailureDialog() throws Exception {
		FastConfigureCameraActivity activity = configure("wrong-key");
		// 241 s of looper time runs past the screen's wait with no answer, so the failure layout
		// shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(241));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.connect_fail_root).getVisibility());

		activity.findViewById(R.id.tryAgainButton).performClick();
		Intent again = shadowOf(activity).getNextStartedActivity();
		assertEquals(CameraResetOpenVoiceActivity.class.getName(), again.getComponent().getClassName());
		// Retry goes back to the reset screen, flagged with isFailAgain and carrying the same
		// network name.
		assertTrue(again.getBooleanExtra("isFailAgain", false));
		assertEquals("HomeNet", again.getStringExtra("ssidStr"));

		activity.findViewById(R.id.tv_failed_connect).performClick();
		Dialog failed = ShadowDialog.getLatestDialog();
		assertTrue(failed.isShowing());
		// its button closes the screen, and says so
		assertEquals(activity.getString(R.string.close), ((android.widget.Button) failed.findViewById(R.id.failed_retry_bt)).getText().toString());
		failed.findViewById(R.id.failed_retry_bt).performClick();
		assertTrue(activity.isFinishing());
	}
}
