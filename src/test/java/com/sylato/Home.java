/*
 * Shared setup for the Robolectric home tests. startServers launches the account, update and music
 * servers once per process and points the app's system-property address settings at them. reset
 * clears the static state left by a previous test, and seedCameras writes three devices into the
 * device table. waitUntil steps the main looper in 20 ms slices while real time passes, so the
 * app's background threads and delayed messages make progress; runFor is waitUntil with a
 * condition that never holds.
 */
package com.sylato;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.UserManager;
import com.sylato.http.HttpClient;
import com.velbevo.AlbumPlaylistActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import p2p.sim.P2PNetwork;
import p2p.sim.SimCamera;
import server.AccountServer;
import server.MusicApiServer;
import server.UpdateServer;

import static org.robolectric.Shadows.shadowOf;

/** What the home tests and the start command share: the stand-in servers, the settings, the device table. */
public final class Home {

	/**
	 * Static so they outlive a single test class; the null check in startServers starts them only
	 * once per process.
	 */
	public static AccountServer accounts;
	public static UpdateServer update;
	public static MusicApiServer music;

	/** Starts the account and update server stand-ins (once) and points every address setting at this machine. */
	public static void startServers() throws Exception {
		if (accounts == null) {
			// Port 0 lets the system pick a free port; getUrl and getHost then give the real
			// address.
			accounts = AccountServer.start(0);
			update = UpdateServer.start(0, null);
			music = MusicApiServer.start(0);
		}
		// The properties are set on every call, not only the first, so a test class that replaced
		// one gets the shared address back when it next calls this.
		System.setProperty(HttpClient.SERVER_URL_KEY, accounts.getUrl());
		System.setProperty(UbiaApplication.UPDATE_SERVER_KEY, update.getHost());
		System.setProperty(AlbumPlaylistActivity.MUSIC_API_HOST_KEY, music.getHost());
		System.setProperty("lan.search.addr", "127.0.0.1");
	}

	/**
	 * Ends what a test leaves behind in the process: the camera sessions (the simulated cameras take
	 * few), and the statics of the camera list, its fragment and the user.
	 */
	public static void reset() {
		if (MainCameraFragment.channelManagement != null)
			MainCameraFragment.channelManagement.Free();
		for (SimCamera camera : P2PNetwork.cameras().values())
			camera.online = true;
		MainCameraFragment.mainCameraFragment = null;
		MainCameraFragment.DeviceList.clear();
		MainCameraFragment.mCameraLoaded = false;
		UserManager.getInstance().setUser(null);
		UbiaApplication.ISSHOW_P2PMODE = false;
	}

	/** The cameras a user has added: one that answers, one with a wrong password, one no camera has. */
	public static void seedCameras() {
		DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
		// Tests find these rows by the first argument, the name shown in the list, and query the
		// device table by the second, its dev_uid.
		db.addDevice("Living room", "SIMC-000001-AAAAA", "", "", "admin", "admin", 3, 0, 0);
		db.addDevice("Garden", "SIMC-000002-BBBBB", "", "", "admin", "wrong", 3, 0, 0);
		db.addDevice("Attic", "SIMX-000404-NONEX", "", "", "admin", "admin", 3, 0, 0);
	}

	public static Intent launcher() {
		Context c = RuntimeEnvironment.getApplication();
		// Activities built with this intent receive the same intent the launcher would send for
		// this package.
		return c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
	}

	/**
	 * Runs the main looper while the app's threads work, until the condition holds or ms pass; the
	 * looper's clock moves on with the real one, so delayed messages come due.
	 */
	public static boolean waitUntil(long ms, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			// idleFor moves the looper's clock 20 ms ahead and runs whatever comes due; without
			// it, messages posted from background threads would never run on Robolectric's paused
			// main looper.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// The condition is checked before the deadline, so even with ms of 0 it is evaluated
			// once.
			if (condition.call())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			// The sleep gives the app's worker threads real time to run between looper steps.
			Thread.sleep(20);
		}
	}

	public static void runFor(long ms) throws Exception {
		waitUntil(ms, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Never true, so waitUntil always runs the full time and returns false, which
				// runFor ignores.
				return false;
			}
		});
	}

	/** The texts the shown text views hold, in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// isShown also checks ancestors, so a hidden view ends the walk for its whole subtree.
		if (!v.isShown())
			return;
		// Empty texts are skipped, so the list holds only text that can be seen.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
