/*
 * Shows the withdrawal details carried in the "user" Intent extra, asks for the pay password, and
 * posts the withdrawal through ConnectionUtil. The back button, the title's right button and the
 * submit button get ids 1, 2 and 3, which onClick switches on; ids 2 and 3 both call submitDate.
 * The submitStatus field acts as a guard: submitDate sets it to -1, and it returns to 1 on an
 * empty password or when onFresh handles a 321 reply. Outcomes are passed to back() with 320 and a
 * status such as 99, 102, 103 or the server's own status.
 */
package com.zentetec.more.activity;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zentetec.more.R;
import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.basil.Conts;
import com.zentetec.more.bean.User;
import com.zentetec.more.utils.ConnectionUtil;
import com.zentetec.more.utils.JsonUtil;
import com.zentetec.more.utils.StringUtil;
import com.zentetec.more.view.MddDialog;
import com.zentetec.more.view.MddDialog.OnEnterListener;
import com.zentetec.more.view.MddPopupWindow;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现确认页面
 * 
 */
public class WithdrawDepositActivity extends BaseActivity implements
		OnClickListener, OnEnterListener {

	/**
	 * Each label view shows a fixed caption and its value view shows the matching User field.
	 */
	private TextView platformAccountView, userLabel, userValue, bankLabel,
			bankValue, cardNoLabel, cardNoValue, amountLabel, amountValue,
			feeLabel, feeValue, totalDeductionLabel, totalDeductionValue, 
			platformLabel, payPasswordLabel;
	private EditText passwordInput;
	private Button submitButton;
	private User user;
	private MddPopupWindow loadingPopup;
	private View[] titleViews;
	private MddDialog dialog;
	/**
	 * 1 allows a submit and -1 means one is in progress. It starts at 1 so the first tap goes
	 * through.
	 */
	private int submitStatus = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deposit);
		// Every later step dereferences user, so the Intent that opens this screen must carry a
		// User under "user".
		user = (User) getIntent().getSerializableExtra("user");
		titleViews = initTitle(findViewById(R.id.deposit_title), "示例钱包提现", null);
		// 绑定控件
		platformAccountView = (TextView) findViewById(R.id.platform_name);

		// Each detail row is an included layout with the same child ids, so the row's parent is
		// looked up first to reach the right name and name_text views.
		userLabel = (TextView) findViewById(R.id.account_user).findViewById(R.id.name);
		userValue = (TextView) findViewById(R.id.account_user).findViewById(R.id.name_text);
		bankLabel = (TextView) findViewById(R.id.account_bank).findViewById(R.id.name);
		bankValue = (TextView) findViewById(R.id.account_bank).findViewById(R.id.name_text);
		cardNoLabel = (TextView) findViewById(R.id.account_cardno).findViewById(R.id.name);
		cardNoValue = (TextView) findViewById(R.id.account_cardno).findViewById(R.id.name_text);
		amountLabel = (TextView) findViewById(R.id.account_amount).findViewById(R.id.name);
		amountValue = (TextView) findViewById(R.id.account_amount).findViewById(R.id.name_text);
		feeLabel = (TextView) findViewById(R.id.account_fee).findViewById(R.id.name);
		feeValue = (TextView) findViewById(R.id.account_fee).findViewById(R.id.name_text);
		totalDeductionLabel = (TextView) findViewById(R.id.account_reallaccount).findViewById(R.id.name);
		totalDeductionValue = (TextView) findViewById(R.id.account_reallaccount).findViewById(R.id.name_text);
		payPasswordLabel = (TextView) findViewById(R.id.pay_psd_layout)
		.findViewById(R.id.name);
		passwordInput = (EditText) findViewById(R.id.pay_psd_layout)
				.findViewById(R.id.name_text);
		submitButton = (Button) findViewById(R.id.submit);
		platformLabel = (TextView) findViewById(R.id.platform_name_text);

		// 设置文本
		userLabel.setText("开  户  名:");
		bankLabel.setText("开  户  行:");
		cardNoLabel.setText("银行卡号:");
		amountLabel.setText("到账金额:");
		feeLabel.setText("手  续  费:");
		totalDeductionLabel.setText("合计扣除:");
		payPasswordLabel.setText("支付密码:");
		passwordInput.setHint("请输入支付密码");
		passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

		dialog = new MddDialog(this, MddDialog.DIALOG_TYPE_MESSAGE);
		dialog.setEnterBtnText("知道了");
		loadingPopup = new MddPopupWindow(this, MddPopupWindow.POPUP_TYPE_INTERNET);
		loadingPopup.setMessage("正在为您提现");

		// When there is no platform account, the label changes and the numeric account from
		// getMddAccount is shown instead.
		if (StringUtil.isEmpty(user.getPlatformAccount())) {
			platformLabel.setText("平台数字账号:");
			platformAccountView.setText(user.getMddAccount());
		} else {
			platformLabel.setText("平台用户名:");
			platformAccountView.setText(user.getPlatformAccount());
		}

		userValue.setText(user.getRealname());
		bankValue.setText(user.getBankName());
		cardNoValue.setText(user.getCardNo());
		amountValue.setText(user.getRealAmount());
		feeValue.setText(user.getFee());
		totalDeductionValue.setText(user.getSumAmount());

		// These ids replace the layout ids so onClick can switch on plain constants; changing them
		// here means changing the case labels too.
		titleViews[0].setId(1);
		titleViews[2].setId(2);
		submitButton.setId(3);

		// 设置监听事件
		titleViews[0].setOnClickListener(this);
		titleViews[2].setOnClickListener(this);
		submitButton.setOnClickListener(this);
		dialog.setEnterListener(this);

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls back() with status 99 instead of the superclass handler; all other keys keep
		// their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back(320, 99, "用户中途停止操作", null);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1:// 后退按钮
			back(320, 102, "用户中途停止提现", null);
			break;
		case 2:// 标题右侧按钮
			if (submitStatus == 1) {
				submitDate();
			}
			break;
		case 3:// 提交数据
			if (submitStatus == 1) {
				submitDate();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 提交数据
	 */
	public void submitDate() {
		// The guard is set before validation so repeat taps are dropped. The empty-password branch
		// restores it because no request is sent.
		submitStatus = -1;
		String password = passwordInput.getText().toString();
		if (StringUtil.isEmpty(password)) {
			submitStatus = 1;
			dialog.setMessage("请输入支付密码");
			dialog.show();
			return;
		}

		// 组装参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", "1");
		params.put("cardid", user.getCardId());
		params.put("wid", user.getWid());
		params.put("Amount", user.getAmount());
		params.put("RecordId", user.getRecordId());
		params.put("payPassword", password);

		// The loading popup is shown before the post and is dismissed only in onFresh, on either
		// the 321 reply or the -1 failure.
		loadingPopup.showCenter(platformAccountView, true);
		ConnectionUtil.getInstance(this).connPost(Conts.getWidthdrawActionEnter(), params, 1);
	}
	
	@Override
	public void backKeyDown() {
		back(320, 102, "用户中途停止提现", null);
	}

	@Override
	public void onFresh(int action,int status, String json, Bundle bundle,Object... args) {
		// Action 321 with status 1 unlocks submitting and closes the loading popup before the reply
		// is parsed; action -1 (the request failed) ends the page with code 103.
		if(321 == action){
			if (status == 1) {
				submitStatus = 1;
				loadingPopup.dismiss();
				Map<String, Object> responseParams = JsonUtil.paraseEnterWithdraw(json);
				int backStatus = (Integer) responseParams.get("status");
				// Statuses 7 and 9 keep the user on this page with a message so they can retry.
				// For example, a wrong password (9) shows the dialog while submitStatus is already
				// 1, so submitting again works. Any other status ends the page through back() with
				// the server's message.
				if(7 == backStatus){
					dialog.setMessage("您的账户余额不足");
					dialog.show();
				}else if(9 == backStatus){
					dialog.setMessage("支付密码输入错误");
					dialog.show();
				}else{
					back(320, backStatus,
							String.valueOf(responseParams.get("message")), null);
				}
				
			} 
		}else if (-1 == action) {
			if (status == 1) {
				loadingPopup.dismiss();
				back(320, 103, "系统异常", null);
			} 
		}
	}

	@Override
	public void onEntermsgListener(View view) {
		// The dialog's only button just closes it; submitStatus and the typed password are left as
		// they are.
		dialog.dismiss();
	}

}
