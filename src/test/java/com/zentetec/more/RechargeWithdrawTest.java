/*
 * Runs recharge (ControllerActivity type 2) and withdraw (type 3) through their screens against a
 * PlatformServer started for each test, checking both the screen results and the server balances.
 * rechargeData and withdrawData build signed requests for the demo accounts. TestSupport.next
 * follows each started screen, and returnResult hands a finished screen's result to the one below.
 * Recharge needs an SMS code read back with server.lastCode, and its countdown is stopped with
 * dissTime. Withdraw needs only the pay password.
 */
package com.zentetec.more;

import static com.zentetec.more.TestSupport.assertResult;
import static com.zentetec.more.TestSupport.dialogText;
import static com.zentetec.more.TestSupport.next;
import static com.zentetec.more.TestSupport.returnResult;
import static com.zentetec.more.TestSupport.start;
import static com.zentetec.more.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zentetec.more.activity.ControllerActivity;
import com.zentetec.more.activity.RechargeActivity;
import com.zentetec.more.activity.UserCardActivity;
import com.zentetec.more.activity.WithdrawDepositActivity;
import com.zentetec.more.bean.RechargeData;
import com.zentetec.more.bean.WithdrawData;
import com.zentetec.more.standin.PlatformServer;
import com.zentetec.more.view.TimeButton;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recharge and withdraw through ControllerActivity and the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RechargeWithdrawTest {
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
	 * The signature is set last so that it covers every field. The 100.00 amount is what the
	 * balance checks rely on.
	 */
	static RechargeData rechargeData(String orderNo) {
		RechargeData d = new RechargeData();
		d.setRechargemdd(PlatformServer.DEMO1_ID);
		d.setPlatformdd(PlatformServer.PLATFORM);
		d.setOrderno(orderNo);
		d.setAmount("100.00");
		d.setFeeType("1");
		d.setRemark1("r1");
		d.setNotifyURL("http://127.0.0.1/notify");
		d.setSignDate(d.signDate());
		return d;
	}

	/**
	 * Card 6222000000005678 with bank code 3 is what the withdraw screen shows as bank 03 and
	 * 622****5678.
	 */
	static WithdrawData withdrawData(String mddId, String amount) {
		WithdrawData d = new WithdrawData();
		d.setWithdrawnum(mddId);
		d.setPlatformmdd(PlatformServer.PLATFORM);
		d.setOrderno("W1");
		d.setAmount(amount);
		d.setCardno("6222000000005678");
		d.setCardtype(0);
		d.setBankCode(3);
		d.setNotifyURL("http://127.0.0.1/notify");
		d.setSignDate(d.signData());
		return d;
	}

	@Test
	public void rechargeWithAPickedSavedCard() {
		ControllerActivity controller = start(2, rechargeData("O7001"));
		RechargeActivity recharge = next(controller, RechargeActivity.class);
		EditText cardNo = recharge.findViewById(R.id.cardno_edit);
		// The screen opens with the account's saved card masked. Spaces are stripped before
		// comparing.
		assertEquals("6222********1234", cardNo.getText().toString().replace(" ", ""));
		// The user types another number, then picks the saved card in the card list.
		cardNo.setText("6222000000009999");
		// Clearing the mobile shows that picking the saved card refills it.
		type(recharge, R.id.mobile, R.id.name_text, "");
		recharge.findViewById(5).performClick();
		UserCardActivity cards = next(recharge, UserCardActivity.class);
		ListView list = cards.findViewById(R.id.card_list);
		// Row 0 is the saved card ending 1234.
		assertEquals("示例银行01(尾号1234)", ((TextView) list.getChildAt(0).findViewById(R.id.bank_name)).getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		// A row tap finishes the card list at once.
		assertTrue(cards.isFinishing());
		returnResult(cards, recharge);
		assertEquals("6222********1234", cardNo.getText().toString().replace(" ", ""));
		assertEquals(PlatformServer.DEMO1_MOBILE, ((EditText) recharge.findViewById(R.id.mobile).findViewById(R.id.name_text)).getText().toString());
		// Opened again and confirmed with no row tapped: the card shown stays the one posted.
		recharge.findViewById(5).performClick();
		cards = next(recharge, UserCardActivity.class);
		// Confirming with the title's right button, with no row tapped, also finishes it. The card
		// field keeps the saved card.
		cards.findViewById(R.id.card_title).findViewById(R.id.right_btn).performClick();
		returnResult(cards, recharge);
		assertEquals("6222********1234", cardNo.getText().toString().replace(" ", ""));

		// Button 3 requests the SMS code, and after the dialog lastCode is the code to type.
		recharge.findViewById(3).performClick();
		assertEquals("短信发送成功", dialogText());
		type(recharge, R.id.message, R.id.code_text, server.lastCode());
		recharge.findViewById(4).performClick();
		// Ends the countdown thread once its 60 s are down (else it spins on).
		((TimeButton) recharge.findViewById(3)).dissTime();
		// The screen ends with 200 and code 88 and returns the order number as JSON. The
		// controller passes the same result on.
		assertResult(recharge, 200, 88);
		assertEquals("{\"orderno\":\"O7001\"}", shadowOf(recharge).getResultIntent().getStringExtra("resultStr"));
		returnResult(recharge, controller);
		assertResult(controller, 200, 88);
		// 10100.00 is the balance after the 100.00 recharge is added.
		assertEquals(new BigDecimal("10100.00"), server.account(PlatformServer.DEMO1_ID).balance);
	}

	@Test
	public void rechargeKeepsTheScreenOnABadCardAndEndsWithTheServersCodeOnAWrongSmsCode() {
		RechargeActivity recharge = next(start(2, rechargeData("O7002")), RechargeActivity.class);
		EditText cardNo = recharge.findViewById(R.id.cardno_edit);
		// An 8-digit card is refused locally.
		cardNo.setText("62220000");
		recharge.findViewById(3).performClick();
		assertEquals("请输入正确的银行卡号", dialogText());
		cardNo.setText("6222000000005678");
		// The field groups the digits in fours as they are set.
		assertEquals("6222 0000 0000 5678", cardNo.getText().toString());
		recharge.findViewById(3).performClick();
		assertEquals("短信发送成功", dialogText());
		((TimeButton) recharge.findViewById(3)).dissTime();
		// Picks whichever of 000000 and 111111 differs from the sent code, so it is wrong for
		// sure. The server's refusal ends the screen with 200 and code 22, and the balance is
		// unchanged.
		type(recharge, R.id.message, R.id.code_text, "000000".equals(server.lastCode()) ? "111111" : "000000");
		recharge.findViewById(4).performClick();
		assertResult(recharge, 200, 22);
		assertEquals(0, server.account(PlatformServer.DEMO1_ID).balance.compareTo(new BigDecimal(PlatformServer.DEMO1_BALANCE)));
	}

	@Test
	public void withdrawShowsTheAmountsAndKeepsTheScreenOnWrongPasswordAndShortBalance() {
		// Asks 600.00 from DEMO2, whose balance is 500.00 as the last assert shows.
		ControllerActivity controller = start(3, withdrawData(PlatformServer.DEMO2_ID, "600.00"));
		WithdrawDepositActivity withdraw = next(controller, WithdrawDepositActivity.class);
		assertEquals(PlatformServer.DEMO2_NAME, text(withdraw, R.id.account_user));
		assertEquals("示例银行03", text(withdraw, R.id.account_bank));
		assertEquals("622****5678", text(withdraw, R.id.account_cardno));
		assertEquals("600.00", text(withdraw, R.id.account_amount));
		// The screen shows a fee of 3.00, and the total is amount plus fee: 600.00 + 3.00 =
		// 603.00.
		assertEquals("3.00", text(withdraw, R.id.account_fee));
		assertEquals("603.00", text(withdraw, R.id.account_reallaccount));

		// A wrong pay password and a short balance each show a dialog and keep the screen. Nothing
		// is taken from the balance.
		type(withdraw, R.id.pay_psd_layout, R.id.name_text, "wrong1");
		withdraw.findViewById(3).performClick();
		assertEquals("支付密码输入错误", dialogText());
		type(withdraw, R.id.pay_psd_layout, R.id.name_text, PlatformServer.DEMO2_PAY_PASSWORD);
		withdraw.findViewById(3).performClick();
		assertEquals("您的账户余额不足", dialogText());
		assertFalse(withdraw.isFinishing());
		assertEquals(new BigDecimal("500.00"), server.account(PlatformServer.DEMO2_ID).balance);
	}

	@Test
	public void withdraw() {
		ControllerActivity controller = start(3, withdrawData(PlatformServer.DEMO1_ID, "50.00"));
		WithdrawDepositActivity withdraw = next(controller, WithdrawDepositActivity.class);
		type(withdraw, R.id.pay_psd_layout, R.id.name_text, PlatformServer.DEMO1_PAY_PASSWORD);
		withdraw.findViewById(3).performClick();
		assertResult(withdraw, 320, 88);
		returnResult(withdraw, controller);
		assertResult(controller, 320, 88);
		// 9948.00 means 52.00 left the account, taking the 10000.00 start implied by 10100.00
		// after the 100.00 recharge. That is the 50.00 amount plus a 2.00 fee.
		assertEquals(new BigDecimal("9948.00"), server.account(PlatformServer.DEMO1_ID).balance);
	}

	@Test
	public void withdrawEndsWith103WhenTheRequestFails() {
		ControllerActivity controller = start(3, withdrawData(PlatformServer.DEMO1_ID, "50.00"));
		WithdrawDepositActivity withdraw = next(controller, WithdrawDepositActivity.class);
		type(withdraw, R.id.pay_psd_layout, R.id.name_text, PlatformServer.DEMO1_PAY_PASSWORD);
		// Stopping the server before the click makes the request fail, so the screen ends with 320
		// and code 103.
		server.stop();
		withdraw.findViewById(3).performClick();
		assertResult(withdraw, 320, 103);
	}

	/**
	 * Rows reuse the name_text id, so the lookup goes through the row layout.
	 */
	static String text(Activity a, int row) {
		return ((TextView) a.findViewById(row).findViewById(R.id.name_text)).getText().toString();
	}
}
