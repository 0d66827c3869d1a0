/*
 * Screen for linking a user to an existing account from a list, or sending them to registration
 * when the list is empty. onCreate reads the user and registration data from the launching intent,
 * fills the name and card rows according to the user's flag and card type, and either attaches the
 * list adapter or opens a dialog offering registration. The title views and submit button get ids
 * 1 to 3 so that onClick can route by id. submitDate posts the password and the chosen entry
 * through ConnectionUtil, and onFresh reads the reply, either allowing another try or ending
 * through back. A result coming back from RegisterFirstActivity is passed on unchanged, and this
 * screen then finishes.
 */
package com.zentetec.more.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentetec.more.R;
import com.zentetec.more.adapter.BindAdapter;
import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.basil.Conts;
import com.zentetec.more.bean.RegisterData;
import com.zentetec.more.bean.User;
import com.zentetec.more.utils.ConnectionUtil;
import com.zentetec.more.utils.JsonUtil;
import com.zentetec.more.utils.StringUtil;
import com.zentetec.more.view.MddDialog;
import com.zentetec.more.view.MddDialog.OnDialogListenter;
import com.zentetec.more.view.MddDialog.OnEnterListener;
import com.zentetec.more.view.MddListView;
import com.zentetec.more.view.MddPopupWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindActivity extends BaseActivity implements OnClickListener,
		OnDialogListenter, OnEnterListener {
	private LinearLayout mobileBindLayout, emailBindLayout;
	private RelativeLayout mobileEmailBindLayout;
	private LinearLayout passwordLayout;
	private TextView statusText, mobileNameText, cardLabel, mobileCardText,
			emailNameText, emailCardLabel, emailCardText, bindMessage, platformAccountText,
			usernameEmText, idcardEmText, emailMsgText;
	private EditText passwordEdit;
	private View[] titleViews;
	private MddListView bindListView;
	private TextView line1, line2;
	/**
	 * Submit gate: 1 means a submission may start and -1 means one is in progress. It goes back to
	 * 1 after a failed input check or a status-13 reply; other replies end the activity instead.
	 */
	private int submitState = 1;
	private Button submitButton;
	User user;
	private RegisterData registerData;
	BindAdapter bindAdapter;
	List loanList;
	/**
	 * Index into loanList of the chosen entry; -1 means none is chosen, and submitDate refuses to
	 * post while it stays -1.
	 */
	int selectedIndex = -1;
	/**
	 * One-button notice used for the wrong-password reply; its button is wired through
	 * setEnterListener, separately from confirmDialog.
	 */
	private MddDialog tipDialog;
	/**
	 * Two-button dialog shared by two prompts; its tag (1 = abandon, 2 = go register) tells
	 * onEnterListener which prompt was confirmed.
	 */
	private MddDialog confirmDialog;
	private MddPopupWindow loadingPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind);

		// The "user" extra must be present, because the next statements call into it without a
		// null check.
		user = (User) getIntent().getSerializableExtra("user");
		registerData = (RegisterData) getIntent().getSerializableExtra("data");
		loanList = user.getLoanList();
		titleViews = initTitle(findViewById(R.id.bind_title), getResources()
				.getString(R.string.bind_title), null);
		mobileBindLayout = (LinearLayout) findViewById(R.id.mobile_bind_layout);
		emailBindLayout = (LinearLayout) findViewById(R.id.email_bind_layout);
		mobileEmailBindLayout = (RelativeLayout) findViewById(R.id.mobile_emai_bind);
		mobileNameText = (TextView) findViewById(R.id.mobile_bind).findViewById(
				R.id.name_text);
		cardLabel = (TextView) findViewById(R.id.mobile_bind).findViewById(
				R.id.card);
		mobileCardText = (TextView) findViewById(R.id.mobile_bind)
				.findViewById(R.id.card_text);
		emailNameText = (TextView) findViewById(R.id.email_bind).findViewById(
				R.id.name_text);
		emailCardLabel = (TextView) findViewById(R.id.email_bind).findViewById(R.id.card);
		emailCardText = (TextView) findViewById(R.id.email_bind).findViewById(
				R.id.card_text);
		bindListView = (MddListView) findViewById(R.id.bind_listview);
		line1 = (TextView) findViewById(R.id.line_1);
		line2 = (TextView) findViewById(R.id.line_2);
		submitButton = (Button) findViewById(R.id.bind_submit_btn);
		bindMessage = (TextView) findViewById(R.id.bind_message);
		passwordLayout = (LinearLayout) findViewById(R.id.login_psd_layout);
		platformAccountText = (TextView) findViewById(R.id.id_card_text);
		passwordEdit = (EditText) findViewById(R.id.login_psd);
		statusText = (TextView) findViewById(R.id.register_mdd_name_text);
		emailMsgText = (TextView) findViewById(R.id.email_msg_text);
		usernameEmText = (TextView) findViewById(R.id.username_em);
		idcardEmText = (TextView) findViewById(R.id.idcard_em);

		confirmDialog = new MddDialog(this, MddDialog.DIALOG_TYPE_TOAST);
		loadingPopup = new MddPopupWindow(this, MddPopupWindow.POPUP_TYPE_INTERNET);

		tipDialog = new MddDialog(this, MddDialog.DIALOG_TYPE_MESSAGE);
		tipDialog.setEnterBtnText("知道了");
		tipDialog.setEnterListener(this);
		// With no linkable entries the screen becomes a register prompt: password, message and
		// dividers are hidden, and submitDate then opens registration instead of posting.
		if (loanList != null && loanList.size() > 0) {

			bindAdapter = new BindAdapter(loanList, this, user);
			bindListView.setAdapter(bindAdapter);

		} else {
			submitButton.setText("注册乾多多账号");
			bindMessage.setVisibility(View.GONE);
			passwordLayout.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			confirmDialog.setMessage("暂无账号可绑定");
			confirmDialog.setBtnText("去注册", "取消");
			confirmDialog.setTag(2);
			confirmDialog.show();
		}
		// This label may be overwritten below for flags 3 and 4, which test card type 2 rather than
		// 1; flag 5 labels the email row the same way.
		if (user.getCardType() == 1) {
			cardLabel.setText(R.string.dentification_num);

		} else {
			cardLabel.setText(R.string.idcard);
		}
		// Flags 1 and 2 show only the combined name/ID block, 3 shows both rows, 4 only the mobile
		// row and 5 only the email row; any other flag leaves visibility as the layout defines it.
		if (user.getFlag() == 1) {
			statusText.setText(R.string.flag_1);
			mobileBindLayout.setVisibility(View.GONE);
			emailBindLayout.setVisibility(View.GONE);
			mobileEmailBindLayout.setVisibility(View.VISIBLE);
			usernameEmText.setText(user.getRealname());
			idcardEmText.setText(user.getIdcard());
		} else if (user.getFlag() == 2) {
			statusText.setText(R.string.flag_2);
			mobileBindLayout.setVisibility(View.GONE);
			emailBindLayout.setVisibility(View.GONE);
			mobileEmailBindLayout.setVisibility(View.VISIBLE);
			usernameEmText.setText(user.getRealname());
			idcardEmText.setText(user.getIdcard());
		} else if (user.getFlag() == 3) {
			statusText.setText(R.string.flag_3);
			mobileNameText.setText(user.getRealname());
			emailNameText.setText(user.getName());
			mobileCardText.setText(user.getIdcard());
			emailCardText.setText(user.getEmail());
			if (user.getCardType() == 2) {
				cardLabel.setText("营业执照");
			} else {
				cardLabel.setText("身份证");
			}
			emailBindLayout.setVisibility(View.VISIBLE);
			mobileBindLayout.setVisibility(View.VISIBLE);
			mobileEmailBindLayout.setVisibility(View.GONE);
		} else if (user.getFlag() == 4) {
			statusText.setText(R.string.flag_4);
			emailBindLayout.setVisibility(View.GONE);
			mobileNameText.setText(user.getRealname());
			if (user.getCardType() == 2) {
				cardLabel.setText("营业执照");
			} else {
				cardLabel.setText("身份证");
			}
			mobileCardText.setText(user.getIdcard());
			mobileEmailBindLayout.setVisibility(View.GONE);
		} else if (user.getFlag() == 5) {
			statusText.setText(R.string.flag_5);
			mobileBindLayout.setVisibility(View.GONE);
			emailNameText.setText(user.getRealname());
			if (user.getCardType() == 2) {
				emailCardLabel.setText("营业执照");
			} else {
				emailCardLabel.setText("身份证");
			}
			emailCardText.setText(user.getIdcard());
			mobileEmailBindLayout.setVisibility(View.GONE);
		}
		platformAccountText.setText(user.getPlatformAccount());
		// These ids replace the layout ids so that onClick can switch on 1, 2 and 3; titleViews is
		// assumed to have at least three entries.
		titleViews[0].setId(1);
		titleViews[2].setId(2);
		submitButton.setId(3);
		titleViews[0].setOnClickListener(this);
		titleViews[2].setOnClickListener(this);
		submitButton.setOnClickListener(this);
		confirmDialog.setOnDialogListenter(this);
		bindListView
				.setOnItemClickListener(new BindItemClickListener(this));

	}

	@Override
	public void onClick(View v) {
		// Ids 2 and 3 behave the same way, and both are gated on submitState, so a repeated tap
		// while a request is pending does nothing.
		switch (v.getId()) {
		case 1:
			confirmDialog.setMessage("您确定要放弃绑定吗?");
			confirmDialog.setBtnText("确定", "取消");
			confirmDialog.setTag(1);
			confirmDialog.show();
			break;
		case 3:
			if (submitState == 1) {
				submitDate();
			}

			break;

		case 2:
			if (submitState == 1) {
				submitDate();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the gate to -1 before validating, and every early return restores it to 1. On the
	 * registration path it stays -1, because this screen finishes once the child activity returns.
	 */
	private void submitDate() {
		submitState = -1;
		String password = null;
		Map<String, String> parameters = null;
		if (loanList != null && loanList.size() > 0) {
			password = passwordEdit.getText().toString();
			if (StringUtil.isEmpty(password)) {
				submitState = 1;
				Toast.makeText(BindActivity.this, "请输入支付密码",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (selectedIndex == -1) {
				submitState = 1;
				Toast.makeText(BindActivity.this, "请先选择绑定账户",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				parameters = new HashMap<String, String>();
				parameters.put("phone", "1");
				// Each loanList entry is treated as a Map with String values. For example, with
				// selectedIndex 0, the first entry's "baseId" becomes "mid" and its
				// "moneymoremoreId" becomes "bindId".
				parameters.put("mid",
						(String) ((Map) loanList.get(selectedIndex))
								.get("baseId"));
				parameters.put("password", password);
				parameters.put("tempid", user.getRid());
				parameters.put(
						"bindId",
						(String) ((Map) loanList.get(selectedIndex))
								.get("moneymoremoreId"));
				loadingPopup.setMessage("正在绑定");
				loadingPopup.showCenter(emailMsgText, true);
				// The loading popup is dismissed when onFresh gets resultCode 1, reply or failure.
				ConnectionUtil.getInstance(this).connPost(Conts.getRegisterBind(),
						parameters, 1);
			}

		} else {
			Intent intent = new Intent(BindActivity.this,
					RegisterFirstActivity.class);
			intent.putExtra("user", user);
			intent.putExtra("data", registerData);
			intent.putExtra("bind", true);
			// Request code 30 is not checked on return; onActivityResult forwards any result.
			startActivityForResult(intent, 30);
		}

	}

	@Override
	public void backKeyDown() {
		back(100, 102, "用户中途停止开户", null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the child's result code and data straight through to this activity's caller, so
		// the outcome of registration reaches whoever opened the link screen.
		BindActivity.this.setResult(resultCode, data);
		finish();
	}

	@Override
	public void onFresh(int flag, int resultCode, String response,
			Bundle bundle, Object... args) {
		// Inside the 321 branch, only resultCode 1 is handled; any other result code leaves the
		// popup showing and the gate at -1.
		if (321 == flag) {
			// 绑定
			if (resultCode == 1) {
				loadingPopup.dismiss();
				Map<String, Object> resposeData = JsonUtil
						.paraseBindDate(response);
				int status = (Integer) resposeData.get("status");
				// Status 13 keeps the user on the screen with a password-error tip and reopens
				// submission; every other status closes the screen through back, passing on the
				// server's status and message.
				if (status == 13) {
					submitState = 1;
					tipDialog.setMessage("支付密码错误");
					tipDialog.show();
				} else {
					back(100, status, resposeData.get("message").toString(),
							null);
				}
			}
		} else if (-1 == flag && resultCode == 1) {
			loadingPopup.dismiss();
			back(100, 103, "系统异常", null);
		}
	}

	@Override
	public void onEnterListener(View view) {
		// The tag is always read from confirmDialog, because tipDialog's button is delivered to
		// onEntermsgListener rather than here.
		int tag = (Integer) confirmDialog.getTag();
		if (1 == tag) {
			// Tag 1 was set by the title-bar click in onClick and ends the screen with the same
			// code used for the back key.
			back(100, 102, "中户中途终止操作", null);
		} else if (2 == tag) {
			Intent intent = new Intent(BindActivity.this,
					RegisterFirstActivity.class);
			intent.putExtra("user", user);
			intent.putExtra("data", registerData);
			intent.putExtra("bind", true);
			startActivityForResult(intent, 30);
		}

	}

	@Override
	public void onCancelListener(View view) {
		// Cancelling only closes the dialog. For tag 2 this leaves the user on the register-prompt
		// screen, where the submit button can still open registration.
		confirmDialog.dismiss();
	}

	@Override
	public void onEntermsgListener(View view) {
		tipDialog.dismiss();
	}

}
