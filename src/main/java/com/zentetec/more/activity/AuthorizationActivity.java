/*
 * Shows an authorization confirmation screen for the User passed in the intent under "user": the
 * platform account, the three authorizations already opened, and the authorizations this request
 * opens and closes. Each of these lists comes from a user string split on the full-width comma "，"
 * into three-slot label arrays. The submit button and the title's right view post the payment
 * password together with the user's signing fields (smid, authorize types, notify URL, timestamp,
 * remarks, sign info, record id), while submitState blocks repeat posts. onFresh turns the reply's
 * status into either a retry message (status 5) or a result passed to back.
 */
package com.zentetec.more.activity;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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

public class AuthorizationActivity extends BaseActivity implements
		OnClickListener, OnEnterListener {
	private View[] titleViews;

	private TextView platAccountText;
	private RelativeLayout openLayout;
	private RelativeLayout closeLayout;
	private RelativeLayout authStatusLayout;
	private TextView openStatusText;
	private TextView closeStatusText;
	/**
	 * Each array holds exactly three labels, so each open or close list can show at most three
	 * entries.
	 */
	private TextView[] openAuthTexts = new TextView[3];
	private TextView[] closeAuthTexts = new TextView[3];
	private TextView passwordLabel;
	private EditText passwordEdit;
	private TextView auth1Text;
	private TextView auth2Text;
	private TextView auth3Text;

	private Button submitButton;

	private MddDialog messageDialog;
	private MddPopupWindow loadingPopup;

	private int submitState = 1;// 1可提交 -1不可提交
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_authorization);

		user = (User) getIntent().getSerializableExtra("user");
		platAccountText = (TextView) findViewById(R.id.plat_account);
		submitButton = (Button) findViewById(R.id.submit);

		openLayout = (RelativeLayout) findViewById(R.id.open_layout);
		closeLayout = (RelativeLayout) findViewById(R.id.close_layout);
		authStatusLayout = (RelativeLayout) findViewById(R.id.auth_status_layout);

		openStatusText = (TextView) openLayout.findViewById(R.id.status_text);
		closeStatusText = (TextView) closeLayout.findViewById(R.id.status_text);

		// The password row is an included layout whose "name" child is the label and whose
		// "name_text" child is the input.
		passwordLabel = (TextView) findViewById(R.id.password).findViewById(
				R.id.name);
		passwordEdit = (EditText) findViewById(R.id.password).findViewById(
				R.id.name_text);

		auth1Text = (TextView) authStatusLayout.findViewById(R.id.auth_1);
		auth2Text = (TextView) authStatusLayout.findViewById(R.id.auth_2);
		auth3Text = (TextView) authStatusLayout.findViewById(R.id.auth_3);

		openAuthTexts[0] = (TextView) openLayout.findViewById(R.id.auth_1);
		openAuthTexts[1] = (TextView) openLayout.findViewById(R.id.auth_2);
		openAuthTexts[2] = (TextView) openLayout.findViewById(R.id.auth_3);

		closeAuthTexts[0] = (TextView) closeLayout.findViewById(R.id.auth_1);
		closeAuthTexts[1] = (TextView) closeLayout.findViewById(R.id.auth_2);
		closeAuthTexts[2] = (TextView) closeLayout.findViewById(R.id.auth_3);

		openStatusText.setText("本次开启:");
		closeStatusText.setText("本次关闭:");
		passwordLabel.setText("支付密码:");
		passwordEdit
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
		passwordEdit.setHint("请输入支付密码");

		titleViews = initTitle(findViewById(R.id.authorization_title), "示例支付授权",
				null);

		platAccountText.setText(user.getPlatformAccount());

		String auth = user.getAuthorizeOpened();
		// The opened string must be non-null; its labels are filled only when it splits into
		// exactly three parts, otherwise the layout's own texts stay.
		String[] tmpAuth = auth.split("，");

		if (null != tmpAuth && 3 == tmpAuth.length) {
			auth1Text.setText(tmpAuth[0]);
			auth2Text.setText(tmpAuth[1]);
			auth3Text.setText(tmpAuth[2]);
		}

		String open = user.getAuthorizeOpen();
		if (StringUtil.isEmpty(open)) {
			openLayout.setVisibility(View.GONE);
		} else {

			String[] openOkStr = open.split("，");

			// A list that is a single "无" hides the whole open section, the same as an empty
			// string does.
			if (openOkStr.length == 1 && "无".equals(openOkStr[0])) {
				openLayout.setVisibility(View.GONE);
			} else {
				// The open string may hold at most three parts, since a fourth would index past
				// openAuthTexts.
				int i = 0;
				for (String openOkText : openOkStr) {
					openAuthTexts[i].setText(openOkText);
					i++;
				}

				// 隐藏未用到的条目
				switch (i) {
				// The cases fall through: with one entry (i = 1) slots 1 and 2 are hidden, with
				// two entries only slot 2 is hidden, and with three entries none is hidden.
				case 1:
					openAuthTexts[1].setVisibility(View.GONE);
				case 2:
					openAuthTexts[2].setVisibility(View.GONE);
					break;
				}
			}
		}

		String close = user.getAuthorizeClose();
		if (StringUtil.isEmpty(close)) {
			closeLayout.setVisibility(View.GONE);
		} else {

			// The close list follows the same rules: empty or a single "无" hides the section, and
			// at most three parts fit.
			String[] closeOkStr = close.split("，");

			if (closeOkStr.length == 1 && "无".equals(closeOkStr[0])) {
				closeLayout.setVisibility(View.GONE);
			} else {
				int i = 0;
				for (String closeOkText : closeOkStr) {
					closeAuthTexts[i].setText(closeOkText);
					i++;
				}
				// Same fall-through as the open list, so slots from i up to index 2 are hidden.
				switch (i) {
				case 1:
					closeAuthTexts[1].setVisibility(View.GONE);
				case 2:
					closeAuthTexts[2].setVisibility(View.GONE);
					break;
				}
			}
		}

		messageDialog = new MddDialog(this, MddDialog.DIALOG_TYPE_MESSAGE);
		messageDialog.setEnterBtnText("知道了");

		loadingPopup = new MddPopupWindow(this, MddPopupWindow.POPUP_TYPE_INTERNET);
		loadingPopup.setMessage("正在授权");

		// These ids replace the layout ids so that onClick can tell cancel (1) from the two submit
		// paths (2 and 3).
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
			// Cancelling here reports 500 with code 102, both from this title view and from the
			// back key.
			back(500, 102, "用户中途停止授权", null);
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

		// Locked before validation so double taps cannot post twice; an empty password unlocks it
		// and shows a prompt.
		submitState = -1;

		String password = passwordEdit.getText().toString();

		if (StringUtil.isEmpty(password)) {

			submitState = 1;
			messageDialog.setMessage("请输入支付密码");
			messageDialog.show();

			return;
		}

		Map<String, String> map = new HashMap<String, String>();
		// The phone field is always sent as the fixed value "1", just as on the transfer screen.
		map.put("phone", "1");// 手机号
		map.put("payPassword", password);// 密码
		map.put("smid", user.getSmid());
		map.put("AuthorizeTypeOpen", user.getAuthorizeTypeOpen());
		map.put("AuthorizeTypeClose", user.getAuthorizeTypeClose());
		map.put("NotifyURL", user.getNotifyURL());
		map.put("RandomTimeStamp", user.getRandomTimeStamp());
		map.put("Remark1", user.getRemark1());
		map.put("Remark2", user.getRemark2());
		map.put("Remark3", user.getRemark3());
		map.put("SignInfo", user.getSignInfo());
		map.put("RecordId", user.getRecordId());

		// The popup is shown only after the password check passes, so the empty-password path
		// never has to dismiss it.
		loadingPopup.showCenter(passwordEdit, true);
		ConnectionUtil.getInstance(this).connPost(
				Conts.getAuthorizationEnterAction(), map,
				1);
	}

	@Override
	public void backKeyDown() {

		back(500, 102, "用户中途停止授权", null);

	}

	@Override
	public void onFresh(int dataId, int dataState, String json, Bundle bundle,
			Object... args) {
		// Only dataId 321 in state 1 is parsed, and 321 in any other state is ignored; every other
		// dataId, whatever its state, dismisses the popup and ends the screen with code 103.
		if (321 == dataId) {

			if (dataState == 1) {

				loadingPopup.dismiss();
				submitState = 1;

				Map<String, String> authorization = JsonUtil
						.paraseEnterAuthorization(json);
				// The parser returns status as a string, so a missing or non-numeric value throws
				// here.
				int status = Integer.parseInt(authorization.get("status"));

				// Status 5 is the only one that keeps the screen open for another try. Every other
				// status ends it with that status and the server's message, which the parser keeps
				// under "Message" for 88 and under "message" otherwise.
				if (5 == status) {

					messageDialog.setMessage("支付密码错误");
					messageDialog.show();

				} else {
					back(500, status, String.valueOf(authorization.get(88 == status ? "Message" : "message")), null);
				}

			}

		} else {
			loadingPopup.dismiss();
			back(500, 103, "数据异常，授权失败", null);

		}
	}

	@Override
	public void onEntermsgListener(View v) {

		// Only closes the dialog, because submitState was already set back to 1 before the message
		// was shown.
		messageDialog.dismiss();

	}
}
