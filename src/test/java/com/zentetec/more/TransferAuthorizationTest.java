/*
 * Tests ControllerActivity types 4 and 5 through AccountActivity and AuthorizationActivity against
 * a PlatformServer. It also checks that every type answers bad input with 101 and a failed request
 * with 103. The static builders sign their data after setting all fields, so tests that change a
 * field afterwards sign it again. A flow starts the controller and follows it to its screen with
 * next. It then enters the pay password, confirms, and hands the screen's result to the controller
 * with returnResult, whose own result must match.
 */
package com.zentetec.more;

import static com.zentetec.more.RechargeWithdrawTest.rechargeData;
import static com.zentetec.more.RechargeWithdrawTest.withdrawData;
import static com.zentetec.more.TestSupport.assertResult;
import static com.zentetec.more.TestSupport.dialogText;
import static com.zentetec.more.TestSupport.next;
import static com.zentetec.more.TestSupport.start;
import static com.zentetec.more.TestSupport.returnResult;
import static com.zentetec.more.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zentetec.more.activity.AccountActivity;
import com.zentetec.more.activity.AuthorizationActivity;
import com.zentetec.more.activity.ControllerActivity;
import com.zentetec.more.bean.AuthData;
import com.zentetec.more.bean.RechargeData;
import com.zentetec.more.bean.RegisterData;
import com.zentetec.more.bean.TernData;
import com.zentetec.more.bean.TransferData;
import com.zentetec.more.bean.WithdrawData;
import com.zentetec.more.standin.PlatformServer;

import java.io.Serializable;
import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Transfer and authorization, and ControllerActivity's input checks for each type. */
@RunWith(RobolectricTestRunner.class)
public class TransferAuthorizationTest {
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
	 * One loan from DEMO1 to DEMO2 for the given amount. needAudit and delay are null except when
	 * a test freezes and audits the transfer.
	 */
	static TransferData transferData(String amount, String needAudit, String delay) {
		TransferData d = new TransferData();
		d.setLoanJsonList("[{\"LoanOutMoneymoremore\":\"" + PlatformServer.DEMO1_ID + "\",\"LoanInMoneymoremore\":\""
				+ PlatformServer.DEMO2_ID + "\",\"Amount\":\"" + amount + "\"}]");
		d.setPlatformdd(PlatformServer.PLATFORM);
		d.setTransferAction(1);
		d.setAction(1);
		d.setTransferType(1);
		d.setNeedAudit(needAudit);
		d.setDelayTransfer(delay);
		d.setNotifyurl("http://127.0.0.1/notify");
		// Signed after every field is set. A caller changing a field later must sign again, as
		// transfer does.
		d.setSignData(d.signData());
		return d;
	}

	static TernData ternData(int action) {
		TernData d = new TernData();
		d.setMddid(PlatformServer.DEMO1_ID);
		d.setPlatformmdd(PlatformServer.PLATFORM);
		d.setAction(action);
		d.setNotifyurl("http://127.0.0.1/notify");
		d.setSignData(d.signData());
		return d;
	}

	static RegisterData registerData() {
		RegisterData d = new RegisterData();
		d.setLoanPlatAccount("user7");
		d.setPlatAccount(PlatformServer.PLATFORM);
		d.setNotifyURL("http://127.0.0.1/notify");
		d.setSignInfo(d.signDate());
		return d;
	}

	static AuthData authData(String notifyUrl) {
		AuthData d = new AuthData();
		d.setMddid(PlatformServer.DEMO1_ID);
		d.setPlatformdd(PlatformServer.PLATFORM);
		// Opens types 2 and 3 and closes type 1, which the server records as [2, 3].
		d.setOpentype("2|3");
		d.setClosetype("1");
		d.setRemark1("r1");
		d.setNotifyURL(notifyUrl);
		// With no notify URL there is no signature either, the input invalidFieldsAnswer101
		// expects to be refused for notifyURL.
		if (notifyUrl != null)
			d.setSignData(d.signData());
		return d;
	}

	static String text(Activity a, int block, int id) {
		return ((TextView) a.findViewById(block).findViewById(id)).getText().toString();
	}

	@Test
	public void transfer() {
		TransferData data = transferData("20.00", null, null);
		// randomTime is set after the builder signed, so the data is signed again on the next
		// line.
		data.setRandomTime("r" + System.nanoTime());
		data.setSignData(data.signData());
		ControllerActivity controller = start(4, data);
		AccountActivity account = next(controller, AccountActivity.class);
		assertEquals(PlatformServer.DEMO1_PLATFORM_ACCOUNT, ((TextView) account.findViewById(R.id.account_username)).getText().toString());
		// The first list row shows the receiver's name, id and amount.
		View row = ((ListView) account.findViewById(R.id.account_listview)).getChildAt(0);
		assertEquals(PlatformServer.DEMO2_NAME, ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals(PlatformServer.DEMO2_ID, ((TextView) row.findViewById(R.id.mdd_name)).getText().toString());
		assertEquals("20.00", ((TextView) row.findViewById(R.id.amount)).getText().toString());
		// Row 0 means the password field is looked up directly on the screen.
		type(account, 0, R.id.password_edit, PlatformServer.DEMO1_PAY_PASSWORD);
		// View 3 confirms the transfer.
		account.findViewById(3).performClick();
		assertResult(account, 400, 88);
		// The controller then answers its own caller with the same 400 and 88.
		returnResult(account, controller);
		assertResult(controller, 400, 88);
		// After receiving 20.00, DEMO2 holds 520.00 on the server.
		assertEquals(new BigDecimal("520.00"), server.account(PlatformServer.DEMO2_ID).balance);
	}

	@Test
	public void transferDialogCodesKeepTheScreen() {
		// 20000.00 exceeds what DEMO1 holds. After a wrong password, the server refuses for funds,
		// and both refusals come as dialogs that keep the screen.
		AccountActivity account = next(start(4, transferData("20000.00", null, null)), AccountActivity.class);
		type(account, 0, R.id.password_edit, "wrong1");
		account.findViewById(3).performClick();
		assertEquals("支付密码输入错误", dialogText());
		type(account, 0, R.id.password_edit, PlatformServer.DEMO1_PAY_PASSWORD);
		account.findViewById(3).performClick();
		assertEquals("示例支付账户可用余额不足", dialogText());
		assertFalse(account.isFinishing());
		// 42: the same transfer, once it went through, confirmed again from a screen opened anew.
		server.account(PlatformServer.DEMO1_ID).balance = new BigDecimal("30000.00");
		account.findViewById(3).performClick();
		assertResult(account, 400, 88);
		// Built from the first screen's intent, so it repeats the same signed transfer.
		AccountActivity again = Robolectric.buildActivity(AccountActivity.class, account.getIntent()).setup().get();
		type(again, 0, R.id.password_edit, PlatformServer.DEMO1_PAY_PASSWORD);
		again.findViewById(3).performClick();
		assertEquals("转账信息已过期", dialogText());
		// 10: an amount that cannot be moved.
		account = next(start(4, transferData("0", null, null)), AccountActivity.class);
		type(account, 0, R.id.password_edit, PlatformServer.DEMO1_PAY_PASSWORD);
		account.findViewById(3).performClick();
		assertEquals("金额不足", dialogText());
		// the title's back ends the transfer in its own group
		account.findViewById(1).performClick();
		// View 1 ends the transfer with 400 and code 102.
		assertResult(account, 400, 102);
	}

	@Test
	public void frozenAndAuditedTransferEndsWith500() {
		// needAudit "1" and delay "1". The screen ends with 500 and two code and message pairs
		// instead of a single code, and the 20.00 lands in DEMO2's frozen amount.
		ControllerActivity controller = start(4, transferData("20.00", "1", "1"));
		AccountActivity account = next(controller, AccountActivity.class);
		type(account, 0, R.id.password_edit, PlatformServer.DEMO1_PAY_PASSWORD);
		account.findViewById(3).performClick();
		TestSupport.waitFor(account::isFinishing);
		assertEquals(500, shadowOf(account).getResultCode());
		Intent result = shadowOf(account).getResultIntent();
		assertEquals(88, result.getIntExtra("code1", 0));
		assertEquals("资金冻结", result.getStringExtra("message1"));
		assertEquals(88, result.getIntExtra("code2", 0));
		assertEquals("资金审核", result.getStringExtra("message2"));
		assertEquals(new BigDecimal("20.00"), server.account(PlatformServer.DEMO2_ID).frozen);
	}

	@Test
	public void authorization() {
		ControllerActivity controller = start(5, authData("http://127.0.0.1/notify"));
		AuthorizationActivity auth = next(controller, AuthorizationActivity.class);
		assertEquals(PlatformServer.DEMO1_PLATFORM_ACCOUNT, ((TextView) auth.findViewById(R.id.plat_account)).getText().toString());
		// The status block shows both types with their current state. open_layout and close_layout
		// list only the requested types and hide their unused rows.
		assertEquals("投标授权(已开启)", text(auth, R.id.auth_status_layout, R.id.auth_1));
		assertEquals("投资授权(未开启)", text(auth, R.id.auth_status_layout, R.id.auth_2));
		assertEquals("投资授权", text(auth, R.id.open_layout, R.id.auth_1));
		assertEquals("担保金代偿授权", text(auth, R.id.open_layout, R.id.auth_2));
		assertEquals(View.GONE, auth.findViewById(R.id.open_layout).findViewById(R.id.auth_3).getVisibility());
		assertEquals("投标授权", text(auth, R.id.close_layout, R.id.auth_1));
		assertEquals(View.GONE, auth.findViewById(R.id.close_layout).findViewById(R.id.auth_2).getVisibility());

		type(auth, R.id.password, R.id.name_text, "wrong1");
		auth.findViewById(3).performClick();
		// A wrong password is refused by dialog and the screen stays open.
		assertEquals("支付密码错误", dialogText());
		assertFalse(auth.isFinishing());
		type(auth, R.id.password, R.id.name_text, PlatformServer.DEMO1_PAY_PASSWORD);
		auth.findViewById(3).performClick();
		assertResult(auth, 500, 88);
		returnResult(auth, controller);
		assertResult(controller, 500, 88);
		assertEquals("[2, 3]", server.account(PlatformServer.DEMO1_ID).authorizations.toString());
		// Confirmed again from a screen opened anew: the server's code and message come back.
		AuthorizationActivity again = Robolectric.buildActivity(AuthorizationActivity.class, auth.getIntent()).setup().get();
		type(again, R.id.password, R.id.name_text, PlatformServer.DEMO1_PAY_PASSWORD);
		again.findViewById(3).performClick();
		// This second confirmation ends the screen with 42 and the server's message, unlike
		// transfer, where 42 only shows a dialog.
		assertResult(again, 500, 42);
		assertEquals("授权信息已过期", shadowOf(again).getResultIntent().getStringExtra("message"));
	}

	@Test
	public void invalidFieldsAnswer101() {
		// Each case spoils one field. The controller refuses at once with its type's result code,
		// code 101 and a message naming the field.
		RechargeData recharge = rechargeData("O1");
		recharge.setFeeType(null);
		WithdrawData withdraw = withdrawData(PlatformServer.DEMO1_ID, "1.00");
		withdraw.setCardtype(2);
		TransferData platform = transferData("1.00", null, null);
		// An unknown platform and a missing one give the same message.
		platform.setPlatformdd("x1");
		TransferData noPlatform = transferData("1.00", null, null);
		noPlatform.setPlatformdd(null);
		TransferData action = transferData("1.00", null, null);
		action.setAction(2);
		TernData ternNoPlatform = ternData(1);
		ternNoPlatform.setPlatformmdd(null);
		Object[][] cases = { { 2, recharge, 200, "feeType参数错误" }, { 3, withdraw, 300, "cardtype参数错误" },
				{ 4, platform, 400, "platformdd参数错误" }, { 4, noPlatform, 400, "platformdd参数错误" },
				{ 4, action, 400, "action参数错误" }, { 5, authData(null), 500, "notifyURL参数错误" },
				{ 6, ternData(3), 600, "action参数为空" }, { 6, ternNoPlatform, 600, "platformmdd参数为空" } };
		// c[2] is an Integer object, so assertEquals compares it by value with the boxed result
		// code.
		for (Object[] c : cases) {
			ControllerActivity controller = start((Integer) c[0], (Serializable) c[1]);
			assertEquals(c[2], shadowOf(controller).getResultCode());
			assertEquals(101, shadowOf(controller).getResultIntent().getIntExtra("code", 0));
			assertEquals(c[3], shadowOf(controller).getResultIntent().getStringExtra("message"));
		}
	}

	@Test
	public void networkFailureAnswers103() {
		// With the server stopped before any activity starts, every type's first request fails.
		// The controller then answers 103 with its type's result code, 100 for type 1.
		server.stop();
		Object[][] cases = { { 2, rechargeData("O1"), 200 }, { 3, withdrawData(PlatformServer.DEMO1_ID, "1.00"), 300 },
				{ 4, transferData("1.00", null, null), 400 }, { 5, authData("http://127.0.0.1/notify"), 500 },
				{ 1, registerData(), 100 }, { 6, ternData(1), 600 } };
		for (Object[] c : cases) {
			ControllerActivity controller = start((Integer) c[0], (Serializable) c[1]);
			assertResult(controller, (Integer) c[2], 103);
		}
	}
}
