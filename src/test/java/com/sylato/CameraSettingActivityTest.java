/*
 * Tests removing a camera from the older CameraSettingActivity, and the session the screen opens.
 * The removal test logs in to a local AccountServer through HttpClient and stores the account
 * name, password, token and secret in the ActivityHelper config for the screen's own server call.
 * It then confirms removal and checks both the device table and the account's device list on the
 * server. The session test opens the screen without the ShouldCloseCamera extra and expects the
 * session to be gone after destroy. @After stops any server, clears the server-URL property and
 * frees every session.
 */
package com.sylato;

import static com.sylato.SettingsSim.CAM;
import static com.sylato.SettingsSim.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import com.keeper.keeperlive.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.http.HttpClient;
import com.sylato.util.ActivityHelper;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.AccountServer;

/** The older settings screen removes a camera from the account, the device table and the list. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingActivityTest {
	/**
	 * Only the removal test starts a server, so the stop step checks it for null.
	 */
	private AccountServer server;

	@After
	public void stop() {
		if (server != null) {
			server.stop();
		}
		System.clearProperty(HttpClient.SERVER_URL_KEY);
		CPPPPIPCChannelManagement.getInstance().Free();
	}

	@Test
	public void removedCameraLeavesTheServerAndTheDeviceTable() throws Exception {
		server = AccountServer.start(0);
		// The property directs HttpClient, and so the screen's requests, to the local server.
		System.setProperty(HttpClient.SERVER_URL_KEY, server.getUrl());
		final ActivityHelper helper = new ActivityHelper(RuntimeEnvironment.getApplication());
		// A one-element array lets the anonymous handler hand its response out, since captured
		// locals must be effectively final.
		final JSONObject[] answer = new JSONObject[1];
		JsonHttpResponseHandler keep = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int status, JSONObject response) {
				answer[0] = response;
			}
		};
		new HttpClient().login("demo@example.com", "demo1234", keep);
		// The response arrives asynchronously, so the test polls until the handler has stored it.
		await(() -> answer[0] != null);
		helper.saveConfig("USER_NAME", "demo@example.com");
		helper.saveConfig("USER_PASSWORD", "demo1234");
		// The token pair from the login answer is what later authorised requests are built from.
		helper.saveConfig("TOKEN", answer[0].getString("Token"));
		helper.saveConfig("TOKEN_SECRET", answer[0].getString("Token_secret"));

		DeviceInfo device = SettingsListSim.listedCamera(RuntimeEnvironment.getApplication());
		final CameraSettingActivity a = Robolectric.buildActivity(CameraSettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CameraSettingActivity.class).putExtra("device", device)
						.putExtra("ShouldCloseCamera", false)).setup().get();
		a.findViewById(R.id.btnCameraRemove).performClick();
		// The removal waits for a confirmation dialog, and only its positive button continues.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(a::isFinishing);

		// Looks for any device row still holding this camera's uid.
		Cursor c = new DatabaseManager(a).getReadableDatabase().query("device", new String[] { "_id" }, "dev_uid = ?",
				new String[] { CAM }, null, null, null);
		assertEquals(0, c.getCount());
		c.close();
		// Cleared so the next await waits for the device-list answer, not the login answer.
		answer[0] = null;
		new HttpClient(helper.getConfig("TOKEN"), helper.getConfig("TOKEN_SECRET")).getMyDeviceList("demo@example.com", keep);
		await(() -> answer[0] != null);
		JSONArray left = answer[0].getJSONArray("UID_list");
		for (int i = 0; i < left.length(); i++) {
			// The camera must be gone from every entry of the account's list.
			assertFalse(CAM.equals(left.getJSONObject(i).getString("UID")));
		}
	}

	/** Opened without the extra, the screen opens the camera's session and closes it when it closes. */
	@Test
	public void theSessionOpenedHereIsClosedWithTheScreen() throws Exception {
		final CPPPPIPCChannelManagement m = CPPPPIPCChannelManagement.getInstance();
		ActivityController<CameraSettingActivity> screen = Robolectric.buildActivity(CameraSettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CameraSettingActivity.class)
						.putExtra("device", new DeviceInfo(CAM, "Living room", "admin", "admin", 0))).setup();
		await(() -> m.isConnected(CAM));
		screen.pause().stop().destroy();
		// No await is used, so the session must already be closed once destroy returns.
		assertFalse(m.isConnected(CAM));
	}
}
