/*
 * Drives RegisterActivity in Robolectric against a PlatformServer that each test starts fresh and
 * stops afterwards. open builds the starting Intent, waits for the image code to load and records
 * the code the server issued. The helpers then find fields by row id plus field id, request SMS or
 * email codes with that image code, and submit. Requests run on real threads, so each step polls
 * through TestSupport.waitFor rather than idling once. The tests cover a full registration, the
 * order of the submit checks, replies and refusals for code requests, and leaving through the back
 * confirmation.
 */
package com.zentetec.more;

import static com.zentetec.more.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zentetec.more.activity.RegisterActivity;
import com.zentetec.more.basil.Conts;
import com.zentetec.more.bean.ParamMap;
import com.zentetec.more.bean.User;
import com.zentetec.more.standin.PlatformServer;
import com.zentetec.more.view.MddDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** RegisterActivity started directly with a User, a ParamMap and "bind". */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	/**
	 * The mobile placed in the params. The first test expects the form to show it, and expects the
	 * server to link the platform account under it after success.
	 */
	private static final String MOBILE = "13700000003";
	/**
	 * Passed to open only when the email rows should appear.
	 */
	private static final String EMAIL = "new3@example.com";

	/**
	 * Fresh for each test. setUp points Conts at it, so every request the activity makes reaches
	 * this instance.
	 */
	private PlatformServer server;
	/**
	 * The image code the server issued when open's image loaded. sendCode types it, so the server
	 * accepts the SMS or email code request.
	 */
	private String imageCode;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	/**
	 * Runs after failed tests too, so a server left running cannot answer the next test's
	 * requests.
	 */
	@After
	public void tearDown() {
		server.stop();
	}

	/** Starts the form as a calling app would; a null email leaves the email rows out. */
	private RegisterActivity open(String questionVerify, String emailVerify, String email) {
		User user = new User();
		// The rid is what the server returns for these same three values, which the map below
		// repeats.
		user.setRid(server.registerTicket("张新", "110101199505053456", "demo_user3"));
		// The tests pass questionVerify "1" to force the security questions and emailVerify "0" to
		// require the email code or "2" to make it optional.
		user.setQuestionVerify(questionVerify);
		user.setEmailVerify(emailVerify);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("RealName", "张新");
		map.put("IdentificationNo", "110101199505053456");
		map.put("LoanPlatformAccount", "demo_user3");
		map.put("Mobile", MOBILE);
		// The key is put even when the value is null, so the map always has it.
		map.put("Email", email);
		ParamMap params = new ParamMap();
		params.setMap(map);
		// The activity reads these three extras by key, and bind is true in every test here.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
				.putExtra("user", user).putExtra("params", params).putExtra("bind", true);
		// setup runs create, start and resume, which begins the image code request.
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		// View 1 holds the image code, and its drawable is set only when the request answers.
		// Waiting for it means lastCode below is read after the server has issued this image's
		// code.
		waitFor(() -> ((ImageView) activity.findViewById(1)).getDrawable() != null);
		imageCode = server.lastCode();
		return activity;
	}

	/**
	 * Each row is a layout reusing inner ids such as name_text, so a field is looked up inside its
	 * row first.
	 */
	private static EditText in(Activity a, int row, int field) {
		return (EditText) a.findViewById(row).findViewById(field);
	}

	private static Button sendButton(Activity a, int row) {
		// The send button's id depends on the row: 5 inside the SMS row and 6 in any other row,
		// such as the email row.
		return (Button) a.findViewById(row).findViewById(row == R.id.send_msg_code_layout ? 5 : 6);
	}

	/**
	 * Every call overwrites all four fields, so a step can fix one password while the others keep
	 * the values given again.
	 */
	private static void passwords(Activity a, String login, String loginAgain, String pay, String payAgain) {
		in(a, R.id.login_password, R.id.name_text).setText(login);
		in(a, R.id.login_psd_align, R.id.name_text).setText(loginAgain);
		in(a, R.id.pay_psd, R.id.name_text).setText(pay);
		in(a, R.id.pay_psd_align, R.id.name_text).setText(payAgain);
	}

	/** Clicks submit and returns the toast it ends with; the progress dialog must be gone by then. */
	private static String submit(Activity a) {
		// Clears the previous toast, so the wait below cannot return on a message left by an
		// earlier submit.
		ShadowToast.reset();
		a.findViewById(16).performClick();
		// Waiting for either outcome means a submit that unexpectedly finishes the activity fails
		// on the next assertion instead of timing out.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null || a.isFinishing());
		assertFalse(a.isFinishing());
		// The latest dialog is taken to be the submit's progress dialog, and it must be dismissed
		// once the toast shows.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return ShadowToast.getTextOfLatestToast();
	}

	private void sendCode(Activity a, int row) {
		((EditText) a.findViewById(R.id.input_image_code)).setText(imageCode);
		sendButton(a, row).performClick();
		// The label turns into a countdown ending in 秒后重新发送 only after the request went through,
		// so the lastCode read next belongs to this request.
		waitFor(() -> sendButton(a, row).getText().toString().endsWith("秒后重新发送"));
		in(a, row, R.id.code_text).setText(server.lastCode());
	}

	@Test
	public void opensAnAccountThroughTheForm() {
		// Questions not forced, email optional and no email rows: the shortest path to success.
		RegisterActivity activity = open("0", "2", null);
		assertEquals(MOBILE, ((TextView) activity.findViewById(R.id.mobile).findViewById(R.id.name_text)).getText().toString());
		sendCode(activity, R.id.send_msg_code_layout);
		passwords(activity, "abc123", "abc123", "pay789", "pay789");
		// Clicked directly instead of through submit, because submit asserts that the activity
		// does not finish.
		activity.findViewById(16).performClick();
		waitFor(activity::isFinishing);
		// Result code 100 with code 88 in the extras is the success answer. The server must then
		// hold demo_user3 as this mobile's account on the platform.
		assertEquals(100, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(88, result.getIntExtra("code", 0));
		assertEquals("开户成功", result.getStringExtra("message"));
		assertEquals("demo_user3", server.account(MOBILE).platformAccounts.get(PlatformServer.PLATFORM));
	}

	@Test
	public void submitStopsAtTheFirstWrongField() {
		// Each submit reports only the first failing check. Fixing one field per step walks the
		// checks in order: login password, its repeat, pay password, its repeat, the two
		// differing, questions, answers, mobile, image code, SMS code, email code.
		RegisterActivity a = open("1", "0", EMAIL);
		// abcdef has letters but no digit, so it is refused.
		passwords(a, "abcdef", "", "", "");
		assertEquals("登录密码必须有6位以上数字加字母组合", submit(a));
		passwords(a, "abc123", "abc124", "", "");
		assertEquals("登录密码两次输入不一样", submit(a));
		// 123456 has only digits, so the pay password is refused.
		passwords(a, "abc123", "abc123", "123456", "");
		assertEquals("支付密码必须有6位以上数字加字母组合", submit(a));
		passwords(a, "abc123", "abc123", "pay789", "pay788");
		assertEquals("支付密码两次输入不一样", submit(a));
		passwords(a, "abc123", "abc123", "abc123", "abc123");
		// Identical login and pay passwords are refused even though each passes on its own.
		assertEquals("登录和支付密码不能一样", submit(a));
		passwords(a, "abc123", "abc123", "pay789", "pay789");
		// questions are forced on: the section can't be hidden, and entry 0 means none chosen
		a.findViewById(7).performClick();
		// The toast shows the form refused to hide the questions, so they stay required.
		assertEquals("必须设置安保问题", ShadowToast.getTextOfLatestToast());
		assertEquals("请选择或填写安保问题1", submit(a));
		((Spinner) a.findViewById(R.id.quest_one).findViewById(R.id.quest_one_spinner)).setSelection(1);
		// View 3 in the second question switches it to a typed question. Filling question_edit
		// then satisfies it without a spinner choice.
		a.findViewById(R.id.quest_two).findViewById(3).performClick();
		in(a, R.id.quest_two, R.id.question_edit).setText("自己的问题");
		// Question 1 now has spinner entry 1 and question 2 has typed text, so the next failure is
		// question 3.
		assertEquals("请选择或填写安保问题3", submit(a));
		((Spinner) a.findViewById(R.id.quest_three).findViewById(R.id.quest_one_spinner)).setSelection(2);
		// All three questions are set, so the checks move on to the answers in order.
		assertEquals("请填写答案1", submit(a));
		in(a, R.id.quest_one, R.id.answer_edit).setText("a1");
		in(a, R.id.quest_two, R.id.answer_edit).setText("a2");
		assertEquals("请填写答案3", submit(a));
		in(a, R.id.quest_three, R.id.answer_edit).setText("a3");
		// Ten digits, one fewer than MOBILE, is refused as a mobile number.
		in(a, R.id.mobile, R.id.name_text).setText("1370000000");
		assertEquals("请填写正确的手机号码", submit(a));
		in(a, R.id.mobile, R.id.name_text).setText(MOBILE);
		assertEquals("请填写图形验证码", submit(a));
		((EditText) a.findViewById(R.id.input_image_code)).setText("1234");
		// Five digits are refused locally, while the six-digit value below passes this check
		// without any server call.
		in(a, R.id.send_msg_code_layout, R.id.code_text).setText("12345");
		assertEquals("请填写正确的短信验证码", submit(a));
		in(a, R.id.send_msg_code_layout, R.id.code_text).setText("123456");
		// email verify "0": the email code is required and the "don't send" radio is refused
		a.findViewById(R.id.no_send).performClick();
		// With email verify "0" the radio is refused by toast. The email code stays required, so
		// submit stops at it.
		assertEquals("邮箱必须验证", ShadowToast.getTextOfLatestToast());
		assertEquals("请填写正确的邮箱验证码", submit(a));
	}

	@Test
	public void codeRepliesAndRefusalsLeaveTheFormUsable() {
		// Questions and email both optional, with the email rows present.
		RegisterActivity a = open("2", "2", EMAIL);
		Button sms = sendButton(a, R.id.send_msg_code_layout);
		// With the image code empty, the click is refused locally and the button keeps its label,
		// so no countdown starts.
		sms.performClick();
		assertEquals("请填写图形验证码", ShadowToast.getTextOfLatestToast());
		assertEquals("发送短信验证码", sms.getText().toString());
		// a wrong image code: the server refuses, the handler frees the button
		((EditText) a.findViewById(R.id.input_image_code)).setText("0000".equals(imageCode) ? "1111" : "0000");
		// The field holds 0000 or 1111, whichever differs from the issued code, so the server is
		// sure to refuse it.
		sms.performClick();
		waitFor(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("发送短信验证码", sms.getText().toString());
		// email code optional ("2"): choosing to send shows its row and requires the code
		a.findViewById(R.id.send).performClick();
		passwords(a, "abc123", "abc123", "pay789", "pay789");
		sendCode(a, R.id.send_msg_code_layout);
		// Kept so a wrong SMS code can be built below that surely differs from it.
		String smsCode = server.lastCode();
		// The email row is shown now, but its code is still empty.
		assertEquals("请填写正确的邮箱验证码", submit(a));
		sendCode(a, R.id.send_email_code_layout);
		// Both codes pass the local checks, but the SMS code is replaced by six digits unlike the
		// real one. The server therefore rejects the pair.
		in(a, R.id.send_msg_code_layout, R.id.code_text).setText("000000".equals(smsCode) ? "111111" : "000000");
		assertEquals("手机或邮箱验证码错误", submit(a));
		// the countdown ends and frees the SMS button for another code
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("发送短信验证码", sms.getText().toString());
		// a new image on click; with the server unreachable, a message instead
		Conts.setServiceUrl("http://127.0.0.1:1");
		ShadowToast.reset();
		// Clicking the image view requests a new image. When that request fails, the activity
		// shows a toast asking to tap and retry.
		a.findViewById(1).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("图形验证码获取失败，请点击重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAsksThenEndsWithCode100() {
		RegisterActivity a = open("0", "2", null);
		// View 8 opens an MddDialog. Its cancel key only closes the dialog and leaves the activity
		// running.
		a.findViewById(8).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MddDialog);
		dialog.findViewById(MddDialog.CANCLE_KEY).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(a.isFinishing());
		// The hardware back key goes through onKeyDown and shows the confirmation again, so the
		// latest dialog is the new one.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertEquals("操作中途中断，注册失败", ((TextView) dialog.findViewById(R.id.imq_message_text)).getText().toString());
		// The enter key finishes with result 100 and puts 100 and the same message into the
		// extras, telling the caller that registration was interrupted.
		dialog.findViewById(MddDialog.ENTER_KEY).performClick();
		assertTrue(a.isFinishing());
		assertEquals(100, shadowOf(a).getResultCode());
		assertEquals(100, shadowOf(a).getResultIntent().getIntExtra("code", 0));
		assertEquals("操作中途中断，注册失败", shadowOf(a).getResultIntent().getStringExtra("message"));
	}
}
