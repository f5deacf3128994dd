package com.app.weike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.app.weike.application.MainActivity;
import com.app.weike.weike.R;

import java.net.Socket;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test helpers: wait on the paused main looper, log in through the login screen. */
public class TestSupport {

	/** Idles the main looper until the condition holds, for at most 15 s. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// The wait polls every 20 ms and fails the test after 15 s.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Callbacks that network threads post to the paused main looper run only when it is
			// idled here.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits until the server stand-in that mvn test starts takes connections. */
	public static void serverUp() throws Exception {
		idleUntil(() -> {
			// Any IOException, including an unresolved host, counts as not accepting connections
			// yet.
			try (Socket socket = new Socket("login.example", 80)) {
				return true;
			} catch (java.io.IOException e) {
				return false;
			}
		});
	}

	/** Fills the login form and taps 登录; returns the login screen. Screens opened before are taken off the host's queue. */
	public static MainActivity submitLogin(String company, String user, String pwd) throws Exception {
		serverUp();
		// The empty loop drains activities started earlier, so the next peek sees only the one
		// this login starts.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		// setup() takes the login screen through create, start and resume before the form is
		// filled.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		((EditText) activity.findViewById(R.id.login_edit_company)).setText(company);
		((EditText) activity.findViewById(R.id.login_edit_userid)).setText(user);
		((EditText) activity.findViewById(R.id.login_edit_pwd)).setText(pwd);
		activity.findViewById(R.id.btn_login).performClick();
		return activity;
	}

	/** Logs in as the user and returns the screen the login opens. */
	public static Intent login(String company, String user, String pwd) throws Exception {
		final MainActivity activity = submitLogin(company, user, pwd);
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Steps that may throw, for {@link #offlineFails}. */
	public interface Steps {
		void run() throws Exception;
	}

	/**
	 * Runs the steps with the network down, as on a device that is offline (every https request fails to
	 * connect), waits for the screen's 请检查网络 and checks that no progress dialog is left showing.
	 */
	public static void offlineFails(Steps steps) throws Exception {
		ShadowToast.reset();
		// Every https connection goes through a proxy at port 1 on localhost, and so fails to
		// connect. The properties are set before the steps run so their requests use them.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "1");
		try {
			steps.run();
			idleUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// The properties are cleared even when the wait times out, so later tests reach the
			// network again.
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
		// This runs only after the toast appeared and the proxy settings were removed.
		noDialogShowing();
	}

	/** Checks that no dialog shown so far in the test is still showing. */
	public static void noDialogShowing() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	/** Makes the saved session's token one the server never issued. */
	public static void expire() {
		// commit() writes synchronously, so the next request a screen makes reads the changed
		// token.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("token", "expired").commit();
	}

	/** Waits until the screen opens the login screen, as it does on code 600. */
	public static void backToLogin(final Activity screen) throws Exception {
		idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		// The screen's class name is the failure message, to show which screen did not go back to
		// login.
		assertEquals(screen.getClass().getName(), MainActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/** Logs in as 张三 of 微客科技, then starts the screen. */
	public static <T extends Activity> T start(Class<T> screen, Intent intent) throws Exception {
		// Only the saved session is needed here. The intent login returns is dropped.
		login("微客科技", "zhangsan", "123456");
		// setClassName overwrites any target in the intent, so callers pass only extras.
		return Robolectric.buildActivity(screen, intent.setClassName("com.app.weike.weike", screen.getName()))
				.setup().get();
	}
}
