/*
 * Tests ControllerActivity type 6 and ThreeinoneActivity against a PlatformServer, capturing every
 * AsyncTask into held instead of running it. step runs the captured tasks and then idles the main
 * looper so their replies reach the screen. settle repeats step until nothing is left, since a
 * reply can start the next request. controller builds and signs a TernData and lets the
 * controller's requests answer, open follows it to ThreeinoneActivity, and submitExpecting
 * submits, hands the result back and checks what ControllerActivity reports. Because no task runs
 * until stepped, a test can look at the screen between replies.
 */
package com.zentetec.more;

import static com.zentetec.more.TestSupport.assertResult;
import static com.zentetec.more.TestSupport.click;
import static com.zentetec.more.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.zentetec.more.activity.ControllerActivity;
import com.zentetec.more.activity.ThreeinoneActivity;
import com.zentetec.more.bean.TernData;
import com.zentetec.more.standin.PlatformServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * ControllerActivity type 6 and ThreeinoneActivity (flags 1, 2 and 5) through the stand-in.
 * The screen's requests (AsyncTasks of ConnectionUtil) are held and run one round at a time, so
 * each reply reaches the screen in the order a person would see them.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreeinoneActivityTest {
	private PlatformServer server;
	/**
	 * Tasks handed to the AsyncTask executor, in the order they were queued. Only step runs them.
	 */
	private final List<Runnable> held = new ArrayList<Runnable>();

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		// Applies to every AsyncTask in the test, so no request runs before step. tearDown's reset
		// undoes the override.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
	}

	@After
	public void tearDown() {
		ShadowPausedAsyncTask.reset();
		server.stop();
	}

	/** Runs the requests held so far, then lets the screen handle their replies. */
	private void step() {
		// Runs a copy, because running a task can queue new tasks into held. Those new tasks wait
		// for the next step.
		List<Runnable> now = new ArrayList<Runnable>(held);
		held.clear();
		now.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Steps until no request is left, following the chain (bank list, provinces, cities). */
	private void settle() {
		// Ends once a step's replies start no further requests. A chain that kept requesting would
		// never end.
		while (!held.isEmpty())
			step();
	}

	private ControllerActivity controller(String mddid) {
		// Action 1 with no card number leads to ThreeinoneActivity.
		return controller(mddid, 1, null);
	}

	private ControllerActivity controller(String mddid, int action, String cardNo) {
		TernData t = new TernData();
		t.setMddid(mddid);
		t.setPlatformmdd(PlatformServer.PLATFORM);
		t.setAction(action);
		t.setCardno(cardNo);
		t.setRandomTime("r" + System.nanoTime());
		t.setNotifyurl("http://example.com/notify");
		// Signed last, after every field is set, so the signature covers the final values.
		t.setSignData(t.signData());
		// Type 6 starts this flow. settle lets the controller's requests answer before the next
		// screen is looked up.
		ControllerActivity controller = TestSupport.start(6, t);
		settle();
		return controller;
	}

	private ThreeinoneActivity open(ControllerActivity controller) {
		// settle then delivers the screen's own requests, such as the bank list and provinces.
		ThreeinoneActivity three = TestSupport.next(controller, ThreeinoneActivity.class);
		settle();
		return three;
	}

	private static String text(Activity a, int row, int id) {
		return ((TextView) a.findViewById(row).findViewById(id)).getText().toString();
	}

	private static int count(Activity a, int spinner) {
		return ((Spinner) a.findViewById(spinner)).getAdapter().getCount();
	}

	private static void select(Activity a, int spinner, int position) {
		((Spinner) a.findViewById(spinner)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void sendCode(ThreeinoneActivity three, String mobile) {
		type(three, R.id.mobile, R.id.name_text, mobile);
		// View 3 requests the SMS code, and the reply is shown as a dialog.
		click(three, 3);
		settle();
		assertEquals("短信发送成功", dialogText());
		// lastCode holds the code just sent, and it goes into the message row's code field.
		type(three, R.id.message, R.id.code_text, server.lastCode());
	}

	/**
	 * Reads the latest dialog without waiting or dismissing it, because click and settle have
	 * already delivered the reply.
	 */
	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_text)).getText().toString();
	}

	/** Submits, hands the screen's result to ControllerActivity and checks what the calling app gets. */
	private void submitExpecting(ThreeinoneActivity three, ControllerActivity controller, int code) {
		// View 4 submits, and settle delivers the submit's reply.
		click(three, 4);
		settle();
		assertTrue(three.isFinishing());
		TestSupport.returnResult(three, controller);
		// The controller's result code is 600 in both the success and the failure cases here, so
		// the outcome is in the code extra.
		assertEquals(600, shadowOf(controller).getResultCode());
		Intent result = shadowOf(controller).getResultIntent();
		// The message extra serves as the assertion's failure text, showing the platform's reason
		// when the code differs.
		assertEquals(result.getStringExtra("message"), code, result.getIntExtra("code", 0));
	}

	@Test
	public void flag1NameCheck() {
		ControllerActivity controller = controller(PlatformServer.DEMO2_ID);
		ThreeinoneActivity three = open(controller);
		// Twelve banks are loaded on opening, and the account's name is already filled in.
		assertEquals(12, count(three, R.id.bank_spinner));
		assertEquals(PlatformServer.DEMO2_NAME, text(three, R.id.username, R.id.name_text));
		// Bank type entry 1 is what the server later records as cardType 1.
		select(three, R.id.bank_type_spinner, 1);
		type(three, R.id.cardno, R.id.name_text, "6222000000009999");
		sendCode(three, PlatformServer.DEMO2_MOBILE);
		submitExpecting(three, controller, 88);
		// Success also marks the account's name as verified on the server.
		assertTrue(server.account(PlatformServer.DEMO2_ID).nameVerified);
		assertEquals(1, server.account(PlatformServer.DEMO2_ID).card("6222000000009999").cardType);
	}

	@Test
	public void failedSubmitAnswers103() {
		ControllerActivity controller = controller(PlatformServer.DEMO2_ID);
		ThreeinoneActivity three = open(controller);
		type(three, R.id.cardno, R.id.name_text, "6222000000009999");
		type(three, R.id.mobile, R.id.name_text, PlatformServer.DEMO2_MOBILE);
		type(three, R.id.message, R.id.code_text, "123456");
		// Stopping the server only after the form is filled makes the submit's request fail, which
		// ControllerActivity reports as 103.
		server.stop();
		submitExpecting(three, controller, 103);
	}

	@Test
	public void flag2QuickBindingFetchesEachBankListOnce() {
		ControllerActivity controller = controller(PlatformServer.DEMO1_ID);
		ThreeinoneActivity three = open(controller);
		// No binding type from the platform: quick binding is set up with its bank list untapped.
		assertEquals(12, count(three, R.id.bank_spinner));
		// Four provinces arrive during the same settle as the twelve banks.
		assertEquals(4, count(three, R.id.province_spinner));
		// View 6 switches binding type, and settle delivers that type's list of 28 banks.
		click(three, 6);
		settle();
		assertEquals(28, count(three, R.id.bank_spinner));
		// Switching back with view 5 queues no request and shows the twelve banks again, so each
		// list is fetched only once.
		click(three, 5);
		assertTrue(held.isEmpty());
		assertEquals(12, count(three, R.id.bank_spinner));
		// Choosing province 3 requests its cities, and three arrive.
		select(three, R.id.province_spinner, 3);
		settle();
		assertEquals(3, count(three, R.id.city_spinner));
		select(three, R.id.city_spinner, 1);
		select(three, R.id.bank_spinner, 2);
		type(three, R.id.branchbankname, R.id.name_text, "南山支行");
		type(three, R.id.cardno, R.id.name_text, "6222000000008888");
		sendCode(three, PlatformServer.DEMO1_MOBILE);
		submitExpecting(three, controller, 88);
		// Entry 2 of the twelve-bank list is stored on the server as bankId 3.
		assertEquals(3, server.account(PlatformServer.DEMO1_ID).card("6222000000008888").bankId);
	}

	@Test
	public void flag5ConfirmsRemittanceByAmount() {
		ControllerActivity controller = controller(PlatformServer.DEMO1_ID);
		ThreeinoneActivity three = open(controller);
		// The 28-bank type with no SMS code. The first submit records the card, and opening the
		// flow again for the same account asks for the remitted amount.
		click(three, 6);
		settle();
		select(three, R.id.province_spinner, 2);
		settle();
		select(three, R.id.bank_spinner, 14);
		type(three, R.id.branchbankname, R.id.name_text, "西湖支行");
		type(three, R.id.cardno, R.id.name_text, "6222000000007777");
		submitExpecting(three, controller, 88);

		ControllerActivity again = controller(PlatformServer.DEMO1_ID);
		ThreeinoneActivity confirm = open(again);
		// The confirmation screen shows the stored card, city and branch from the first submit.
		assertEquals("6222000000007777", text(confirm, R.id.cardno, R.id.name_text));
		assertEquals("浙江 杭州", ((TextView) confirm.findViewById(R.id.city_info)).getText().toString());
		assertEquals("西湖支行", text(confirm, R.id.branchbankname, R.id.name_text));
		// Each value is refused by a local check. The empty held list afterwards confirms that
		// none of them sent a request.
		for (String wrong : new String[] { "0", "1", "0.5x" }) {
			type(confirm, R.id.amount, R.id.name_text, wrong);
			click(confirm, 4);
			assertEquals("金额输入错误", dialogText());
		}
		assertTrue(held.isEmpty());
		// lastRemitAmount is the amount from the first submit's remittance, and entering it
		// confirms the card.
		type(confirm, R.id.amount, R.id.name_text, server.lastRemitAmount());
		submitExpecting(confirm, again, 88);
		// Entry 14 of the 28-bank list is stored as bankId 18.
		assertEquals(18, server.account(PlatformServer.DEMO1_ID).card("6222000000007777").bankId);
	}

	/**
	 * A refused submit shows its reason as a dialog and keeps the screen open.
	 */
	private static void expectRejected(ThreeinoneActivity three, String message) {
		click(three, 4);
		assertEquals(message, dialogText());
		assertFalse(three.isFinishing());
	}

	@Test
	public void flag2ChecksCardProvinceCityMobileAndCode() {
		ControllerActivity unknown = controller("m99999");
		// An unknown account ends the controller at once with 600 and code 40, opening no screen.
		assertEquals(600, shadowOf(unknown).getResultCode());
		assertEquals(40, shadowOf(unknown).getResultIntent().getIntExtra("code", 0));
		// Query (5) and unbind (2) are answered 88 with no screen: the platform's message comes back.
		ControllerActivity query = controller(PlatformServer.DEMO1_ID, 5, null);
		assertResult(query, 600, 88);
		assertEquals("已绑定: 示例银行01(尾号1234)", shadowOf(query).getResultIntent().getStringExtra("message"));
		assertResult(controller(PlatformServer.DEMO1_ID, 2, PlatformServer.DEMO1_CARD), 600, 88);
		// After the unbind, the server no longer holds the card.
		assertNull(server.account(PlatformServer.DEMO1_ID).card(PlatformServer.DEMO1_CARD));

		// No binding type tapped: the quick bank list serves the SMS code and the submit.
		ControllerActivity controller = controller(PlatformServer.DEMO1_ID);
		// No settle here, so the screen's requests stay held and each check below can be seen
		// before and after each list arrives.
		ThreeinoneActivity three = TestSupport.next(controller, ThreeinoneActivity.class);
		expectRejected(three, "支行名称不可为空");
		type(three, R.id.branchbankname, R.id.name_text, "西湖支行");
		type(three, R.id.cardno, R.id.name_text, "62220000");
		expectRejected(three, "银行卡号输入错误");
		type(three, R.id.cardno, R.id.name_text, "6222000000008888");
		// the bank list has not arrived yet: neither the SMS code nor the submit has a bank to send
		type(three, R.id.mobile, R.id.name_text, PlatformServer.DEMO1_MOBILE);
		// Requesting a code is refused with the same missing-bank check that refuses the submit.
		click(three, 3);
		assertEquals("请选择开户行", dialogText());
		expectRejected(three, "请选择开户行");
		// Each step delivers one more list: banks, then provinces, then cities. Each time, the
		// refusal moves on to the next missing choice.
		step();
		assertEquals(12, count(three, R.id.bank_spinner));
		expectRejected(three, "请选择开户省");
		step();
		expectRejected(three, "请选择开户城市");
		step();
		// Eleven digits, still refused as a mobile number.
		type(three, R.id.mobile, R.id.name_text, "12345678901");
		expectRejected(three, "手机号码输入错误");
		type(three, R.id.mobile, R.id.name_text, PlatformServer.DEMO1_MOBILE);
		expectRejected(three, "请输入手机验证码");
		// None of the refusals sent a request.
		assertTrue(held.isEmpty());
		sendCode(three, PlatformServer.DEMO1_MOBILE);

		// View 1 leaves the screen, which ends at once with 600 and code 102.
		click(three, 1);
		assertEquals(600, shadowOf(three).getResultCode());
		assertEquals(102, shadowOf(three).getResultIntent().getIntExtra("code", 0));
	}
}
