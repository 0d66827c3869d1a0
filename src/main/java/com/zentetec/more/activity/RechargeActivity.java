/*
 * Drives one recharge: the user, bank list, card list and recharge data arrive as Intent extras,
 * and the screen collects a card number, reserved mobile, bank and SMS code. Tapping the send-code
 * button validates the inputs and posts an SMS request tagged 1; tapping submit validates again
 * and posts the fast-pay request tagged 2. onFresh receives both replies, split by the what value
 * and then by rspcd 1 or 2. The flags smsSendState and submitState block repeat requests while one
 * is pending. Every exit goes through back(200, code, message, extra).
 */
package com.zentetec.more.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zentetec.more.R;
import com.zentetec.more.adapter.BankAdapter;
import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.basil.Conts;
import com.zentetec.more.basil.EditTextWatcher;
import com.zentetec.more.bean.Bank;
import com.zentetec.more.bean.Card;
import com.zentetec.more.bean.RechargeData;
import com.zentetec.more.bean.User;
import com.zentetec.more.utils.BaseUtil;
import com.zentetec.more.utils.ConnectionUtil;
import com.zentetec.more.utils.JsonUtil;
import com.zentetec.more.utils.StringUtil;
import com.zentetec.more.view.MddDialog;
import com.zentetec.more.view.MddPopupWindow;
import com.zentetec.more.view.TimeButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
 * 充值界面
 */
public class RechargeActivity extends BaseActivity implements OnClickListener, MddDialog.OnEnterListener, TimeButton.OnTimeListener {
	/**
	 * Raw lists cast element by element: bankList holds Bank items and cardList holds Card items,
	 * and spinner positions index straight into bankList.
	 */
	private List bankList, // 银行列表
			cardList;// 银行卡列表

	/**
	 * One dialog is shared by every validation error and reply message; onEntermsgListener closes
	 * it.
	 */
	private MddDialog messageDialog;
	// 1:短信验证码,2:确认信息
	private MddPopupWindow sendingPopup, rechargingPopup;
	// 1:可用,-1:处理中
	private int smsSendState = 1, submitState = 1;

	/**
	 * Filled by initTitle; only slots 0 and 2 get click handling here.
	 */
	private View[] titleViews;

	private TextView accountUsername, moneyMoreMoreName, amountLabel, usernameLabel, idcardLabel, cardNoLabel, mobileLabel, amountText, usernameText, idcardText;

	private Button submitButton;
	private TimeButton sendCodeButton;
	private EditText cardNoEdit, mobileEdit, codeEdit;
	// 用户信息
	private User user;
	// 选择银行
	private Spinner bankSpinner;
	private BankAdapter bankAdapter;
	// 充值关键数据
	private RechargeData rechargeData;
	// 选定的银行卡
	private Card selectedCard;
	private ImageView cardImage;
	// 用户基本信息
	private LinearLayout userInfoLayout;
	/**
	 * 0 means the user info block is collapsed (its start state, set GONE in onCreate) and 1 means
	 * expanded; onClick case 6 toggles it.
	 */
	private int expandState = 0;
	private ImageView expandArrow;
	private Animation scaleAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_recharge);
		// All four extras are read without checks, but user is later dereferenced unconditionally,
		// so the caller must supply it.
		user = (User) this.getIntent().getSerializableExtra("user");
		bankList = this.getIntent().getParcelableArrayListExtra("banklist");
		cardList = this.getIntent().getParcelableArrayListExtra("cardlist");
		scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_buttom);
		rechargeData = (RechargeData) this.getIntent().getSerializableExtra("data");
		// 找到
		accountUsername = (TextView) this.findViewById(R.id.account_username);
		moneyMoreMoreName = (TextView) this.findViewById(R.id.moneymoremore_name);
		userInfoLayout = (LinearLayout) this.findViewById(R.id.user_info_layout);
		expandArrow = (ImageView) this.findViewById(R.id.expandeimg);

		amountLabel = (TextView) this.findViewById(R.id.amount).findViewById(R.id.name);
		usernameLabel = (TextView) this.findViewById(R.id.username).findViewById(R.id.name);
		idcardLabel = (TextView) this.findViewById(R.id.idcard).findViewById(R.id.name);
		amountText = (TextView) this.findViewById(R.id.amount).findViewById(R.id.name_text);
		usernameText = (TextView) this.findViewById(R.id.username).findViewById(R.id.name_text);
		idcardText = (TextView) this.findViewById(R.id.idcard).findViewById(R.id.name_text);

		cardNoLabel = (TextView) this.findViewById(R.id.card_no);
		mobileLabel = (TextView) this.findViewById(R.id.mobile).findViewById(R.id.name);
		cardNoEdit = (EditText) this.findViewById(R.id.cardno_edit);
		mobileEdit = (EditText) this.findViewById(R.id.mobile).findViewById(R.id.name_text);
		codeEdit = (EditText) this.findViewById(R.id.message).findViewById(R.id.code_text);
		sendCodeButton = (TimeButton) this.findViewById(R.id.message).findViewById(R.id.send_code);
		bankSpinner = (Spinner) this.findViewById(R.id.bank_spinner);
		submitButton = (Button) this.findViewById(R.id.recharge_submit);
		cardImage = (ImageView) this.findViewById(R.id.image);
		TextView bankTextView = (TextView) this.findViewById(R.id.bank);
		bankTextView.setText("开  户  行:");
		titleViews = this.initTitle(this.findViewById(R.id.recharge_title), "乾多多充值", null);
		userInfoLayout.setVisibility(View.GONE);
		// 设置银行下拉列表
		if (bankList != null && bankList.size() > 0) {
			// The adapter is set only for a non-empty list, so with no banks the spinner stays
			// empty and later checks see no valid selection.
			bankAdapter = new BankAdapter(bankList, this);
			bankSpinner.setAdapter(bankAdapter);
		}
		// 默认选中第一张银行卡
		if (cardList != null && cardList.size() > 0) {
			this.findViewById(R.id.image).setVisibility(View.VISIBLE);
			// The first saved card fills the form, with its number masked by asteriskCardno; the
			// full number stays in selectedCard for the send and submit steps.
			selectedCard = (Card) cardList.get(0);
			cardNoEdit.setText(BaseUtil.asteriskCardno(selectedCard.getCardNo()));
			mobileEdit.setText(selectedCard.getMobile());
			String bankId = selectedCard.getBankID();
			// Finds the spinner row whose numeric id, as a string, equals the card's bank id.
			// Example: bankID "3" selects the first Bank whose getId() is 3; with no match the
			// spinner keeps its default row.
			for (int i = 0; bankList != null && i < bankList.size(); i++) {
				if (String.valueOf(((Bank) bankList.get(i)).getId()).equals(bankId)) {
					bankSpinner.setSelection(i);
					break;
				}
			}
		}
		accountUsername.setText(user.getPlatformAccount());
		moneyMoreMoreName.setText(user.getMddAccount());
		amountLabel.setText("充值金额:");
		amountText.setText(user.getAmount());
		usernameLabel.setText("开  户  名:");
		usernameText.setText(user.getRealname());
		idcardLabel.setText("身份证号:");
		idcardText.setText(user.getIdcard());
		cardNoLabel.setText("银行卡号:");
		mobileLabel.setText("预留号码:");
		cardNoEdit.setHint("请输入银行卡号");
		mobileEdit.setHint("请输入银行预留手机号码");
		codeEdit.setHint("请输入短信验证码");
		sendCodeButton.setText("发送短信验证码");
		// Card-number edits go through EditTextWatcher(1); spaces are stripped before any
		// validation below.
		cardNoEdit.addTextChangedListener(new EditTextWatcher(1));
		// 电话键盘输入
		cardNoEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		mobileEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		// 信息弹出窗口
		messageDialog = new MddDialog(this, MddDialog.DIALOG_TYPE_MESSAGE);
		messageDialog.setEnterBtnText("知道了");
		// 短信验证码，充值弹窗
		sendingPopup = new MddPopupWindow(this, MddPopupWindow.POPUP_TYPE_MSG);
		sendingPopup.setMessage("请稍等,正在发送短信验证码");
		sendingPopup.setMovey(STATUS_HEIGHT);
		rechargingPopup = new MddPopupWindow(this, MddPopupWindow.POPUP_TYPE_INTERNET);
		rechargingPopup.setMessage("正在充值");
		// 设置id
		int id = 1;
		// These ids must stay in this order because onClick switches on them: back is 1, the
		// second title view is 2, send code is 3, submit is 4, the card image is 5 and the expand
		// arrow is 6.
		titleViews[0].setId(id++);
		titleViews[2].setId(id++);
		sendCodeButton.setId(id++);
		submitButton.setId(id++);
		cardImage.setId(id++);
		expandArrow.setId(id++);

		titleViews[0].setOnClickListener(this);
		titleViews[2].setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		cardImage.setOnClickListener(this);
		sendCodeButton.setOnTimeListener(this);
		expandArrow.setOnClickListener(this);
		messageDialog.setEnterListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks go to the views whose ids were assigned in onCreate.
		switch (v.getId()) {
		case 1:
			back(200, 102, "用户中途停止充值", null);
			break;
		case 2:
		// The second title view and the submit button both submit; submitState == 1 drops taps
		// while a submit is running.
		case 4:
			if (submitState == 1) {
				this.submitDate();
			}
			break;
		case 5:
			// Opens the card picker with request code 100; its reply is handled in
			// onActivityResult.
			if (cardList != null && cardList.size() > 0) {
				// 显示所有银行卡
				Intent intent = new Intent(this, UserCardActivity.class);
				intent.putParcelableArrayListExtra("cardList", (ArrayList) cardList);
				this.startActivityForResult(intent, 100);
			} else {
				Toast.makeText(this, "暂无账号记录", Toast.LENGTH_SHORT).show();
			}
			break;
		case 6:
			// Toggles the info block; the scale animation plays only when it opens.
			if (expandState == 0) {
				expandState = 1;
				expandArrow.setBackgroundResource(R.drawable.imq_down);
				userInfoLayout.startAnimation(scaleAnimation);
				userInfoLayout.setVisibility(View.VISIBLE);
			} else {
				expandArrow.setBackgroundResource(R.drawable.imq_right);
				expandState = 0;
				userInfoLayout.setVisibility(View.GONE);
			}
			break;
		case 3:
			// Setting -1 first ignores further taps; every failed check below sets it back to 1,
			// and on a sent request it stays -1 until a reply or the countdown ends.
			if (smsSendState == 1) {
				smsSendState = -1;
				sendCodeButton.setText("正在发送...");
				String cardNo = cardNoEdit.getText().toString();
				// A field that still contains "***" shows the masked saved card, so the real
				// number is taken from selectedCard instead.
				if (selectedCard != null && !StringUtil.isEmpty(selectedCard.getCardNo()) && cardNo != null && cardNo.indexOf("***") != -1) {
					cardNo = selectedCard.getCardNo();
				}
				// Example: "6222 0000 1111" becomes "622200001111" before isCardNo checks it.
				final String cardNoStr = cardNo.replace(" ", "");
				final String mobile = mobileEdit.getText().toString();
				if (!StringUtil.isCardNo(cardNoStr)) {
					smsSendState = 1;
					sendCodeButton.setText("发送短信验证码");
					messageDialog.setMessage("请输入正确的银行卡号");
					messageDialog.show();
				} else if (!StringUtil.isMobile(mobile)) {
					smsSendState = 1;
					String msg = StringUtil.isEmpty(mobile) ? "请填写手机号码" : "手机号码不符合规范";
					messageDialog.setMessage(msg);
					messageDialog.show();
					sendCodeButton.setText("发送短信验证码");
				} else if (bankList == null || bankSpinner.getSelectedItemPosition() < 0) {
					smsSendState = 1;
					sendCodeButton.setText("发送短信验证码");
					messageDialog.setMessage("请选择开户行");
					messageDialog.show();
				} else {
					Map params = new HashMap();
					// The bank code and bank id both come from the selected spinner row, which the
					// check above requires to be 0 or more.
					Bank bank = (Bank) bankList.get(bankSpinner.getSelectedItemPosition());
					params.put("phone", "1");
					params.put("bank", bank.getCode());
					params.put("cardNumber", cardNoStr);
					params.put("realName", user.getRealname());
					params.put("paperKind", "I");
					params.put("amount", user.getAmount());
					params.put("paperNO", user.getIdcard());
					params.put("phoneNO", mobile);
					params.put("rid", user.getRid());
					params.put("cardtype", "0");
					params.put("bankcode", String.valueOf(((Bank) bankList.get(bankSpinner.getSelectedItemPosition())).getId()));
					
					// The waiting popup stays up until onFresh dismisses it for rspcd 1.
					sendingPopup.showTop(userInfoLayout, true);
					// 判断是否存在动态url
					if (StringUtil.isEmpty(user.getMsgurl())) {
						// A per-user msgurl, when present, replaces the default send-message
						// action.
						ConnectionUtil.getInstance(this).connPost(Conts.getSendMessageAction(), params, 1);
					} else {
						ConnectionUtil.getInstance(this).connPost(user.getMsgurl(), params, 1);
					}
				}
			}
			break;
		}
	}

	// 提交充值信息
	private void submitDate() {
		// Blocks re-entry; each validation failure resets it to 1.
		submitState = -1;
		String cardNo = cardNoEdit.getText().toString();
		// A single "*" anywhere counts as the masked saved card here, a looser test than the "***"
		// used when sending the code.
		if (cardNo != null && selectedCard != null && cardNo.indexOf("*") != -1) {
			cardNo = selectedCard.getCardNo();
		} else if (StringUtil.isEmpty(cardNo)) {
			submitState = 1;
			messageDialog.setMessage("请输入银行卡号");
			messageDialog.show();
			return;
		}
		cardNo = cardNo.replace(" ", "");
		String mobile = mobileEdit.getText().toString();
		String code = codeEdit.getText().toString();
		// Reached with a non-empty masked or typed value that could still be only spaces, which
		// stripping has turned into "".
		if (StringUtil.isEmpty(cardNo)) {
			submitState = 1;
			messageDialog.setMessage("请输入银行卡号");
			messageDialog.show();
		} else {
			if (!StringUtil.isMobile(mobile)) {
				submitState = 1;
				String msg = StringUtil.isEmpty(mobile) ? "请输入手机号码" : "请输入正确的手机号码";
				messageDialog.setMessage(msg);
				messageDialog.show();
			} else if (!StringUtil.isMsgCode(code)) {
				submitState = 1;
				messageDialog.setMessage("请输入正确的短信验证码");
				messageDialog.show();
			} else if (bankList == null || bankSpinner.getSelectedItemPosition() < 0) {
				submitState = 1;
				messageDialog.setMessage("请选择开户行");
				messageDialog.show();
			} else {
				Map params = new HashMap();
				params.put("phone", "1");
				params.put("rid", user.getRid());
				params.put("RecordId", user.getRecordId());
				params.put("amount", user.getAmount());
				params.put("TxtCardType", "0");
				params.put("TxtBankCode", String.valueOf(((Bank) bankList.get(bankSpinner.getSelectedItemPosition())).getId()));
				params.put("TxtCardNo", cardNo);
				params.put("Mobile", mobile);
				params.put("paycode", code);
				// The recharge popup stays up until onFresh dismisses it for rspcd 2.
				rechargingPopup.showCenter(amountLabel, true);
				ConnectionUtil.getInstance(this).connPost(Conts.getFastPayAction(), params, 2);
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The test is on resultCode 100 from the picker, not on the request code.
		if (resultCode == 100) {
			handler.setActivity(this);
			// A picker confirmed with no row tapped hands back no card: the card shown stays.
			if (data != null && data.getParcelableExtra("card") != null) {
				selectedCard = data.getParcelableExtra("card");
				if (selectedCard != null) {
					cardNoEdit.setText(BaseUtil.asteriskCardno(selectedCard.getCardNo()));
					mobileEdit.setText(selectedCard.getMobile());
					String bankId = selectedCard.getBankID();
					for (int i = 0; bankList != null && i < bankList.size(); i++) {
						if (String.valueOf(((Bank) bankList.get(i)).getId()).equals(bankId)) {
							bankSpinner.setSelection(i);
							break;
						}
					}
				}

			}
		}
	}

	@Override
	public void backKeyDown() {
		// The hardware back key exits with the same code and message as the title back view.
		this.back(200, 102, "用户中途停止充值", null);
	}

	@Override
	public int onStartTime(View v) {
		return 0;
	}

	@Override
	public int onStopTime(View v) {
		// The countdown's end is what frees the send button after a successful send.
		smsSendState = 1;
		sendCodeButton.setText("发送短信验证码");
		return 0;
	}

	@Override
	public int onTime(int time, View v) {
		return 0;
	}

	@Override
	public void onFresh(int what, int rspcd, String data, Bundle bundle, Object... args) {
		// what 321 carries a parsed reply and -1 a failed call; within each, rspcd 1 is the SMS
		// request and 2 the recharge.
		if (321 == what) {
			if (rspcd == 1) {
				sendingPopup.dismiss();
				// 关闭popupwindow
				Map map = JsonUtil.parseSendMessage(data);
				int status = Integer.parseInt(map.get("status").toString());
				String message;
				if (status == 321) {
					// A 60-second countdown starts and smsSendState stays -1, so the code cannot
					// be requested again until onStopTime.
					sendCodeButton.startTime(60);
					messageDialog.setMessage("短信发送成功");
					messageDialog.show();
				} else {
					// The server message is used when present, otherwise a generic send-failure
					// text.
					message = StringUtil.isEmpty(map.get("message").toString()) ? "验证码发送失败" : map.get("message").toString();
					smsSendState = 1;
					sendCodeButton.setText("发送短信验证码");
					messageDialog.setMessage(message);
					messageDialog.show();
				}
			}
			// 2信息充值
			else if (rspcd == 2) {
				rechargingPopup.dismiss();
				Map map = JsonUtil.paraseEnterRecharge(data);
				// Status 88 takes the success path; any other status is passed straight back as
				// the result code along with the server message.
				int status = (Integer) map.get("status");
				if (88 == status) {
					// The parsed map is reused: cleared, then given only the order number, which
					// becomes the JSON string handed back.
					map.clear();
					map.put("orderno", rechargeData.getOrderno());
					this.back(200, 88, "充值成功", new JSONObject(map).toString());
				} else {
					this.back(200, status, map.get("message").toString(), null);
				}
			}
		} else if (-1 == what) {
			// A failed SMS call resets the send button; a failed recharge call exits at once with
			// code 103.
			if (rspcd == 1) {
				sendingPopup.dismiss();
				smsSendState = 1;
				sendCodeButton.setText("发送短信验证码");
				messageDialog.setMessage("验证码发送失败");
				messageDialog.show();
			}
			// 2信息充值
			else if (rspcd == 2) {
				rechargingPopup.dismiss();
				this.back(200, 103, "数据异常，充值失败", null);
			}
		}

	}

	@Override
	public void onEntermsgListener(View v) {
		// The only action of every message dialog is to close it; no state changes here.
		messageDialog.dismiss();
	}
}
