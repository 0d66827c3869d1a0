/*
 * Runs one full pass of the SDK under Robolectric. run() starts PlatformServer, points Conts at it
 * and loads its demo keys, builds a RegisterData or RechargeData from system properties, and
 * launches ControllerActivity with the type and the record as extras. It then pumps the main
 * looper until the controller either starts another screen or finishes. For a started screen,
 * print() walks its view tree and prints its texts; for a finished controller, the result code and
 * extras are printed. Conts is filled before the activity is built because the controller already
 * answers during creation, as ControllerActivityTest shows for an empty URL.
 */
package com.zentetec.more.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentetec.more.activity.ControllerActivity;
import com.zentetec.more.basil.Conts;
import com.zentetec.more.bean.RechargeData;
import com.zentetec.more.bean.RegisterData;
import com.zentetec.more.standin.PlatformServer;

import java.io.Serializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The calling app's part, run under Robolectric by the README's run command: starts the stand-in
 * server on the given port, sets Conts to it, builds and signs an account opening (type 1) or a
 * recharge (type 2) from the command line's values, starts ControllerActivity for a result and
 * prints the screen that opened, or the result that came back.
 */
@RunWith(RobolectricTestRunner.class)
public class CallingAppExample {

	/**
	 * Each value comes from a -Dname=value system property and falls back to the given default, so
	 * a run can be steered from the command line without editing code.
	 */
	private static String arg(String name, String value) {
		return System.getProperty(name, value);
	}

	@Test
	public void run() throws Exception {
		// parseInt throws on a non-numeric port, which ends the run before anything starts.
		PlatformServer server = PlatformServer.start(Integer.parseInt(arg("port", "18089")));
		Conts.setServiceUrl(server.url());
		Conts.setMddPrivateKey(PlatformServer.demoKey("private"));
		Conts.setMddPublicKey(PlatformServer.demoKey("public"));

		// Any type other than 1 builds a recharge: with -Dtype=3 the intent still carries type 3,
		// but its payload is a RechargeData.
		int type = Integer.parseInt(arg("type", "1"));
		Serializable data;
		if (type == 1) {
			RegisterData register = new RegisterData();
			register.setMobile(arg("mobile", "13700000007"));
			register.setRealName(arg("name", "张三"));
			register.setIdentificationNo(arg("idcard", "110101199505053456"));
			register.setEmail(arg("email", ""));
			register.setLoanPlatAccount(arg("user", "example_user"));
			register.setPlatAccount(PlatformServer.PLATFORM);
			register.setNotifyURL("http://127.0.0.1/notify");
			// The record is signed only after all of its fields are filled in.
			register.setSignInfo(register.signDate());
			data = register;
		} else {
			RechargeData recharge = new RechargeData();
			recharge.setRechargemdd(arg("account", PlatformServer.DEMO1_ID));
			recharge.setPlatformdd(PlatformServer.PLATFORM);
			// The default order number includes the current time in milliseconds, so repeated runs
			// send distinct orders unless -Dorder is given.
			recharge.setOrderno(arg("order", "order" + System.currentTimeMillis()));
			recharge.setAmount(arg("amount", "100.00"));
			recharge.setFeeType("1");
			recharge.setNotifyURL("http://127.0.0.1/notify");
			recharge.setSignDate(recharge.signDate());
			data = recharge;
		}

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControllerActivity.class)
				.putExtra("type", type).putExtra("data", data);
		// setup() runs create, start and resume, so whatever the controller does while starting up
		// has already happened by the next line.
		Activity controller = Robolectric.buildActivity(ControllerActivity.class, intent).setup().get();
		Intent started = null;
		// Polls every 50 ms for at most 15 s. Each pass idles the paused main looper so that
		// posted replies run, then asks whether a screen was started. The loop also ends as soon
		// as the controller is finishing.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
				&& started == null && !controller.isFinishing(); Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			started = shadowOf(controller).getNextStartedActivity();
		}
		if (started != null) {
			// The started intent names its target only by class name; loading that class as an
			// Activity subclass lets Robolectric build the screen with the same intent.
			Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
			System.out.println("opened " + screen.getSimpleName() + ":");
			print(Robolectric.buildActivity(screen, started).setup().get().getWindow().getDecorView());
		} else if (controller.isFinishing()) {
			// A controller that finishes without starting a screen answered directly, and code,
			// message and resultStr are the extras it put on its result.
			Intent result = shadowOf(controller).getResultIntent();
			System.out.println("result " + shadowOf(controller).getResultCode() + " code " + result.getIntExtra("code", 0)
					+ " message " + result.getStringExtra("message") + " resultStr " + result.getStringExtra("resultStr"));
		} else {
			System.out.println("no reply from " + server.url());
		}
		server.stop();
	}

	/** Prints the visible texts of a screen, one a line. */
	private static void print(View view) {
		// A view that is not visible is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Empty texts are left out, and children are visited depth-first in layout order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
