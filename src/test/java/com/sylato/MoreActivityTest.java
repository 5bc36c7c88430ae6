/*
 * Tests the settings ("More") screen, the about screen and the update flow against Home's servers
 * plus a private UpdateServer serving files from a temporary directory. Class setup starts the
 * servers and points UPDATE_SERVER_KEY at the private one, and class teardown stops it and points
 * the property back at Home's update server. Each test resets Home and sets release 1 "1.0", the
 * app's own version, so only the tests that publish release 2 see a newer version. Polling waits
 * go through Home.waitUntil with a timeout in milliseconds.
 */
package com.sylato;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.keeper.keeperlive.R;
import com.sylato.service.ApplicationUpdateService;
import com.sylato.util.PreferenceUtil;

import org.junit.AfterClass;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import server.UpdateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	/**
	 * Static because it is shared by all tests; the unreachable-server test replaces it with a
	 * restarted instance.
	 */
	private static UpdateServer update;
	private static File updateDir;

	@BeforeClass
	public static void servers() throws Exception {
		Home.startServers();
		updateDir = Files.createTempDirectory("update").toFile();
		update = UpdateServer.start(0, updateDir);
		// getHost returns host and port together, which the restart later splits at ":".
		System.setProperty(UbiaApplication.UPDATE_SERVER_KEY, update.getHost());
	}

	@AfterClass
	public static void stopServer() {
		update.stop();
		// Other test classes expect Home's own update server.
		System.setProperty(UbiaApplication.UPDATE_SERVER_KEY, Home.update.getHost());
	}

	@Before
	public void setUp() throws Exception {
		Home.reset();
		PreferenceUtil.getInstance().init(RuntimeEnvironment.getApplication());
		// Version 1 "1.0" matches the "Version 1.0 (1)" the about screen shows, so a check here
		// finds nothing newer.
		update.setRelease(1, "1.0", "First release.");
	}

	@After
	public void cleanUp() {
		Home.reset();
	}

	/** Each switch is saved and read back on the next start; do-not-disturb stops and starts the push service. */
	@Test
	public void switchesAreSavedAndReadBackAndDoNotDisturbStopsPush() throws Exception {
		// The switch ids and preference keys are paired by index.
		int[] switches = { R.id.not_disturb_img, R.id.pushmute_img, R.id.vibrate_model_img, R.id.detaillab_img,
				R.id.auto_checkUpdate_img, R.id.pushbackground_img };
		String[] keys = { "IS_MESSAGE_CHECKED", "IS_PUSHMUTE_CHECKED", "IS_VIBRATE_CHECKED", "IS_THUMBNAIL_CHECKED",
				"IS_AUTO_CHECK_UPDATE", "IS_RUNINBACKGROUND" };
		// Do-not-disturb starts off, so its first tap turns it on and stops push.
		PreferenceUtil.getInstance().putBoolean("IS_MESSAGE_CHECKED", true);
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// Push is started first so that its being stopped can be observed.
		PushManager.startWork(more, 0, "key");
		boolean[] before = new boolean[keys.length];
		for (int i = 0; i < keys.length; i++) {
			before[i] = PreferenceUtil.getInstance().getBoolean(keys[i]);
			more.findViewById(switches[i]).performClick();
			// Each tap flips exactly its own key; the key name is the failure message.
			assertEquals(keys[i], !before[i], PreferenceUtil.getInstance().getBoolean(keys[i]));
		}
		assertFalse(PushManager.isPushEnabled(more));

		MoreActivity again = Robolectric.buildActivity(MoreActivity.class).setup().get();
		for (int i = 0; i < keys.length; i++)
			assertEquals(keys[i], on(again, switches[i]), PreferenceUtil.getInstance().getBoolean(keys[i]) ^ (i == 0));
		// Turning do-not-disturb off again restarts push.
		again.findViewById(R.id.not_disturb_img).performClick();
		assertTrue(PushManager.isPushEnabled(again));
	}

	/** A newer version on the server opens the update dialog; "update" downloads the APK with a progress notification and opens the installer. */
	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		update.setRelease(2, "1.1", "Faster live view.");
		PreferenceUtil.getInstance().putBoolean("IS_AUTO_CHECK_UPDATE", true);
		// With auto-check on and this flag set, MainActivity checks for an update as it starts.
		UbiaApplication.isFirstCheckUpdate = true;
		MainActivity main = Robolectric.buildActivity(MainActivity.class, Home.launcher()).setup().get();
		// Waits up to 5 s for the update dialog, told apart from other dialogs by its version-name
		// view.
		assertTrue(Home.waitUntil(5000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.update_version_name_tv) != null;
			}
		}));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1.1", ((TextView) dialog.findViewById(R.id.update_version_name_tv)).getText().toString());
		dialog.findViewById(R.id.name_change_ok).performClick();

		Intent download;
		// Skips services started earlier until the update service; a null component is compared as
		// null, so implicit intents are skipped too.
		do {
			download = shadowOf(main).getNextStartedService();
		} while (!ApplicationUpdateService.class.getName().equals(download.getComponent() == null ? null : download.getComponent().getClassName()));
		assertEquals(ApplicationUpdateService.class.getName(), download.getComponent().getClassName());
		// The download URL is built from the server's host and the 1.1 file name.
		assertEquals("http://" + update.getHost() + "/android/00/13/00/KEEPERLIVE_1.1.apk", download.getStringExtra("Key_Down_Url"));
		// The external storage is marked as mounted before the service runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final ApplicationUpdateService service = Robolectric.buildService(ApplicationUpdateService.class, download).create().get();
		// buildService(...).create() does not start the service, so onStartCommand is called
		// directly.
		service.onStartCommand(download, 0, 1);
		final NotificationManager notifications = (NotificationManager) main.getSystemService(NOTIFICATION_SERVICE());
		// The download shows exactly one notification, its progress.
		assertEquals(1, shadowOf(notifications).size());
		assertTrue(Home.waitUntil(10000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		}));
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// Equal lengths of the served file and the file handed to the installer show the whole APK
		// arrived.
		assertEquals(new File(updateDir, "KEEPERLIVE_1.1.apk").length(), new File(installer.getData().getPath()).length());
	}

	/** A newer version that arrives after the user has left the screen opens no dialog. */
	@Test
	public void newerVersionAfterLeavingOpensNoDialog() throws Exception {
		update.setRelease(2, "1.1", "Faster live view.");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// The check is sent and the screen is left at once; runFor gives the answer 2 s to arrive.
		more.findViewById(R.id.check_update_rl).performClick();
		more.findViewById(R.id.left_ll).performClick();
		Home.runFor(2000);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** "Check update": the app's own version is the latest; an update list that is no such list is abnormal data; an unreachable server says so. */
	@Test
	public void checkUpdateSaysLatestAbnormalOrUnreachable() throws Exception {
		final MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.check_update_rl).performClick();
		assertTrue(Home.waitUntil(5000, toast(more, R.string.current_version_is_latest)));

		// Replacing the update list with HTML makes the next check read it as abnormal data.
		Files.write(new File(updateDir, "updateList.txt").toPath(), "<html>moved</html>".getBytes("UTF-8"));
		more.findViewById(R.id.check_update_rl).performClick();
		assertTrue(Home.waitUntil(5000, toast(more, R.string.abnormal_data)));

		update.stop();
		try {
			more.findViewById(R.id.check_update_rl).performClick();
			assertTrue(Home.waitUntil(5000, toast(more, R.string.get_update_info_error)));
		} finally {
			// Restarts on the same port so later tests and the class teardown find a server; the
			// finally runs even if the assertion fails.
			update = UpdateServer.start(Integer.parseInt(update.getHost().split(":")[1]), updateDir);
		}
	}

	/** About shows the app's name and version; the company name tapped more than ten times turns on the P2P-mode display. */
	@Test
	public void aboutShowsNameAndVersionAndCompanyTapsTurnOnP2pMode() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("KeeperLive", ((TextView) about.findViewById(R.id.about_app_name_tv)).getText().toString());
		assertEquals("Version 1.0 (1)", ((TextView) about.findViewById(R.id.about_version_tv)).getText().toString());

		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.about_rl).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		// Ten taps are not yet enough; the eleventh turns the display on and also saves it to
		// preferences.
		for (int i = 0; i < 10; i++)
			more.findViewById(R.id.txtCompany).performClick();
		assertFalse(UbiaApplication.ISSHOW_P2PMODE);
		more.findViewById(R.id.txtCompany).performClick();
		assertTrue(UbiaApplication.ISSHOW_P2PMODE);
		assertTrue(PreferenceUtil.getInstance().getBoolean("ISSHOW_P2PMODE"));
	}

	/**
	 * The test class is not a Context, so the service name is taken from Context directly.
	 */
	private static String NOTIFICATION_SERVICE() {
		return android.content.Context.NOTIFICATION_SERVICE;
	}

	/** Whether the switch image shows "on". */
	private static boolean on(MoreActivity activity, int id) {
		ImageView v = (ImageView) activity.findViewById(id);
		// The switch state is read from which drawable resource the image was created from.
		return shadowOf(v.getDrawable()).getCreatedFromResId() == R.drawable.setting_switch_on;
	}

	/**
	 * Builds a condition for waitUntil that holds once the latest toast shows the given string.
	 */
	private static Callable<Boolean> toast(final MoreActivity activity, final int text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.getString(text).equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}
}
