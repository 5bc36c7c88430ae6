/*
 * Checks the add-device hub's routing. The hub is set up once, each entry row is clicked in turn,
 * and the activity intent it started is read from the Robolectric shadow and compared with the
 * expected class. entries and flows are parallel arrays, so index i of one must stay paired with
 * index i of the other.
 */
package com.velbevo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.keeper.keeperlive.R;
import com.sylato.AddDeivceLanSearchActivity;
import com.sylato.AddDeivceMatch_UID_Activity;
import com.sylato.yilianap.VelbeVoApResetActivity;
import com.sylato.yilianap.VelbeVoVoiceWaveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The add hub offers sound wave, access point, LAN search and manual UID. */
@RunWith(RobolectricTestRunner.class)
public class VelbeVoAddDeviceActivityTest {

	@Test
	public void eachEntryOpensItsFlow() {
		VelbeVoAddDeviceActivity hub = Robolectric.buildActivity(VelbeVoAddDeviceActivity.class).setup().get();
		int[] entries = { R.id.wifi_config_rel, R.id.ap_config_rel, R.id.lan_search_rel, R.id.hand_input_uid_rel };
		Class<?>[] flows = { VelbeVoVoiceWaveActivity.class, VelbeVoApResetActivity.class, AddDeivceLanSearchActivity.class,
				AddDeivceMatch_UID_Activity.class };
		for (int i = 0; i < entries.length; i++) {
			hub.findViewById(entries[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass of the loop reads
			// only the intent its own click started.
			Intent next = shadowOf(hub).getNextStartedActivity();
			assertEquals(flows[i].getName(), next.getComponent().getClassName());
		}
	}
}
