/*
 * Drives the shared-users screen against a connected simulated door bell. Setup connects BELL,
 * opens UserManagementActivity for it and waits until the manager's name arrives; the tests take
 * that as the point where the lists are filled. names reads a section's users through its ListView
 * adapter, and menu taps a button of the swipe menu the adapter builds for a named row. The tests
 * check the three sections, invitations, moves and deletes, and name validation, waiting with
 * await for the bell's asynchronous answers.
 */
package com.sylato;

import static com.sylato.SimTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.bean.SmartHomeUserInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserManagementActivityTest {
	/**
	 * This uid must be one of the simulated cameras that connect can reach.
	 */
	static final String BELL = "SIMD-000003-CCCCC";
	private UserManagementActivity a;

	@Before
	public void openTheSharedUsers() throws Exception {
		SimTestSupport.connect(BELL, "Front door");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserManagementActivity.class).putExtra("uid", BELL)
				.putExtra("isFromDoorBell", true);
		a = Robolectric.buildActivity(UserManagementActivity.class, intent).setup().get();
		// The manager name is filled from the bell's reply, so non-empty text means the reply has
		// been handled.
		await(() -> ((TextView) a.findViewById(R.id.manager_name_tv)).getText().length() > 0);
	}

	/** The users a section shows (none while the section is hidden). */
	private List<String> names(int list) {
		ListView l = (ListView) a.findViewById(list);
		List<String> names = new ArrayList<String>();
		// isShown is checked on every round, so a hidden section yields an empty list instead of
		// its adapter's rows.
		for (int i = 0; l.isShown() && i < l.getAdapter().getCount(); i++) {
			// The cast assumes the adapter's items are SmartHomeUserInfo.
			names.add(((SmartHomeUserInfo) l.getAdapter().getItem(i)).getcUserName());
		}
		return names;
	}

	/** Taps item index of the swipe menu of the named user's row. */
	private void menu(int list, String name, int index) {
		ListView l = (ListView) a.findViewById(list);
		// The row is built fresh from the adapter, so the click reaches the listeners the adapter
		// attached. Child 1 is taken as the menu container, and index picks a button inside it. A
		// name missing from the section gives indexOf -1, so callers must pass a listed name.
		ViewGroup row = (ViewGroup) l.getAdapter().getView(names(list).indexOf(name), null, l);
		((ViewGroup) row.getChildAt(1)).getChildAt(index).performClick();
	}

	@Test
	public void listsInvitesApprovesRejectsAndDeletesUsers() throws Exception {
		// Alice, Bob and Carol come from the simulated bell's user data, one user in each section.
		assertEquals("admin", ((TextView) a.findViewById(R.id.manager_name_tv)).getText().toString());
		assertTrue(names(R.id.online_user_lv).contains("Alice"));
		assertTrue(names(R.id.un_enable_user_lv).contains("Bob"));
		assertTrue(names(R.id.offline_user_lv).contains("Carol"));

		// invite: the door bell makes the new user's code, shown on the invitation
		((EditText) a.findViewById(R.id.gateway_name_et)).setText("Dave");
		// The screen starts NewUserInvitationActivity only after the bell answers with the code,
		// which is why the next step awaits a started activity.
		a.findViewById(R.id.name_change_ok).performClick();
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent invite = shadowOf(a).getNextStartedActivity();
		assertEquals(NewUserInvitationActivity.class.getName(), invite.getComponent().getClassName());
		assertEquals("Dave", invite.getStringExtra("gatewayNewName"));
		// The code passed as nikeName must be exactly six digits, and the invitation screen shows
		// it unchanged.
		assertTrue(invite.getStringExtra("nikeName").matches("\\d{6}"));
		NewUserInvitationActivity shown = Robolectric.buildActivity(NewUserInvitationActivity.class, invite).setup().get();
		assertEquals(invite.getStringExtra("nikeName"), ((TextView) shown.findViewById(R.id.invitation_code_tv)).getText().toString());

		// The same menu index 0 acts differently per section: it moves an un-enabled user to
		// offline and an online user to un-enabled, as the two awaits check.
		menu(R.id.un_enable_user_lv, "Bob", 0);
		await(() -> names(R.id.offline_user_lv).contains("Bob") && !names(R.id.un_enable_user_lv).contains("Bob"));
		menu(R.id.online_user_lv, "Alice", 0);
		await(() -> names(R.id.un_enable_user_lv).contains("Alice") && !names(R.id.online_user_lv).contains("Alice"));

		menu(R.id.offline_user_lv, "Carol", 0);
		// Deleting asks first, and the latest dialog is the confirmation that the menu tap opened.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.comfirm_del_device_comfirm).performClick();
		// Dave, who was invited above, is expected in the offline section once the list is
		// refreshed after the delete.
		await(() -> !names(R.id.offline_user_lv).contains("Carol") && names(R.id.offline_user_lv).contains("Dave"));
	}

	@Test
	public void twoFetchesInARowListEachUserOnce() throws Exception {
		// Two refreshes are sent back to back. If both answers were appended to the lists, every
		// user would show twice.
		a.findViewById(R.id.right_image).performClick();
		a.findViewById(R.id.right_image).performClick();
		// the door bell answers in order: both lists come before the invitation
		((EditText) a.findViewById(R.id.gateway_name_et)).setText("Erin");
		// An invitation is sent last, so its started activity marks the point where both fetch
		// answers have already arrived.
		a.findViewById(R.id.name_change_ok).performClick();
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		// An extra idle drains any list update posted alongside the invitation.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		List<String> all = names(R.id.online_user_lv);
		all.addAll(names(R.id.un_enable_user_lv));
		all.addAll(names(R.id.offline_user_lv));
		assertTrue(all.size() > 0);
		// Round-tripping through a LinkedHashSet keeps order and drops repeats. The lists are
		// equal only when no name appears twice, within a section or across sections.
		assertEquals(new ArrayList<String>(new LinkedHashSet<String>(all)), all);
	}

	@Test
	public void anInvitationForAnEmptyOrTooLongNameIsNotSent() throws Exception {
		EditText name = (EditText) a.findViewById(R.id.gateway_name_et);
		// A blank name made only of spaces and one longer than thirty-two bytes must both be
		// refused without any request to the bell.
		name.setText("   ");
		a.findViewById(R.id.name_change_ok).performClick();
		name.setText("a name that is far longer than thirty-two bytes");
		a.findViewById(R.id.name_change_ok).performClick();
		// A refused name sends nothing to await, so a fixed pause and an idle give a wrongly sent
		// request time to start an activity before the test checks that none did.
		Thread.sleep(200);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(a).peekNextStartedActivity());
	}
}
