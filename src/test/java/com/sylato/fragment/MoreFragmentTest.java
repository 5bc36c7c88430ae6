/*
 * Checks the "more" menu inside MainActivity with a logged-in user. Each entry must start its own
 * screen. Logging out, after confirmation, must start LoginActivity, mark the user logged out and
 * finish the main activity. Home starts its servers once per class, and reset runs before and
 * after each test.
 */
package com.sylato.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.keeper.keeperlive.R;
import com.sylato.AboutActivity;
import com.sylato.AddDeivceLanSearchActivity;
import com.sylato.CheckUpdateFilesActivity;
import com.sylato.Home;
import com.sylato.LoginActivity;
import com.sylato.MainActivity;
import com.sylato.WelcomeGuideActivity;
import com.sylato.bean.User;
import com.sylato.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

	@BeforeClass
	public static void servers() throws Exception {
		Home.startServers();
	}

	@Before
	public void setUp() {
		Home.reset();
	}

	@After
	public void cleanUp() {
		Home.reset();
	}

	/** The entries of "more" open their screens; log out returns to LoginActivity. */
	@Test
	public void entriesOpenTheirScreensAndLogoutReturnsToLogin() throws Exception {
		// The user starts logged in, which the final isLogin assertion expects logout to turn off.
		UserManager.getInstance().setUser(new User(RuntimeEnvironment.getApplication(), "demo@example.com", true));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, Home.launcher()).setup().get();
		// The entries are found through main, so the switch to MoreFragment must have taken effect
		// before the clicks below.
		main.switchContent(new MoreFragment(), "more");
		Home.runFor(200);

		// entries and screens are parallel arrays: clicking entries[i] must start screens[i].
		int[] entries = { R.id.rlAddDevice, R.id.rlCameraUpgrade, R.id.rlAppIntroduce, R.id.rlAbout };
		Class<?>[] screens = { AddDeivceLanSearchActivity.class, CheckUpdateFilesActivity.class, WelcomeGuideActivity.class, AboutActivity.class };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each round sees only the
			// activity its own click started.
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}

		main.findViewById(R.id.btnLogout).performClick();
		// Logout only goes ahead through the dialog's positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Home.runFor(200);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertFalse(UserManager.getInstance().getUser().isLogin());
		assertTrue(main.isFinishing());
	}
}
