/*
 * Shows a transfer confirmation screen built from the User passed in the intent under "user": the
 * account name, the loans in a list and a payment password field. The title's right view and the
 * submit button both call submitDate, which shows a loading popup and posts the password with the
 * user's ids, loan JSON and record id through ConnectionUtil. submitState blocks repeat submits
 * until an empty-password check or a state-1 reply in onFresh sets it back to 1. onFresh parses
 * the reply with JsonUtil and either shows a retry message in the dialog or passes a result code
 * and message to back.
 */
package com.zentetec.more.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zentetec.more.R;
import com.zentetec.more.adapter.LoanAdapter;
import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.basil.Conts;
import com.zentetec.more.bean.User;
import com.zentetec.more.utils.ConnectionUtil;
import com.zentetec.more.utils.JsonUtil;
import com.zentetec.more.utils.StringUtil;
import com.zentetec.more.view.MddDialog;
import com.zentetec.more.view.MddDialog.OnEnterListener;
import com.zentetec.more.view.MddListView;
import com.zentetec.more.view.MddPopupWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountActivity extends BaseActivity implements OnClickListener, OnEnterListener {

	/**
	 * Filled by initTitle; index 0 is wired as cancel and index 2 as submit.
	 */
	private View[] titleViews;

	private MddListView loanListView;
	private EditText passwordEdit;
	private TextView usernameText;

	private Button submitButton;

	private MddDialog messageDialog;
	private MddPopupWindow loadingPopup;

	private int submitState = 1;// 1可提交 -1不可提交
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_account);
		// The extra must be present, because user is dereferenced without a null check a few lines
		// below.
		user = (User) getIntent().getSerializableExtra("user");

		titleViews = initTitle(findViewById(R.id.transter_title), "示例支付转账",
				null);

		loanListView = (MddListView) findViewById(R.id.account_listview);
		passwordEdit = (EditText) findViewById(R.id.password_edit);
		submitButton = (Button) findViewById(R.id.submit);
		usernameText = (TextView) findViewById(R.id.account_username);

		// The platform account is shown when it is non-empty, otherwise the mdd account.
		String plat = user.getPlatformAccount();
		if (!StringUtil.isEmpty(plat)) {
			usernameText.setText(plat);
		} else {
			usernameText.setText(user.getMddAccount());
		}

		// Without a loan list no adapter is set, so the list stays empty.
		List loanList = user.getLoanList();
		if (loanList != null) {
			LoanAdapter loanAdapter = new LoanAdapter(loanList, this);
			loanListView.setAdapter(loanAdapter);
		}

		messageDialog = new MddDialog(this, MddDialog.DIALOG_TYPE_MESSAGE);
		messageDialog.setEnterBtnText("知道了");

		loadingPopup = new MddPopupWindow(this, MddPopupWindow.POPUP_TYPE_INTERNET);
		loadingPopup.setMessage("正在为您转账");

		// These ids replace the layout ids so that onClick can switch on 1, 2 and 3.
		titleViews[0].setId(1);
		titleViews[2].setId(2);
		submitButton.setId(3);

		titleViews[0].setOnClickListener(this);
		titleViews[2].setOnClickListener(this);
		submitButton.setOnClickListener(this);

		messageDialog.setEnterListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1:
			back(400, 102, "用户操作中途停止", null);
			break;
		case 2:
			if (1 == submitState) {
				submitDate();
			}
			break;
		case 3:
			if (1 == submitState) {
				submitDate();
			}
			break;
		}
	}

	private void submitDate() {

		// Locked before the password check so a second tap cannot post twice; the empty-password
		// branch unlocks it again.
		submitState = -1;

		String password = passwordEdit.getText().toString();

		if (StringUtil.isEmpty(password)) {

			submitState = 1;
			messageDialog.setMessage("请输入支付密码");
			messageDialog.show();

			return;
		}

		loadingPopup.showCenter(loanListView, true);

		Map<String, String> map = new HashMap<String, String>();
		// The phone field is always sent as the fixed value "1".
		map.put("phone", "1");// 手机号
		map.put("payPassword", password);
		map.put("ids", user.getRid());
		map.put("LoanJsonList", user.getLoanjsonList());
		map.put("RecordId", user.getRecordId());

		// The reply arrives later in onFresh, and submitState stays -1 until then.
		ConnectionUtil.getInstance(this).connPost(Conts.getTransferEnterAction(),
				map, 1);
	}

	@Override
	public void backKeyDown() {
		back(400, 102, "用户操作中途停止", null);
	}

	@Override
	public void onFresh(int dataId, int dataState, String json, Bundle bundle,
			Object... args) {

		// A reply with dataId 321 is only handled in state 1; in any other state the popup stays
		// up and submitState stays -1.
		if (321 == dataId) {

			if (dataState == 1) {

				loadingPopup.dismiss();
				submitState = 1;

				Map<String, Object> map = JsonUtil.parseEnterTranster(json);

				// Status 1 carries an error code: 10, 21, 22 and 42 each show a message and keep
				// the screen open for another try, and any other code ends the screen with 400,
				// that code and the server's message.
				int status = (Integer) map.get("status");
				if (1 == status) {

					int code = Integer.parseInt(map.get("code").toString());
					// 金额不足-10/账户可用余额不足-21/支付密码错误-22/转账信息已过期-42
					if (10 == code) {

						messageDialog.setMessage("金额不足");
						messageDialog.show();

					} else if (21 == code) {

						messageDialog.setMessage("示例支付账户可用余额不足");
						messageDialog.show();

					} else if (22 == code) {

						messageDialog.setMessage("支付密码输入错误");
						messageDialog.show();

					} else if (42 == code) {

						messageDialog.setMessage("转账信息已过期");
						messageDialog.show();

					} else {

						String msg = String.valueOf(map.get("message"));
						back(400, code, msg, null);

					}

				} else if (2 == status) {

					// Status 2 copies the "blocked" and "check" sub-maps into the extras
					// code1/message1 and code2/message2, each only when present, and returns 500
					// with that Intent.
					@SuppressWarnings("unchecked")
					Map<String, String> blocked = (Map<String, String>) map
							.get("blocked");

					Intent data = new Intent();
					if (null != blocked) {
						data.putExtra("code1", Integer.parseInt(blocked.get("code")));
						data.putExtra("message1", blocked.get("message"));
					}

					@SuppressWarnings("unchecked")
					Map<String, String> check = (Map<String, String>) map
							.get("check");

					if (null != check) {
						data.putExtra("code2", Integer.parseInt(check.get("code")));
						data.putExtra("message2", check.get("message"));
					}

					back(500, data);

				} else {
					// Any status other than 1 or 2 ends the screen with 500 and code 100.
					back(500, 100, "转账失败", null);
				}

			}

		} else if (-1 == dataId && dataState == 1) {

			// dataId -1 in state 1 closes the popup and ends the screen as a failed transfer, code 103.
			loadingPopup.dismiss();
			back(400, 103, "转账失败", null);
		}
	}

	/**
	 * The dialog's button only closes it, because submitState was already reset before any message
	 * was shown.
	 */
	@Override
	public void onEntermsgListener(View v) {
		messageDialog.dismiss();

	}

}
