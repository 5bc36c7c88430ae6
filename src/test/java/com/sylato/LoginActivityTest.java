/*
 * Exercises login and logout through LoginActivity and MainActivity against the account server
 * from Home.startServers. Each test builds a fresh LoginActivity, types an account and password,
 * presses the button, and uses Home.waitUntil to wait for a toast or a started activity.
 * UserManager's static user is reset before and after every test. The server URL property is set
 * back after each test because one test points it at a closed port. Logout ends the process, so
 * that test installs a SecurityManager that turns System.exit into an exception and counts the
 * calls.
 */
package com.sylato;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.http.HttpClient;
import com.sylato.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.security.Permission;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@BeforeClass
	public static void servers() throws Exception {
		Home.startServers();
	}

	@Before
	public void setUp() {
		// Clears the user and camera statics, so a login from an earlier test does not carry over.
		Home.reset();
	}

	@After
	public void cleanUp() {
		Home.reset();
	}

	@After
	public void serverBack() {
		// Undoes unreachableServerIsReported's change of the server URL, so later tests log in
		// against the account server again.
		System.setProperty(HttpClient.SERVER_URL_KEY, Home.accounts.getUrl());
	}

	/** Log in against the account server, the menu shows the user; log out from the menu returns to LoginActivity. */
	@Test
	public void loginShowsUserInMenuAndLogoutReturnsToLogin() throws Exception {
		LoginActivity login = logIn("demo@example.com", "demo1234");
		Intent home = awaitStarted(login);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(UserManager.getInstance().getUser().isLogin());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		assertEquals("demo", ((TextView) main.findViewById(R.id.user_name)).getText().toString());

		main.findViewById(R.id.signout_frame).performClick();
		// Gives the logout confirmation dialog time to appear before the test reads it.
		Home.runFor(100);
		SecurityManager before = System.getSecurityManager();
		final NoExit noExit = new NoExit();
		// Installed only around the confirm click, because the app calls System.exit after logging
		// out and would otherwise end the test JVM.
		System.setSecurityManager(noExit);
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Home.runFor(200);
		} catch (SecurityException exit) {
			// the app ends its process after logging out, on this thread and on its quit thread
		} finally {
			// Waits until both exits have been caught before the old manager is put back; putting
			// it back earlier would let a late exit from the quit thread end the JVM.
			Home.waitUntil(5000, new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return noExit.exits.get() >= 2;
				}
			});
			System.setSecurityManager(before);
		}
		// The started activity is read from MainActivity because it started LoginActivity before
		// it tried to exit.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertFalse(UserManager.getInstance().getUser().isLogin());
	}

	@Test
	public void emptyAccountOrPasswordIsRefused() throws Exception {
		LoginActivity login = logIn("", "demo1234");
		assertEquals(login.getString(R.string.login_account_empty), ShadowToast.getTextOfLatestToast());
		// A second, separate activity is built, so the account text from the first attempt does
		// not remain in the field.
		login = logIn("demo@example.com", "");
		assertEquals(login.getString(R.string.login_password_empty), ShadowToast.getTextOfLatestToast());
		// Runs for half a second so that a login started despite the refusal would have had time
		// to open the home.
		Home.runFor(500);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		final LoginActivity login = logIn("demo@example.com", "nope");
		assertTrue(Home.waitUntil(5000, toast(login, R.string.login_failed)));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(UserManager.getInstance().getUser().isLogin());
	}

	@Test
	public void unreachableServerIsReported() throws Exception {
		// Binding to port 0 and closing at once gives a port that was just free, so nothing should
		// be listening when the app connects.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		System.setProperty(HttpClient.SERVER_URL_KEY, "http://127.0.0.1:" + port + "/");
		LoginActivity login = logIn("demo@example.com", "demo1234");
		// The wait is longer than elsewhere to leave room for the connection attempt to fail.
		assertTrue(Home.waitUntil(10000, toast(login, R.string.login_server_unreachable)));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	private static LoginActivity logIn(String account, String password) {
		// setup runs create, start and resume, so the views below exist before the fields are
		// filled.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_account_et)).setText(account);
		((EditText) login.findViewById(R.id.login_password_et)).setText(password);
		login.findViewById(R.id.login_bt).performClick();
		return login;
	}

	private static Intent awaitStarted(final LoginActivity login) throws Exception {
		assertTrue(Home.waitUntil(5000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// peek leaves the intent in place, so awaitStarted can still take it with
				// getNextStartedActivity.
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		}));
		return shadowOf(login).getNextStartedActivity();
	}

	private static Callable<Boolean> toast(final LoginActivity login, final int text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.getString(text).equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	/** Turns the app's ending of its process into an exception, so the test's process goes on. */
	private static class NoExit extends SecurityManager {
		final AtomicInteger exits = new AtomicInteger();

		@Override
		public void checkExit(int status) {
			// Counts every exit attempt from any thread, so the test can wait until all of them
			// have happened.
			exits.incrementAndGet();
			throw new SecurityException("exit " + status);
		}

		@Override
		public void checkPermission(Permission perm) {
		}
	}
}
