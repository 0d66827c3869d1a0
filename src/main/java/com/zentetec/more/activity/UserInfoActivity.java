/*
 * Collects the name or company, identification number, mobile and optional email for account
 * opening, then posts them with the sid values from the intent to the register action. Labels
 * switch between personal and business wording depending on whether the account type is empty. The
 * response comes back through onFresh, which routes flag 6 users to RegisterFirstActivity and all
 * others to BindActivity, both with request 100. onActivityResult passes whatever that screen
 * returns straight back to this activity's caller. Cancelling through the title back view or
 * backKeyDown reports code 103.
 */
package com.zentetec.more.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zentetec.more.R;
import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.basil.Conts;
import com.zentetec.more.bean.RegisterData;
import com.zentetec.more.bean.User;
import com.zentetec.more.utils.ConnectionUtil;
import com.zentetec.more.utils.JsonUtil;
import com.zentetec.more.utils.StringUtil;
import com.zentetec.more.view.MddDialog;
import com.zentetec.more.view.MddDialog.OnEnterListener;
import com.zentetec.more.view.MddPopupWindow;
import com.zentetec.more.view.SlideButton;
import com.zentetec.more.view.SlideButton.OnSlideClickListener;

import java.util.HashMap;
import java.util.Map;

public class UserInfoActivity extends BaseActivity implements OnClickListener, OnEnterListener, OnSlideClickListener {
	/**
	 * 标题
	 */
	private View[] titleViews;

	private TextView platformNameView;
	private EditText nameEdit;
	private EditText idCardEdit;
	private EditText mobileEdit;
	private EditText emailEdit;
	private Button submitBtn;
	private TextView idCardLabel;
	private TextView nameLabel;
	private SlideButton toggleButton;
	/**
	 * Mirrors the slide toggle: set from its status in onCreate and updated by onOpen and onClose.
	 * It decides whether the email is validated and sent.
	 */
	private boolean emailEnabled = false;

	private RegisterData registerData;
	private MddDialog dialog;
	private MddPopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		registerData = (RegisterData) getIntent().getSerializableExtra("data");
		titleViews = initTitle(findViewById(R.id.userinfo_title), "我的信息", null);

		platformNameView = (TextView) findViewById(R.id.paltform_name);
		nameEdit = (EditText) findViewById(R.id.mdd_name_layout).findViewById(R.id.name_text);
		idCardEdit = (EditText) findViewById(R.id.mdd_idcard_layout).findViewById(R.id.name_text);
		mobileEdit = (EditText) findViewById(R.id.mdd_mobile_layout).findViewById(R.id.name_text);
		emailEdit = (EditText) findViewById(R.id.user_email_edit);
		submitBtn = (Button) findViewById(R.id.submit);

		idCardLabel = (TextView) findViewById(R.id.mdd_idcard_layout).findViewById(R.id.name);
		toggleButton = (SlideButton) findViewById(R.id.toggle_btn);
		nameLabel = (TextView) findViewById(R.id.mdd_name_layout).findViewById(R.id.name);

		// An empty account type gives the personal wording (ID card, name); any other value gives
		// the business-licence and company wording. The same fields are used either way.
		String accountType = registerData.getAccountType();
		if (StringUtil.isEmpty(accountType)) {
			idCardLabel.setText("身份证号:");
			idCardEdit.setHint("请输入身份证号码");
			nameLabel.setText("姓        名:");
			nameEdit.setHint("请输入姓名");
		} else {
			idCardLabel.setText("营业执照:");
			idCardEdit.setHint("请输入营业执照号");
			nameLabel.setText("公        司:");
			nameEdit.setHint("请输入公司名称");
		}
		((TextView) findViewById(R.id.mdd_mobile_layout).findViewById(R.id.name)).setText("手机号码:");

		platformNameView.setText(registerData.getLoanPlatAccount());
		mobileEdit.setHint("请输入手机号码");
		mobileEdit.setInputType(InputType.TYPE_CLASS_PHONE);

		// The toggle starts open only when registerData already holds an email.
		if (!StringUtil.isEmpty(registerData.getEmail())) {
			emailEdit.setVisibility(View.VISIBLE);
			toggleButton.open();
		} else {
			emailEdit.setVisibility(View.GONE);
			toggleButton.close();
		}
		emailEnabled = toggleButton.getStatus();
		dialog = new MddDialog(this, MddDialog.DIALOG_TYPE_MESSAGE);
		dialog.setEnterBtnText("知道了");

		popupWindow = new MddPopupWindow(this, MddPopupWindow.POPUP_TYPE_INTERNET);
		popupWindow.setMessage("正在开户");
		// The title's left view gets id 1 (cancel), and both the right title view (id 2) and the
		// submit button (id 5) lead to submitDate.
		titleViews[0].setId(1);
		titleViews[2].setId(2);
		submitBtn.setId(5);
		titleViews[0].setOnClickListener(this);
		titleViews[2].setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		toggleButton.setOnSlideClickListener(this);
		dialog.setEnterListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1:
			// Same code 103 cancel as backKeyDown.
			back(100, 103, "用户中途停止开户", null);
			break;
		case 2:
		case 5:
			submitDate();
			break;
		default:
			break;
		}
	}

	/**
	 * 确认提交
	 */
	private void submitDate() {
		// Each value is stored in registerData before it is checked, so registerData keeps the
		// entered text even when validation stops partway.
		String name = nameEdit.getText().toString();
		registerData.setRealName(name);
		if (StringUtil.isEmpty(name)) {
			dialog.setMessage("姓名输入错误");
			dialog.show();
			return;
		} else if (name.length() > 10) {
			dialog.setMessage("姓名输入错误");
			dialog.show();
			return;
		}

		String idCard = idCardEdit.getText().toString();
		registerData.setIdentificationNo(idCard);
		// The identification number is only checked for being non-empty.
		if (StringUtil.isEmpty(idCard)) {
			dialog.setMessage("身份证号码输入错误");
			dialog.show();
			return;
		}

		String mobile = mobileEdit.getText().toString();
		registerData.setMobile(mobile);
		if (!StringUtil.isMobile(mobile)) {
			dialog.setMessage("手机号码输入错误");
			dialog.show();
			return;
		}

		String email = emailEdit.getText().toString();
		// Stored even when the toggle is off, but added to the request only when emailEnabled is
		// true.
		registerData.setEmail(email);

		Map<String, String> param = new HashMap<String, String>();
		param.put("phone", "1");
		param.put("RealName", name);
		param.put("IdentificationNo", idCard);
		param.put("Mobile", mobile);
		/* issetemail: 空=设置邮箱, 1=不设置 */
		if (emailEnabled) {
			if (!StringUtil.isEmail(email)) {
				dialog.setMessage("邮箱输入错误");
				dialog.show();
				return;
			}
			// An empty issetemail value asks for the email to be set, and "1" means no email, as
			// the note above states.
			param.put("issetemail", "");
			param.put("Email", email);
		} else {
			param.put("issetemail", "1");
		}
		// Both sid values come from the launching intent and are sent as given, null included.
		String sid = getIntent().getStringExtra("sid");
		String sidSignInfo = getIntent().getStringExtra("sidsigninfo");
		param.put("sid", sid);
		param.put("sidsigninfo", sidSignInfo);

		// The progress popup stays up until the onFresh callback with type 321 and code 1, or type
		// -1, dismisses it.
		popupWindow.showCenter(platformNameView, true);
		ConnectionUtil.getInstance(this).connPost(Conts.getRegisterAction(), param, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the child screen's result code and data unchanged, whatever the request code,
		// and closes this screen.
		setResult(resultCode, data);
		finish();
	}

	public void onFresh(Object... object) {
		// Variant taking an array: object[0] is the type, object[1] the status and object[2] the
		// JSON. Types -1 and 768 both report code 100 with different messages.
		int type = Integer.parseInt(object[0].toString());
		if (type == 321) {
			int status = Integer.parseInt(object[1].toString());
			if (status == 1) {
				String json = object[2].toString();
				Map<String, Object> map = JsonUtil.parserRegister(json);

				int code = (Integer) map.get("code");
				if (code == 321) {
					User user = (User) map.get("user");
					if (user.getFlag() == 6) {
						Intent intent = new Intent(this, RegisterFirstActivity.class);
						intent.putExtra("user", user);
						intent.putExtra("data", registerData);
						startActivityForResult(intent, 100);
					} else {
						Intent intent = new Intent(this, BindActivity.class);
						intent.putExtra("user", user);
						intent.putExtra("data", registerData);
						startActivityForResult(intent, 100);
					}
				} else {
					back(100, code, map.get("message").toString(), null);
				}
			}
		} else if (type == -1) {
			back(100, 100, "接口调用异常,请重试", null);
		} else if (type == 768) {
			back(100, 100, "用户中途停止操作,开户失败", null);
		}
	}

	@Override
	public void backKeyDown() {
		back(100, 103, "用户中途停止开户", null);
	}

	@Override
	public void onOpen(View v) {
		emailEdit.setVisibility(View.VISIBLE);
		emailEnabled = true;
	}

	@Override
	public void onClose(View v) {
		emailEdit.setVisibility(View.GONE);
		emailEnabled = false;
	}

	@Override
	public void onFresh(int type, int code, String json, Bundle data, Object... object) {
		// Type 321 with code 1 means the request returned. The parsed "code" then replaces the
		// code parameter.
		if (321 == type) {
			if (code == 1) {
				popupWindow.dismiss();
				Map<String, Object> map = JsonUtil.parserRegister(json);
				code = (Integer) map.get("code");
				if (code == 321) {
					User user = (User) map.get("user");
					// Flag 6 opens RegisterFirstActivity; any other flag opens BindActivity. Both
					// carry the user and registerData.
					if (user.getFlag() == 6) {
						Intent intent = new Intent(this, RegisterFirstActivity.class);
						intent.putExtra("user", user);
						intent.putExtra("data", registerData);
						startActivityForResult(intent, 100);
					} else {
						Intent intent = new Intent(this, BindActivity.class);
						intent.putExtra("user", user);
						intent.putExtra("data", registerData);
						startActivityForResult(intent, 100);
					}
				} else {
					// Any parsed code other than 321 closes with that code and the server's
					// message.
					back(100, code, String.valueOf(map.get("message")), null);
				}
			}
		} else if (-1 == type) {
			popupWindow.dismiss();
			// A type -1 callback dismisses the popup and closes with code 103.
			back(100, 103, "系统异常", null);
		}
	}

	@Override
	public void onEntermsgListener(View v) {
		dialog.dismiss();
	}
}
