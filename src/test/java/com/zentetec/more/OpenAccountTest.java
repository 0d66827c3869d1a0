/*
 * Walks ControllerActivity type 1 through the account-opening screens under Robolectric, against a
 * PlatformServer started and stopped around each test. Each test builds a signed RegisterData with
 * data and starts the controller through TestSupport, then follows each started screen with
 * TestSupport.next. The first screen depends on the data and the server's accounts. It is
 * RegisterFirstActivity for a new mobile, UserInfoActivity when name, ID and mobile are null, and
 * BindActivity when the data matches existing accounts. Rejected data ends the controller at once.
 * Results are handed back one screen at a time with TestSupport.returnResult, so the controller's
 * result 100 and its code are checked last.
 */
package com.zentetec.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zentetec.more.activity.BindActivity;
import com.zentetec.more.activity.ControllerActivity;
import com.zentetec.more.activity.RegisterFinishActivity;
import com.zentetec.more.activity.RegisterFirstActivity;
import com.zentetec.more.activity.SecurityActivity;
import com.zentetec.more.activity.UserInfoActivity;
import com.zentetec.more.basil.ActivityManager;
import com.zentetec.more.bean.RegisterData;
import com.zentetec.more.standin.Account;
import com.zentetec.more.standin.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Opening an account from ControllerActivity type 1, through the real screens and the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OpenAccountTest {
	private PlatformServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * signInfo is set last, after every field, so it is computed from all of them. Tests later
	 * null it or change the mobile after signing to get the two kinds of refusal.
	 */
	private static RegisterData data(String name, String idCard, String mobile, String email, String plat) {
		RegisterData d = new RegisterData();
		d.setRealName(name);
		d.setIdentificationNo(idCard);
		d.setMobile(mobile);
		d.setEmail(email);
		d.setLoanPlatAccount("newuser");
		d.setPlatAccount(plat);
		d.setNotifyURL("http://app.example/notify");
		d.setSignInfo(d.signDate());
		return d;
	}

	/**
	 * Searches under root because several included layouts reuse the same field ids.
	 */
	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/**
	 * The decor view lets the same helper search the whole window.
	 */
	private static void type(Activity a, int id, String text) {
		type(a.getWindow().getDecorView(), id, text);
	}

	/**
	 * performClick returns true only when a click listener ran, so a view with no listener fails
	 * the test.
	 */
	private static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	/** The message of the dialog showing now; the dialog is then closed with its own button. */
	private static String dialogMessage() {
		// Fails unless the dialog is still open. Closing it with view 2 lets a later wait detect
		// the next dialog showing.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		TextView t = d.findViewById(R.id.message_text);
		String s = t.getText().toString();
		d.findViewById(2).performClick();
		return s;
	}

	/**
	 * Both layouts use the same ids for the entry and its confirmation, so each lookup goes
	 * through its layout.
	 */
	private static void passwords(RegisterFirstActivity first, String login, String loginRe, String pay, String payRe) {
		View l = first.findViewById(R.id.login_psd_layout), p = first.findViewById(R.id.pay_psd_layout);
		type(l, R.id.top_item_edit, login);
		type(l, R.id.bottom_item_edit, loginRe);
		type(p, R.id.top_item_edit, pay);
		type(p, R.id.bottom_item_edit, payRe);
	}

	/**
	 * Raises the last digit by one, wrapping 9 to 0, to give a same-length code that is sure to be
	 * wrong. For example, "4821" becomes "4822" and "5739" becomes "5730". The last character must
	 * be a digit.
	 */
	private static String other(String code) {
		return code.substring(0, code.length() - 1) + (char) ('0' + (code.charAt(code.length() - 1) - '0' + 1) % 10);
	}

	private static RegisterFirstActivity first(String mobile) {
		// A new mobile with name and ID filled sends the controller straight to
		// RegisterFirstActivity.
		return TestSupport.next(TestSupport.start(1, data("张三", "110101199505053456", mobile, null, "p1")), RegisterFirstActivity.class);
	}

	@Test
	public void flag6OpensAccountWithQuestionsAndEmailCode() {
		// With name, ID, mobile and email filled, the flow runs RegisterFirst, Security, then
		// RegisterFinish, and the results return through each.
		ControllerActivity controller = TestSupport.start(1, data("张三", "110101199505053456", "13700000007", "zs@example.com", "p1"));
		RegisterFirstActivity first = TestSupport.next(controller, RegisterFirstActivity.class);
		assertEquals("张三", ((TextView) first.findViewById(R.id.name_text)).getText().toString());
		passwords(first, "abc123", "abc123", "pay789", "pay789");
		// Turning the question switch on makes click 1 open SecurityActivity. In
		// passwordRulesShowTheirMessagesAndTheQuestionsAreOptional it stays off and
		// RegisterFinishActivity comes next.
		assertTrue(first.findViewById(R.id.question_layout).findViewById(R.id.mdd_slide).performClick());
		click(first, 1);

		SecurityActivity security = TestSupport.next(first, SecurityActivity.class);
		type(security.findViewById(R.id.quest_one), R.id.answer_edit, "a1");
		type(security.findViewById(R.id.quest_two), R.id.answer_edit, "a2");
		type(security.findViewById(R.id.quest_three), R.id.answer_edit, "a3");
		click(security, 5);

		// Both earlier screens stay registered with ActivityManager under these keys while the
		// next screen opens.
		assertSame(first, ActivityManager.getInstance().getActivity("registerfirst"));
		assertSame(security, ActivityManager.getInstance().getActivity("security"));
		RegisterFinishActivity finish = TestSupport.next(security, RegisterFinishActivity.class);
		// View 1 shows the picture code. Once it has a drawable, lastCode is that picture code.
		TestSupport.waitFor(() -> ((ImageView) finish.findViewById(1)).getDrawable() != null);
		assertEquals("13700000007", ((TextView) finish.findViewById(R.id.mdd_mobile_edit)).getText().toString());
		type(finish, R.id.input_image_code, server.lastCode());
		// Click 2 requests the SMS code. The countdown button appearing marks the reply, and
		// lastCode is then the SMS code.
		click(finish, 2);
		TestSupport.waitFor(() -> finish.findViewById(R.id.time_button).getVisibility() == View.VISIBLE);
		assertEquals("验证码发送成功", dialogMessage());
		type(finish, R.id.mdd_msgcode_edit, server.lastCode());
		// With the email switch on, click 5 sends an email code, also read back from lastCode.
		// Click 6 then submits.
		assertTrue(finish.findViewById(R.id.email_side_layout).findViewById(R.id.mdd_slide).performClick());
		click(finish, 5);
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("验证码发送成功", dialogMessage());
		type(finish, R.id.mdd_emailcode_layout, server.lastCode());
		click(finish, 6);
		TestSupport.waitFor(finish::isFinishing);

		// Each returnResult passes the finished screen's result down one level, carrying result
		// 100 and, at the end, code 88 to the controller.
		assertEquals(100, shadowOf(finish).getResultCode());
		TestSupport.returnResult(finish, security);
		TestSupport.returnResult(security, first);
		TestSupport.returnResult(first, controller);
		assertEquals(100, shadowOf(controller).getResultCode());
		assertEquals(88, shadowOf(controller).getResultIntent().getIntExtra("code", 0));
		// The new account is found by its mobile and holds the pay password, the email and all
		// three questions.
		Account a = server.account("13700000007");
		assertEquals("pay789", a.payPassword);
		assertEquals("zs@example.com", a.email);
		assertEquals(3, a.questions.size());
	}

	@Test
	public void flag7UserInfoPostsWithSidAndGoesOnByNewFlag() {
		// All-null identity sends the controller to UserInfoActivity. The toggle shows the email
		// field, which is then filled.
		ControllerActivity controller = TestSupport.start(1, data(null, null, null, null, "p1"));
		UserInfoActivity info = TestSupport.next(controller, UserInfoActivity.class);
		type(info.findViewById(R.id.mdd_name_layout), R.id.name_text, "赵六");
		type(info.findViewById(R.id.mdd_idcard_layout), R.id.name_text, "110101198808084567");
		type(info.findViewById(R.id.mdd_mobile_layout), R.id.name_text, "13600000006");
		assertTrue(info.findViewById(R.id.toggle_btn).performClick());
		type(info, R.id.user_email_edit, "zl@example.com");
		click(info, 5);
		// The next screen shows the name and ID typed on the info screen.
		RegisterFirstActivity first = TestSupport.next(info, RegisterFirstActivity.class);
		assertEquals("赵六", ((TextView) first.findViewById(R.id.name_text)).getText().toString());
		assertEquals("110101198808084567", ((TextView) first.findViewById(R.id.id_card_text)).getText().toString());

		// giving up on the next screen travels back through UserInfoActivity to the caller
		click(first, 2);
		// View 2 of the give-up dialog ends RegisterFirstActivity. The controller finally carries
		// result 100 with code 102.
		ShadowDialog.getLatestDialog().findViewById(2).performClick();
		TestSupport.returnResult(first, info);
		TestSupport.returnResult(info, controller);
		assertEquals(100, shadowOf(controller).getResultCode());
		assertEquals(102, shadowOf(controller).getResultIntent().getIntExtra("code", 0));
	}

	@Test
	public void flag3ListsBothAccountsAndBindsTheChosenOneWithItsPayPassword() {
		// the mobile of demo account 1 and the email of demo account 2, on a platform that holds neither
		ControllerActivity controller = TestSupport.start(1, data("周七", "110101199707076789", PlatformServer.DEMO1_MOBILE,
				PlatformServer.DEMO2_EMAIL, "p2"));
		// There is one list row for each account the data matches.
		BindActivity bind = TestSupport.next(controller, BindActivity.class);
		ListView list = bind.findViewById(R.id.bind_listview);
		assertEquals(2, list.getAdapter().getCount());
		// A row shows its account as mobile|email.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(PlatformServer.DEMO2_MOBILE + "|" + PlatformServer.DEMO2_EMAIL,
				((TextView) row.findViewById(R.id.mdd_account)).getText().toString());

		// The checks run in order: first the pay password, then a chosen row. Each failure only
		// shows a toast.
		click(bind, 3);
		assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.login_psd, PlatformServer.DEMO1_PAY_PASSWORD);
		click(bind, 3);
		assertEquals("请先选择绑定账户", ShadowToast.getTextOfLatestToast());
		// Tapping row 0 and then row 1 leaves row 1 chosen. The DEMO1 pay password is wrong for
		// it, so the server answers with a dialog and the screen stays.
		assertTrue(list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0));
		assertTrue(list.performItemClick(row, 1, 1));
		click(bind, 3);
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("支付密码错误", dialogMessage());
		assertFalse(bind.isFinishing());

		// The right password binds row 1's account: DEMO2 gets loanPlatAccount "newuser" under p2,
		// and DEMO1 gets nothing.
		type(bind, R.id.login_psd, PlatformServer.DEMO2_PAY_PASSWORD);
		click(bind, 3);
		TestSupport.waitFor(bind::isFinishing);
		TestSupport.returnResult(bind, controller);
		assertEquals(100, shadowOf(controller).getResultCode());
		assertEquals(88, shadowOf(controller).getResultIntent().getIntExtra("code", 0));
		assertEquals("newuser", server.account(PlatformServer.DEMO2_ID).platformAccounts.get("p2"));
		assertNull(server.account(PlatformServer.DEMO1_ID).platformAccounts.get("p2"));
	}

	@Test
	public void bindEndsWith103WhenTheRequestFails() {
		ControllerActivity controller = TestSupport.start(1, data("周七", "110101199707076789", PlatformServer.DEMO1_MOBILE,
				PlatformServer.DEMO2_EMAIL, "p2"));
		BindActivity bind = TestSupport.next(controller, BindActivity.class);
		ListView list = bind.findViewById(R.id.bind_listview);
		// Row 1 and its password are valid. Stopping the server makes the bind request fail, and
		// BindActivity ends with 100 and code 103.
		assertTrue(list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1));
		type(bind, R.id.login_psd, PlatformServer.DEMO2_PAY_PASSWORD);
		server.stop();
		click(bind, 3);
		TestSupport.waitFor(bind::isFinishing);
		assertEquals(100, shadowOf(bind).getResultCode());
		assertEquals(103, shadowOf(bind).getResultIntent().getIntExtra("code", 0));
	}

	@Test
	public void bindWithNoAccountLeftGoesOnToRegister() {
		// demo account 1 is already held by platform p1, so nothing is offered for binding
		ControllerActivity controller = TestSupport.start(1, data("王明", PlatformServer.DEMO1_IDCARD, "13700000027", null, "p1"));
		// The empty-offer dialog appears on opening. Its view 2 records a start of
		// RegisterFirstActivity with the bind flag, which the test then builds by hand from that
		// intent.
		BindActivity bind = TestSupport.next(controller, BindActivity.class);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("暂无账号可绑定", ((TextView) offer.findViewById(R.id.toast_message)).getText().toString());
		offer.findViewById(2).performClick();
		Intent started = shadowOf(bind).getNextStartedActivity();
		assertEquals(RegisterFirstActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("bind", false));
		RegisterFirstActivity first = Robolectric.buildActivity(RegisterFirstActivity.class, started).setup().get();
		assertEquals("王明", ((TextView) first.findViewById(R.id.name_text)).getText().toString());
	}

	@Test
	public void rejectedRegisterDataComesBackToTheCaller() {
		// Upper-case P1 is refused without waiting. The controller already holds 100 with code
		// 101, a message naming the field, and resultStr with the data as JSON.
		RegisterData d = data("张三", "110101199505053456", "13700000037", null, "P1");
		ControllerActivity controller = TestSupport.start(1, d);
		assertEquals(100, shadowOf(controller).getResultCode());
		Intent result = shadowOf(controller).getResultIntent();
		assertEquals(101, result.getIntExtra("code", 0));
		assertEquals("platAccount参数错误", result.getStringExtra("message"));
		assertTrue(result.getStringExtra("resultStr").contains("\"platAccount\":\"P1\""));

		d = data("张三", "110101199505053456", "13700000037", null, "p1");
		// A null signInfo is refused the same way, with its own message.
		d.setSignInfo(null);
		assertEquals("signInfo参数错误", shadowOf(TestSupport.start(1, d)).getResultIntent().getStringExtra("message"));

		// signed, then changed: the server's refusal is handed back with its own code
		d = data("张三", "110101199505053456", "13700000037", null, "p1");
		// Changing the mobile after signing passes the local checks but not the server. The
		// controller finishes later with code 98.
		d.setMobile("13700000038");
		ControllerActivity refused = TestSupport.start(1, d);
		TestSupport.waitFor(refused::isFinishing);
		assertEquals(100, shadowOf(refused).getResultCode());
		assertEquals(98, shadowOf(refused).getResultIntent().getIntExtra("code", 0));
	}

	@Test
	public void passwordRulesShowTheirMessagesAndTheQuestionsAreOptional() {
		RegisterFirstActivity first = first("13700000047");
		// All four password fields take text-password input.
		for (int layout : new int[] { R.id.login_psd_layout, R.id.pay_psd_layout })
			for (int edit : new int[] { R.id.top_item_edit, R.id.bottom_item_edit })
				assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
						((EditText) first.findViewById(layout).findViewById(edit)).getInputType());
		// Each row lists the login password, its repeat, the pay password, its repeat and the
		// expected message. The rows cover letters only, a login mismatch, digits only, a pay
		// password equal to the login one, and a pay mismatch.
		String[][] cases = { { "abcdef", "abcdef", "pay789", "pay789", "登录密码为6-20位数字加字母组合" },
				{ "abc123", "abc124", "pay789", "pay789", "登录密码两次输入不一样" },
				{ "abc123", "abc123", "123456", "123456", "支付密码为6-20位数字加字母组合" },
				{ "abc123", "abc123", "abc123", "abc123", "支付密码不能和登录密码一样" },
				{ "abc123", "abc123", "pay789", "pay780", "支付密码两次输入不一样" } };
		for (String[] c : cases) {
			passwords(first, c[0], c[1], c[2], c[3]);
			click(first, 1);
			assertEquals(c[4], dialogMessage());
		}
		// None of the refused cases started a screen.
		assertNull(shadowOf(first).peekNextStartedActivity());
		passwords(first, "abc123", "abc123", "pay789", "pay789");
		click(first, 1);
		RegisterFinishActivity finish = TestSupport.next(first, RegisterFinishActivity.class);
		// With the question switch left off, RegisterFinishActivity gets question false.
		assertFalse(finish.getIntent().getBooleanExtra("question", false));
	}

	@Test
	public void questionRulesShowTheirMessages() {
		RegisterFirstActivity first = first("13700000057");
		passwords(first, "abc123", "abc123", "pay789", "pay789");
		first.findViewById(R.id.question_layout).findViewById(R.id.mdd_slide).performClick();
		click(first, 1);
		SecurityActivity security = TestSupport.next(first, SecurityActivity.class);
		View q1 = security.findViewById(R.id.quest_one), q2 = security.findViewById(R.id.quest_two),
				q3 = security.findViewById(R.id.quest_three);
		// An empty first answer is the first thing refused.
		click(security, 5);
		assertEquals("答案1不能为空", dialogMessage());
		// Position 0 for question 2 is refused as a duplicate, so question 1 holds the item at
		// position 0. Position 3 is then a distinct question.
		type(q1, R.id.answer_edit, "a1");
		((Spinner) q2.findViewById(R.id.quest_one_spinner)).setSelection(0);
		click(security, 5);
		assertEquals("安保问题不能相同", dialogMessage());
		((Spinner) q2.findViewById(R.id.quest_one_spinner)).setSelection(3);
		type(q2, R.id.answer_edit, "a2");
		// After click 3, question 3 is taken from question_edit. It must be non-empty, differ from
		// the others and have an answer.
		click(security, 3);
		click(security, 5);
		assertEquals("安保问题3不能为空", dialogMessage());
		type(q3, R.id.question_edit, "您母亲的姓名是？");
		click(security, 5);
		assertEquals("安保问题不能相同", dialogMessage());
		type(q3, R.id.question_edit, "您的第一辆车？");
		click(security, 5);
		assertEquals("答案3不能为空", dialogMessage());
		type(q3, R.id.answer_edit, "a3");
		click(security, 5);
		// The chosen questions go to the next screen as extras. question2 is the spinner item at
		// position 3.
		Intent started = shadowOf(security).getNextStartedActivity();
		assertEquals("您的出生地是？", started.getStringExtra("question2"));
		assertEquals("您的第一辆车？", started.getStringExtra("question3"));
	}

	@Test
	public void codeRulesKeepTheScreenWithTheirMessages() {
		RegisterFirstActivity first = first("13700000067");
		passwords(first, "abc123", "abc123", "pay789", "pay789");
		click(first, 1);
		RegisterFinishActivity finish = TestSupport.next(first, RegisterFinishActivity.class);
		ImageView image = finish.findViewById(1);
		TestSupport.waitFor(() -> image.getDrawable() != null);
		// The picture code shown now, so other(shown) is sure to be wrong.
		String shown = server.lastCode();

		// Submit first asks for the picture code.
		click(finish, 6);
		assertEquals("请输入图形验证码", dialogMessage());
		type(finish, R.id.input_image_code, other(shown));
		// A 10-digit mobile is refused before any request.
		type(finish, R.id.mdd_mobile_edit, "1370000006");
		click(finish, 2);
		assertEquals("请输入正确的手机号码", dialogMessage());
		type(finish, R.id.mdd_mobile_edit, "13700000067");
		// With the wrong picture code the SMS request fails, and button 3 stays enabled for a
		// retry.
		click(finish, 2);
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
		assertEquals("短信发送失败,请重试", dialogMessage());
		assertTrue(finish.findViewById(3).isEnabled());

		// a tap on the picture fetches a new code; the voice code then starts the countdown
		Object before = image.getDrawable();
		// Comparing with before waits for a new drawable. lastCode is then the new picture code.
		assertTrue(image.performClick());
		TestSupport.waitFor(() -> image.getDrawable() != before);
		String image2 = server.lastCode();
		type(finish, R.id.input_image_code, image2);
		// After the success dialog, lastCode is the code just sent.
		click(finish, 3);
		TestSupport.waitFor(() -> finish.findViewById(R.id.time_button).getVisibility() == View.VISIBLE);
		assertEquals("验证码发送成功", dialogMessage());
		String sms = server.lastCode();

		// A 3-character SMS code fails the local check.
		type(finish, R.id.mdd_msgcode_edit, "123");
		click(finish, 6);
		assertEquals("请输入短信验证码", dialogMessage());
		type(finish, R.id.mdd_msgcode_edit, sms);
		// First the right SMS code is paired with a wrong picture code, then the reverse. Each
		// gets its own server message, and the screen stays with submit (6) enabled.
		type(finish, R.id.input_image_code, other(image2));
		click(finish, 6);
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
		assertEquals("图形验证码错误", dialogMessage());
		type(finish, R.id.input_image_code, image2);
		type(finish, R.id.mdd_msgcode_edit, other(sms));
		click(finish, 6);
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
		assertEquals("手机或邮箱验证码输入错误", dialogMessage());
		assertFalse(finish.isFinishing());
		assertTrue(finish.findViewById(6).isEnabled());
	}

	@Test
	public void userInfoRulesShowTheirMessages() {
		// Checks run top to bottom: empty name, an 11-character name, ID, a mobile starting 12,
		// then a malformed email once the toggle shows the field. No screen is started.
		UserInfoActivity info = TestSupport.next(TestSupport.start(1, data(null, null, null, null, "p1")), UserInfoActivity.class);
		View name = info.findViewById(R.id.mdd_name_layout), id = info.findViewById(R.id.mdd_idcard_layout),
				mobile = info.findViewById(R.id.mdd_mobile_layout);
		click(info, 5);
		assertEquals("姓名输入错误", dialogMessage());
		type(name, R.id.name_text, "一二三四五六七八九十一");
		click(info, 5);
		assertEquals("姓名输入错误", dialogMessage());
		type(name, R.id.name_text, "赵六");
		click(info, 5);
		assertEquals("身份证号码输入错误", dialogMessage());
		type(id, R.id.name_text, "110101198808084567");
		type(mobile, R.id.name_text, "12600000006");
		click(info, 5);
		assertEquals("手机号码输入错误", dialogMessage());
		type(mobile, R.id.name_text, "13600000006");
		info.findViewById(R.id.toggle_btn).performClick();
		type(info, R.id.user_email_edit, "zl@");
		click(info, 5);
		assertEquals("邮箱输入错误", dialogMessage());
		assertNull(shadowOf(info).peekNextStartedActivity());
	}
}
