/*
 * Drives the doorbell work-mode screen against a simulated doorbell. The doorbell's delay value is
 * preset and the screen is opened with a work mode in its intent. The test then checks both what
 * the screen shows and what it writes back to the doorbell. SimTestSupport connects the doorbell
 * and marks the screen as on top before it is built.
 */
package com.sylato;

import static com.sylato.SimTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.AVIOCTRLDEFs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import p2p.sim.P2PNetwork;
import p2p.sim.SimCamera;

@RunWith(RobolectricTestRunner.class)
public class DoorBellWorkModeActivityTest {

	/**
	 * Runs after every test, even a failing one, so SimTestSupport's listener release is never
	 * skipped.
	 */
	@After
	public void releaseTheListeners() {
		SimTestSupport.releaseListeners();
	}
	static final String BELL = "SIMD-000003-CCCCC";

	@Test
	public void chosenWorkModeAndMotionDelayAreSetOnTheDoorBellAndShown() throws Exception {
		SimCamera bell = P2PNetwork.camera(BELL);
		SimTestSupport.connect(BELL, "Front door");
		SimTestSupport.onTop(DoorBellWorkModeActivity.class);
		// A preset delay of 60 on the doorbell is read by the screen and shown as the
		// pir_time_delay2 text.
		bell.set("p" + AVIOCTRLDEFs.PARAM_PIRLEVEL + "b", 60);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoorBellWorkModeActivity.class).putExtra("uid", BELL)
				.putExtra("pirValue", 1);
		final DoorBellWorkModeActivity a = Robolectric.buildActivity(DoorBellWorkModeActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.doorbell_smart_img).getVisibility());
		final TextView delay = (TextView) a.findViewById(R.id.pir_change_timedelay_tv);
		await(() -> a.getString(R.string.pir_time_delay2).equals(delay.getText().toString()));

		a.findViewById(R.id.doorbell_saving_power_rel).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.doorbell_saving_power_img).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.doorbell_smart_img).getVisibility());
		// Choosing the saving-power row writes 0 to the doorbell's PIR setting; the write arrives
		// asynchronously, so the value is polled.
		await(() -> bell.setting("p" + AVIOCTRLDEFs.PARAM_PIR, 1) == 0);

		a.findViewById(R.id.pir_change_timedelay_ll).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.options04_tv).performClick();
		// The fourth option writes 600 as the delay, which the screen then shows as
		// pir_time_delay4.
		await(() -> bell.setting("p" + AVIOCTRLDEFs.PARAM_PIRLEVEL + "b", 0) == 600);
		await(() -> a.getString(R.string.pir_time_delay4).equals(delay.getText().toString()));
	}
}
