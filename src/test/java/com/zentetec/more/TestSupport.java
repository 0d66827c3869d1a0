/*
 * Shared helpers for the Robolectric flow tests. startServer brings up a PlatformServer and points
 * Conts at it and its demo key pair. start and next create activities the way the platform would,
 * and waitFor polls the main looper while real request threads run. The remaining helpers type,
 * click, read dialogs, and check or hand back a finished screen's result. Most of them build on
 * waitFor, so a reply that never comes shows up as a failure after ten seconds.
 */
package com.zentetec.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zentetec.more.activity.ControllerActivity;
import com.zentetec.more.basil.Conts;
import com.zentetec.more.standin.PlatformServer;

import java.io.Serializable;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the flow tests share: the stand-in server with Conts pointed at it as a calling app would,
 * waiting on the real network threads, following one screen to the next, and typing, clicking and
 * reading what the screens show.
 */
public final class TestSupport {

	/**
	 * Only static helpers, so the class is never instantiated.
	 */
	private TestSupport() {
	}

	/** Starts a fresh stand-in on an ephemeral port of 127.0.0.1 and sets Conts to it. */
	public static PlatformServer startServer() {
		// Port 0 lets the system pick a free port, so tests do not depend on a fixed one.
		PlatformServer server = PlatformServer.start(0);
		// Conts keeps the URL and both keys globally, so every activity created afterwards uses
		// this server and these keys until the next call.
		Conts.setServiceUrl(server.url());
		Conts.setMddPrivateKey(PlatformServer.demoKey("private"));
		Conts.setMddPublicKey(PlatformServer.demoKey("public"));
		return server;
	}

	/** Starts ControllerActivity with the operation type and its data, as a calling app does. */
	public static ControllerActivity start(int type, Serializable data) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControllerActivity.class)
				.putExtra("type", type).putExtra("data", data);
		return Robolectric.buildActivity(ControllerActivity.class, intent).setup().get();
	}

	/** Idles the main looper until the condition holds, while the request threads run; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline uses wall-clock time, because the replies come from real threads that the
		// looper's clock does not drive.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first delivers replies already posted to the main thread, so the condition
			// sees their effects.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting");
			try {
				// A short sleep between polls gives the request threads time to finish.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Waits until the activity has started another one, and creates, starts and resumes that one
	 * with a copy of the intent, as the platform hands it.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		// A one-element array lets the lambda keep the intent it found, since a lambda can only
		// capture effectively final locals.
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each call to next consumes one
		// started activity.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		// Compares class names, so a start of the wrong screen fails at once and names the screen
		// that was started.
		if (!expected.getName().equals(started[0].getComponent().getClassName()))
			fail("started " + started[0].getComponent().getClassName());
		// A copy, so whatever the new activity does to its intent does not reach the recorded one.
		return Robolectric.buildActivity(expected, new Intent(started[0])).setup().get();
	}

	/** Types into a field, found inside the row with that id, or directly when row is 0. */
	public static void type(Activity a, int row, int field, String text) {
		// row 0 selects a field directly on the screen, as TransferAuthorizationTest does for
		// password_edit.
		EditText edit = (EditText) (row == 0 ? a.findViewById(field) : a.findViewById(row).findViewById(field));
		edit.setText(text);
	}

	/** Clicks a view by the id the screen gave it, and idles the main looper. */
	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling runs the work the click posted, but not replies from network threads. Those still
		// need waitFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Text of the latest dialog's message, once a dialog shows; the dialog is then dismissed. */
	public static String dialogText() {
		// Requires a dialog that is both created and showing. Because each call dismisses the
		// dialog after reading it, a later call waits for a new one instead of rereading this one.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		String text = ((TextView) dialog.findViewById(R.id.message_text)).getText().toString();
		dialog.dismiss();
		return text;
	}

	/** Waits until the screen finishes, then checks its result code and the "code" extra. */
	public static void assertResult(Activity a, int result, int code) {
		// The code extra defaults to 0 when it is absent, so a missing extra fails unless 0 is
		// expected.
		waitFor(a::isFinishing);
		assertEquals(result, shadowOf(a).getResultCode());
		assertEquals(code, shadowOf(a).getResultIntent().getIntExtra("code", 0));
	}

	/** Hands a finished screen's result back to the screen that started it, as the platform does. */
	public static void returnResult(Activity finished, Activity caller) {
		// Only the component is set, naming the finished screen as the one answering the caller.
		Intent request = new Intent().setComponent(finished.getComponentName());
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}
}
