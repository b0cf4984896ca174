package blt.cmy.wushang;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import blt.cmy.wushang.App.CMYApp;
import standin.PrintServer;

/** Base of the app's tests: the stand-in server runs, and helpers drive screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final String USER = "13800000000";
	static final String PASSWORD = "123456";

	static HttpServer server;

	/**
	 * Runs before every test. A null result leaves the server kept earlier in place.
	 */
	@Before
	public void startServer() throws Exception {
		HttpServer started = PrintServer.ensureRunning();
		if (started != null) {
			server = started;
		}
	}

	/**
	 * The Robolectric application is the app's own class, so config calls reach it directly.
	 */
	static CMYApp app() {
		return (CMYApp) RuntimeEnvironment.getApplication();
	}

	/**
	 * Logs in through saved settings alone; no request is sent.
	 */
	static void loginAs(String user, String password) {
		app().SaveConfigData("username", user);
		app().SaveConfigData("password", password);
	}

	/**
	 * setup() drives create, start, resume and visible, so the screen is fully shown.
	 */
	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The Intent with which the activity asked for the expected screen last. */
	static Intent started(Activity from, Class<?> expected) {
		// getNextStartedActivity consumes the intent, so a second call sees the next one.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no " + expected.getSimpleName() + " started", next != null && next.getComponent().getClassName().equals(expected.getName()));
		return next;
	}

	/** Opens the screen that the activity asked for last, with the Intent it built. */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		return open(expected, started(from, expected));
	}

	/** Runs the main thread's queue until the condition holds, as the background requests answer. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// 15 s limit. Each pass runs pending main-thread work, then sleeps 20 ms so background
		// requests can post results.
		long end = System.currentTimeMillis() + 15000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("timed out");
	}

	static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits until a text field has been filled, as a load from the server does. */
	static void waitForText(final Activity a, final int id) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, id).length() > 0;
			}
		});
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text directly, with no key events or focus changes.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		// Drains the main queue so work posted by the click has run before the caller checks.
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the visible TextViews under a view, in order. */
	static String shown(View v) {
		// Hidden or gone views add nothing, and neither do their children.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			// Empty texts are skipped, and each shown text ends with a newline.
			return text.length() > 0 ? text + "\n" : "";
		}
		StringBuilder sb = new StringBuilder();
		// A view that is neither TextView nor ViewGroup ends the loop at once and adds nothing.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(shown(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}
}
