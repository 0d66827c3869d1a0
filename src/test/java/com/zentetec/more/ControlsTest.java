/*
 * Exercises the SDK's dialogs, popups and buttons on a plain Robolectric activity. Listeners
 * append strings to the shared events list, so each test checks the exact order of callbacks, not
 * just that they happened. setUp builds a fresh resumed activity for every test. tearDown empties
 * the three Conts settings, because the setting dialog test writes these static values. The
 * TimeButton tests run real countdown threads and poll with TestSupport.waitFor, so they take
 * wall-clock time.
 */
package com.zentetec.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zentetec.more.basil.Conts;
import com.zentetec.more.utils.BaseUtil;
import com.zentetec.more.view.MddDialog;
import com.zentetec.more.view.MddPopupWindow;
import com.zentetec.more.view.SlideButton;
import com.zentetec.more.view.TimeButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The SDK's controls as a calling app uses them. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
	private Activity activity;
	/**
	 * JUnit makes a new test instance for each test method, so the list starts empty in every
	 * test.
	 */
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		Conts.setServiceUrl("");
		Conts.setMddPublicKey("");
		Conts.setMddPrivateKey("");
	}

	/**
	 * Registers both listener styles on one dialog: the OnDialogListenter pair logs "enter" and
	 * "cancel", and setEnterListener logs "msg". One click on enter is therefore expected to log
	 * "enter" and then "msg".
	 */
	private MddDialog dialog(int type) {
		final MddDialog dialog = new MddDialog(activity, type);
		dialog.setOnDialogListenter(new MddDialog.OnDialogListenter() {
			public void onEnterListener(View view) {
				events.add(type + " enter");
			}

			public void onCancelListener(View view) {
				events.add(type + " cancel");
			}
		});
		dialog.setEnterListener(view -> events.add(type + " msg"));
		dialog.setMessage("消息" + type);
		dialog.show();
		return dialog;
	}

	@Test
	public void dialogsShowTheirLayoutAndReportTheirButtons() {
		// Each pair gives a dialog type and the id of the view that must show its message. Both
		// types use the same enter and cancel key ids.
		int[][] types = { { MddDialog.DIALOG_TYPE_DEFAULT, R.id.imq_message_text },
				{ MddDialog.DIALOG_TYPE_TOAST, R.id.toast_message } };
		for (int[] t : types) {
			MddDialog dialog = dialog(t[0]);
			assertEquals("消息" + t[0], ((TextView) dialog.findViewById(t[1])).getText().toString());
			// Each type gets an enter click and then a cancel click, and the expected list below
			// follows that order.
			dialog.findViewById(MddDialog.ENTER_KEY).performClick();
			dialog.findViewById(MddDialog.CANCLE_KEY).performClick();
			dialog.dismiss();
		}
		MddDialog message = dialog(MddDialog.DIALOG_TYPE_MESSAGE);
		assertEquals("消息7", ((TextView) message.findViewById(R.id.message_text)).getText().toString());
		// The message dialog is three quarters of the screen width, truncated, so a 480 px screen
		// gives 360.
		assertEquals((int) (BaseUtil.getScreenSize(activity)[0] * 0.75), message.getWindow().getAttributes().width);
		message.findViewById(MddDialog.ENTER_KEY).performClick();
		// The message dialog only gets an enter click, so there is no "7 cancel". The numbers are
		// the type constants, matching the "消息" texts checked above.
		assertEquals(List.of("1 enter", "1 msg", "1 cancel", "6 enter", "6 msg", "6 cancel", "7 enter", "7 msg"), events);

		MddDialog wait = dialog(MddDialog.DIALOG_TYPE_WAIT);
		assertEquals("消息5", ((TextView) wait.findViewById(R.id.wait_text)).getText().toString());
		// The animation is fetched before startAnim, so the same object can show afterwards that
		// dismiss stops it.
		AnimationDrawable anim = (AnimationDrawable) wait.findViewById(R.id.wait_image).getBackground();
		wait.startAnim();
		assertTrue(anim.isRunning());
		wait.dismiss();
		// dismiss must both stop the frame animation and hide the dialog.
		assertFalse(anim.isRunning());
		assertFalse(wait.isShowing());
	}

	@Test
	public void settingDialogShowsContsAndHandsItsFieldsToTheListener() {
		// The current settings are set first so that the dialog can show them as hints.
		Conts.setServiceUrl("http://127.0.0.1:8080");
		Conts.setMddPublicKey("PUB");
		Conts.setMddPrivateKey("PRI");
		MddDialog dialog = new MddDialog(activity, MddDialog.DIALOG_TYPE_SETTING);
		// The listener receives the URL, platform, public key and private key in that order, and
		// writes them back into Conts as a calling app might.
		dialog.setOnKeyenterListener((url, plat, pub, pri) -> {
			Conts.setServiceUrl(url);
			Conts.setMddPublicKey(pub);
			Conts.setMddPrivateKey(pri);
			events.add(plat);
		});
		dialog.show();
		EditText url = (EditText) dialog.findViewById(R.id.url_edit);
		EditText pub = (EditText) dialog.findViewById(R.id.public_key_edit);
		EditText pri = (EditText) dialog.findViewById(R.id.private_key_edit);
		// The current values appear as hints, not as the fields' text.
		assertEquals("http://127.0.0.1:8080", url.getHint().toString());
		assertEquals("PUB", pub.getHint().toString());
		assertEquals("PRI", pri.getHint().toString());
		url.setText("http://127.0.0.1:9090");
		((EditText) dialog.findViewById(R.id.plat_edit)).setText("p1");
		pub.setText("PUB2");
		pri.setText("PRI2");
		// One click on the confirm key passes the text of all four fields to the listener.
		dialog.findViewById(MddDialog.KEYENTER_KEY).performClick();
		assertEquals(List.of("p1"), events);
		assertEquals("http://127.0.0.1:9090", Conts.getServiceUrl());
		assertEquals("PUB2", Conts.getMddPublicKey());
		assertEquals("PRI2", Conts.getMddPrivateKey());
	}

	@Test
	public void popupWindowsShowAnimateAndDismiss() {
		View anchor = activity.getWindow().getDecorView();
		int width = BaseUtil.getScreenSize(activity)[0];
		// Each row gives the popup type, text id, animated image id, expected width and expected
		// height. The message popup spans the screen width and is 50 dip high; the network popup
		// is a square, a quarter of the screen width on each side.
		int[][] types = { { MddPopupWindow.POPUP_TYPE_MSG, R.id.send_msg_text, R.id.send_msg_image, width,
				BaseUtil.dip2px(activity, 50.0F) },
				{ MddPopupWindow.POPUP_TYPE_INTERNET, R.id.popup_text, R.id.popup_image, width / 4, width / 4 } };
		for (int[] t : types) {
			MddPopupWindow popup = new MddPopupWindow(activity, t[0]);
			popup.setMessage("请稍候" + t[0]);
			// After showCenter(anchor, true), the image's animation is expected to be running
			// already.
			popup.showCenter(anchor, true);
			View content = popup.getContentView();
			AnimationDrawable anim = (AnimationDrawable) content.findViewById(t[2]).getBackground();
			assertTrue(popup.isShowing());
			assertTrue(anim.isRunning());
			assertEquals("请稍候" + t[0], ((TextView) content.findViewById(t[1])).getText().toString());
			assertEquals(t[3], popup.getWidth());
			assertEquals(t[4], popup.getHeight());
			// dismiss must also stop the image animation, as the next assertion checks.
			popup.dismiss();
			assertFalse(popup.isShowing());
			assertFalse(anim.isRunning());
		}
	}

	@Test
	public void timeButtonCountsDownToZeroAndCanCountAgain() {
		// Inflating the row builds the TimeButton from XML, the way an app gets it.
		View row = LayoutInflater.from(activity).inflate(R.layout.include_code_row, null);
		TimeButton button = (TimeButton) row.findViewById(R.id.send_code);
		// Only onStopTime records anything: it logs the button's text at the end, which must be
		// the zero-second label.
		button.setOnTimeListener(new TimeButton.OnTimeListener() {
			public int onStartTime(View b) {
				return 0;
			}

			public int onTime(int time, View b) {
				return 0;
			}

			public int onStopTime(View b) {
				events.add("stop " + ((TextView) b).getText());
				return 0;
			}
		});
		try {
			// A countdown of 1 runs down to the zero label, which onStopTime then records once.
			button.startTime(1);
			TestSupport.waitFor(() -> !events.isEmpty());
			assertEquals(List.of("stop 0秒后重发"), events);
			assertEquals(1, button.getStatus());
			// A second code: the finished countdown runs again.
			button.startTime(1);
			TestSupport.waitFor(() -> events.size() == 2);
		} finally {
			// dissTime in finally ends the countdown even when an assertion fails, so no thread
			// outlives the test.
			button.dissTime();
		}
	}

	@Test
	public void timeButtonThreadEndsWithItsScreen() throws Exception {
		ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
		View row = LayoutInflater.from(screen.get()).inflate(R.layout.include_code_row, null);
		// The row is attached to this screen, whose destruction the test then drives.
		screen.get().setContentView(row);
		TimeButton button = (TimeButton) row.findViewById(R.id.send_code);
		button.startTime(0);
		// The countdown thread is private, so reflection reads it to check that it ends. Renaming
		// the field breaks this test.
		Field thread = TimeButton.class.getDeclaredField("countdownThread");
		thread.setAccessible(true);
		Thread countdown = (Thread) thread.get(button);
		TestSupport.waitFor(() -> button.getStatus() == 1);
		// The screen goes through pause, stop and destroy; the thread must then end without any
		// dissTime call.
		screen.pause().stop().destroy();
		TestSupport.waitFor(() -> !countdown.isAlive());
	}

	@Test
	public void slideButtonTogglesAndReportsClicksOnly() {
		View row = LayoutInflater.from(activity).inflate(R.layout.include_slide_row, null);
		SlideButton slide = (SlideButton) row.findViewById(R.id.mdd_slide);
		// Each callback logs the status it sees, so the list also proves that the status changes
		// before the callback runs.
		slide.setOnSlideClickListener(new SlideButton.OnSlideClickListener() {
			public void onOpen(View v) {
				events.add("open " + slide.getStatus());
			}

			public void onClose(View v) {
				events.add("close " + slide.getStatus());
			}
		});
		assertFalse(slide.getStatus());
		// The first click opens the button and starts its background animation; the second click
		// closes it.
		slide.performClick();
		assertTrue(((AnimationDrawable) slide.getBackground()).isRunning());
		slide.performClick();
		// Direct open() and close() change the status but, as the expected list shows, call
		// neither listener.
		slide.open();
		assertTrue(slide.getStatus());
		slide.close();
		assertFalse(slide.getStatus());
		assertEquals(List.of("open true", "close false"), events);
	}
}
