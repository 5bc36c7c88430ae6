/*
 * Drives the finger-lock user screen in Robolectric against a lock connected through
 * SimTestSupport. Setup opens the activity with the lock's device info and waits until the user
 * list shows "Dad". Each test then clicks rows and dialog buttons and uses await to poll until the
 * adapter's names change. The helpers read names straight from the list adapter and build a fresh
 * row view for a name, so each click acts on the current data and not on laid-out children. The
 * tests rely on the lock already having users "Dad" and "Mum".
 */
package com.sylato;

import static com.sylato.SimTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.bean.FingerLockBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FingerLockUseManagerActivityTest {
	/**
	 * The lock identifier passed to SimTestSupport.connect; the activity reads the connected
	 * device from the "mDeviceInfo" extra.
	 */
	static final String LOCK = "SIML-000004-DDDDD";
	private FingerLockUseManagerActivity activity;
	private ListView list;

	@Before
	public void openTheLockUsers() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FingerLockUseManagerActivity.class)
				.putExtra("mDeviceInfo", SimTestSupport.connect(LOCK, "Door lock"));
		ActivityController<FingerLockUseManagerActivity> c = Robolectric.buildActivity(FingerLockUseManagerActivity.class, intent);
		activity = c.setup().get();
		list = (ListView) activity.findViewById(R.id.list);
		// Waiting for "Dad" means the user list has loaded from the lock before any test runs;
		// otherwise tests could start with an empty adapter.
		await(() -> names().contains("Dad"));
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item is cast to FingerLockBean, so the adapter must hold only that
			// type.
			names.add(((FingerLockBean) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	private View row(String name) {
		// indexOf gives -1 for an absent name, and getView would then be asked for position -1, so
		// callers only ask for names they have already awaited.
		int pos = names().indexOf(name);
		// getView with a null convertView inflates a new row bound to that position, so clicks on
		// it reach that user's listeners without laying out the ListView.
		return list.getAdapter().getView(pos, null, list);
	}

	private void enterName(String name) {
		// Acts on whichever dialog opened last, so it must follow the click that opens the name
		// dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.gateway_name_et)).setText(name);
		dialog.findViewById(R.id.name_change_ok).performClick();
	}

	@Test
	public void addRegisterRenameAndDeleteALockUser() throws Exception {
		// The progress bar is gone once the list has loaded, which confirms that setup's wait
		// ended after loading.
		assertEquals(View.GONE, activity.findViewById(R.id.ListprogressBar).getVisibility());
		activity.findViewById(R.id.new_user_ll).performClick();
		enterName("Eve");
		await(() -> names().contains("Eve"));

		row("Eve").findViewById(R.id.finger_lock_user_regist_tv).performClick();
		Dialog regist = ShadowDialog.getLatestDialog();
		assertEquals("Eve", ((TextView) regist.findViewById(R.id.regist_user_name_tv)).getText().toString());
		// The register dialog closes by itself when registration ends, and the toast is read only
		// after that.
		await(() -> !regist.isShowing());
		assertEquals(activity.getString(R.string.user_id_regist_success), ShadowToast.getTextOfLatestToast());

		row("Eve").findViewById(R.id.finger_lock_user_edit_tv).performClick();
		assertEquals("Eve", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.gateway_name_et)).getText().toString());
		enterName("Eva");
		// Both parts are checked so the rename is seen to replace the user rather than add a
		// second one.
		await(() -> names().contains("Eva") && !names().contains("Eve"));

		row("Eva").findViewById(R.id.finger_lock_user_del_tv).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Deletion is confirmed through a popup window, not a dialog, so the latest popup is read
		// from the application shadow.
		popup.getContentView().findViewById(R.id.popup_create_group_create_d).performClick();
		await(() -> !names().contains("Eva"));
		assertTrue(names().contains("Dad"));

		activity.findViewById(R.id.new_user_ll).performClick();
		Dialog fresh = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.new_create_name_tx), ((TextView) fresh.findViewById(R.id.setting_title_tv)).getText().toString());
		// A fresh add dialog must show the create title and an empty name, so the earlier rename's
		// text must not carry over.
		assertEquals("", ((EditText) fresh.findViewById(R.id.gateway_name_et)).getText().toString());
	}

	@Test
	public void aFingerIsRegisteredOnlyOnce() throws Exception {
		row("Dad").findViewById(R.id.finger_lock_user_regist_tv).performClick();
		Dialog regist = ShadowDialog.getLatestDialog();
		await(() -> !regist.isShowing());
		// "Dad" is already registered, so a second registration ends with the "same" toast and not
		// the success one.
		assertEquals(activity.getString(R.string.user_id_regist_same), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNameTakenOrTooLongIsRefused() throws Exception {
		activity.findViewById(R.id.new_user_ll).performClick();
		enterName("a name that is far longer than thirty-two bytes");
		// The dialog stays open after the long name, so the name is refused on the spot.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		enterName("Mum");
		// "Mum" already exists, so the add fails with the addfail toast.
		await(() -> activity.getString(R.string.addfail).equals(ShadowToast.getTextOfLatestToast()));
		// indexOf equal to lastIndexOf means "Mum" appears at most once, so no duplicate was
		// added; the next line checks that the refused long name did not leave an empty entry.
		assertEquals(names().indexOf("Mum"), names().lastIndexOf("Mum"));
		assertFalse(names().contains(""));
	}
}
