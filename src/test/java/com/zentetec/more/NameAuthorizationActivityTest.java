/*
 * Drives NameAuthorizationActivity under Robolectric against a PlatformServer that is started
 * before each test and stopped after it. start builds a User and passes it as the "user" extra.
 * open then waits for the bank spinner to fill, because the card, mobile and code checks need that
 * list. authorize runs the full path: card, mobile, SMS code read back from the server, then
 * submit. The other tests check three things: bad input keeps the screen open with a toast,
 * failures end with result 700 and a code, and replies still reach the screen after it is paused
 * and resumed.
 */
package com.zentetec.more;

import static com.zentetec.more.TestSupport.click;
import static com.zentetec.more.TestSupport.type;
import static com.zentetec.more.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.zentetec.more.activity.NameAuthorizationActivity;
import com.zentetec.more.bean.User;
import com.zentetec.more.standin.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * NameAuthorizationActivity started directly with a User (loanType 1). Its requests run on
 * BaseThreads and come back through the shared BaseActivity.handler.
 */
@RunWith(RobolectricTestRunner.class)
public class NameAuthorizationActivityTest {
	/**
	 * Tests stop it themselves to make requests fail before tearDown runs.
	 */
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
	 * setup() takes the activity through create, start and resume before returning. Callers decide
	 * whether to wait for the bank list; the no-server test must not wait, since the list never
	 * comes.
	 */
	private static ActivityController<NameAuthorizationActivity> start(String mid, int loanType) {
		User user = new User();
		user.setMid(mid);
		user.setLoanType(loanType);
		user.setRealname(PlatformServer.DEMO2_NAME);
		user.setIdcard(PlatformServer.DEMO2_IDCARD);
		user.setPlatformName(PlatformServer.PLATFORM_NAME);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameAuthorizationActivity.class).putExtra("user", user);
		return Robolectric.buildActivity(NameAuthorizationActivity.class, intent).setup();
	}

	/** Waits until the started screen has its quick bank list. */
	private static NameAuthorizationActivity open(ActivityController<NameAuthorizationActivity> c) {
		// The quick bank list gives the spinner 12 entries. Typing or clicking before then would
		// trip the select-bank check shown in the last test.
		waitFor(() -> ((Spinner) c.get().findViewById(R.id.bank_spinner)).getAdapter().getCount() == 12);
		return c.get();
	}

	private static NameAuthorizationActivity open(String mid, int loanType) {
		return open(start(mid, loanType));
	}

	/**
	 * This is the shared success path, taking loanType so that both the plain layout and the
	 * binding-choice layout are covered.
	 */
	private void authorize(int loanType) {
		NameAuthorizationActivity a = open(PlatformServer.DEMO2_ID, loanType);
		type(a, R.id.cardno, R.id.name_text, "6222000000006666");
		type(a, R.id.mobile, R.id.name_text, PlatformServer.DEMO2_MOBILE);
		// Click 3 asks for the SMS code. Waiting for the success toast makes sure lastCode holds
		// the code for this request rather than an earlier one.
		click(a, 3);
		waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
		type(a, R.id.message, R.id.code_text, server.lastCode());
		click(a, 4);
		waitFor(a::isFinishing);
		// Success finishes the screen with result 100 and code 88, and the server marks the
		// account name-verified.
		assertEquals(100, shadowOf(a).getResultCode());
		assertEquals(88, shadowOf(a).getResultIntent().getIntExtra("code", 0));
		assertTrue(server.account(PlatformServer.DEMO2_ID).nameVerified);
	}

	@Test
	public void nameAuthorizationAnswers100Code88() {
		authorize(1);
	}

	/** Loan types other than 1 show the binding choice: quick binding by default, or remittance. */
	@Test
	public void otherLoanTypesAuthorizeAndTakeTheRemittanceBankList() {
		// This first shows that the default quick binding still succeeds for type 2. The test then
		// opens a fresh screen for the other path.
		authorize(2);
		NameAuthorizationActivity a = open(PlatformServer.DEMO2_ID, 2);
		// Click 6 reloads the spinner with 28 banks and hides the mobile field, so the test
		// submits with only a bank and a card number.
		click(a, 6);
		waitFor(() -> ((Spinner) a.findViewById(R.id.bank_spinner)).getAdapter().getCount() == 28);
		assertEquals(View.GONE, a.findViewById(R.id.mobile).getVisibility());
		((Spinner) a.findViewById(R.id.bank_spinner)).setSelection(14);
		type(a, R.id.cardno, R.id.name_text, "6222000000006666");
		click(a, 4);
		// the stand-in asks every name authorization for an SMS code, and the page shows its answer
		waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The server's error keeps the screen open instead of finishing it.
		assertFalse(a.isFinishing());
	}

	@Test
	public void repliesComeToTheScreenTheUserIsBackOn() {
		// The controller is kept so that the screen can be paused and resumed around the one
		// opened between.
		ActivityController<NameAuthorizationActivity> first = start(PlatformServer.DEMO2_ID, 1);
		NameAuthorizationActivity a = open(first);
		// A second screen opens over it and closes (no data: it answers at once), and the user is back.
		first.pause();
		// The SMS toast after resume shows that the reply through the shared handler reached a,
		// not the screen that came and went.
		TestSupport.start(2, null);
		first.resume();
		type(a, R.id.cardno, R.id.name_text, "6222000000006666");
		type(a, R.id.mobile, R.id.name_text, PlatformServer.DEMO2_MOBILE);
		click(a, 3);
		waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Clicks a button expected to fail a check. The latest toast must equal message, and the
	 * screen must stay open.
	 */
	private static void expectToast(NameAuthorizationActivity a, int id, String message) {
		click(a, id);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void checksKeepTheScreenAndFailuresAnswer700() {
		NameAuthorizationActivity a = open(PlatformServer.DEMO2_ID, 1);
		// An 8-digit card is refused by both the code button (3) and submit (4).
		type(a, R.id.cardno, R.id.name_text, "62220000");
		expectToast(a, 3, "请输入正确的银行卡号");
		expectToast(a, 4, "请输入正确的银行卡号");
		type(a, R.id.cardno, R.id.name_text, "6222000000006666");
		// An 11-digit number is still refused by both buttons.
		type(a, R.id.mobile, R.id.name_text, "12345678901");
		expectToast(a, 3, "请输入正确的手机号码");
		expectToast(a, 4, "请输入正确的手机号码");
		type(a, R.id.mobile, R.id.name_text, PlatformServer.DEMO2_MOBILE);
		// With card and mobile accepted, submit still needs a code.
		expectToast(a, 4, "请输入短信验证码");
		// A wrong code goes to the server. The wait layout hides once the reply arrives, and the
		// error keeps the screen.
		type(a, R.id.message, R.id.code_text, "000000");
		click(a, 4);
		View wait = a.findViewById(R.id.wait_layout);
		waitFor(() -> wait.getVisibility() == View.GONE);
		assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// Click 1 gives up, ending with 700 and code 99.
		click(a, 1);
		assertEquals(700, shadowOf(a).getResultCode());
		assertEquals(99, shadowOf(a).getResultIntent().getIntExtra("code", 0));

		// An mid the server does not hold ends with 700 and code 102, with no SMS request made
		// first.
		NameAuthorizationActivity unknown = open("m99999", 1);
		type(unknown, R.id.cardno, R.id.name_text, "6222000000006666");
		type(unknown, R.id.mobile, R.id.name_text, PlatformServer.DEMO2_MOBILE);
		type(unknown, R.id.message, R.id.code_text, "123456");
		click(unknown, 4);
		waitFor(unknown::isFinishing);
		assertEquals(700, shadowOf(unknown).getResultCode());
		assertEquals(102, shadowOf(unknown).getResultIntent().getIntExtra("code", 0));

		NameAuthorizationActivity offline = open(PlatformServer.DEMO2_ID, 1);
		type(offline, R.id.cardno, R.id.name_text, "6222000000006666");
		type(offline, R.id.mobile, R.id.name_text, PlatformServer.DEMO2_MOBILE);
		type(offline, R.id.message, R.id.code_text, "123456");
		// Stopping the server before submit makes the request fail, ending with 700 and code 103.
		server.stop();
		click(offline, 4);
		waitFor(offline::isFinishing);
		assertEquals(700, shadowOf(offline).getResultCode());
		assertEquals(103, shadowOf(offline).getResultIntent().getIntExtra("code", 0));
	}

	@Test
	public void withoutTheBankListCodeAndSubmitAskForTheBank() {
		// With the server down before start, the bank list never arrives, so start is used without
		// open. Both buttons then ask for the bank even though card, mobile and code are filled.
		server.stop();
		NameAuthorizationActivity a = start(PlatformServer.DEMO2_ID, 1).get();
		type(a, R.id.cardno, R.id.name_text, "6222000000006666");
		type(a, R.id.mobile, R.id.name_text, PlatformServer.DEMO2_MOBILE);
		expectToast(a, 3, "请选择开户行");
		type(a, R.id.message, R.id.code_text, "123456");
		expectToast(a, 4, "请选择开户行");
	}
}
