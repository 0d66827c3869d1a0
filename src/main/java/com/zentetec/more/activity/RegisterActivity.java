/*
 * Drives an account-opening form. onCreate reads a User and a ParamMap from the launching Intent,
 * fills in the form, shows or hides the email-verification and security-question sections from
 * their values, and starts a first type-100 request. Taps reach onClick through small integer view
 * ids assigned in onCreate, and the email radio group reaches onCheckedChanged. sendVerifyCode and
 * submitDate validate input, build a parameter map and hand it to a BaseThread with a request type
 * (200, 201 or 202), whose replies go to the shared RegisterHandler. Integer flags in fields (-1
 * idle, 1 busy; 0 or 1 for modes) are the shared state that blocks repeat requests and decides
 * what submitDate checks and sends.
 */
package com.zentetec.more.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zentetec.more.R;
import com.zentetec.more.adapter.QuestionAdapter;
import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.basil.BaseHttpClient;
import com.zentetec.more.basil.BaseThread;
import com.zentetec.more.basil.Conts;
import com.zentetec.more.bean.ParamMap;
import com.zentetec.more.bean.User;
import com.zentetec.more.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener and radio-group listener, and overrides the BaseActivity hooks
 * onFresh and backKeyDown.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private TextView nameText;
	private TextView idCardText;
	private TextView mddNameText;
	private TextView loginPasswordLabel;
	private TextView loginPsdAlignLabel;
	private TextView payPsdLabel;
	private TextView payPsdAlignLabel;
	private TextView mobileLabel;
	private TextView emailLabel;
	private TextView mobileInput;
	private TextView emailInput;
	private TextView setQuestionText;
	
	private EditText loginPasswordInput;
	private EditText loginPsdAlignInput;
	private EditText payPsdInput;
	private EditText payPsdAlignInput;
	
	private Spinner questionSpinner1;
	private Spinner questionSpinner2;
	private Spinner questionSpinner3;
	
	ImageView codeImage;
	
	private Button chooseQuestion1;
	private Button chooseQuestion2;
	private Button chooseQuestion3;
	
	Button sendMsgCodeButton;
	Button sendEmailCodeButton;
	
	private Button submitButton;
	
	private EditText customQuestion1;
	private EditText customQuestion2;
	private EditText customQuestion3;
	
	private EditText answer1Input;
	private EditText answer2Input;
	private EditText answer3Input;
	
	private EditText imageCodeInput;
	private EditText msgCodeInput;
	private EditText emailCodeInput;
	
	private RadioGroup emailRadioGroup;	
	private RadioButton sendEmailRadio;
	private RadioButton noSendEmailRadio;
	private View sendEmailCodeLayout;
	private View emailLayout;
	private RelativeLayout sendEmailLayout;
	
	/**
	 * 1 makes submitDate require a six-or-more character email code; -1 skips that check. It is
	 * set from the user's emailVerify in onCreate and changed by onCheckedChanged.
	 */
	private int emailCodeRequired = -1;


	private TextView loginTitle;
	private TextView loginTitleHint;
	private TextView payTitle;
	private TextView payTitleHint;
	private TextView bindTitle;
	private TextView bindTitleHint;
	private TextView questionTitle;
	private TextView questionTitleHint;
	
	private TextView questionLabel1;
	private TextView questionLabel2;
	private TextView questionLabel3;
	private TextView answerLabel1;
	private TextView answerLabel2;
	private TextView answerLabel3;
	
	/**
	 * Built in onCreate with the same tags (1 for SMS, 2 for email) that sendVerifyCode uses for
	 * its type argument.
	 */
	CodeCountDownTimer msgTimer;
	CodeCountDownTimer emailTimer;
	
	/**
	 * Taken from the "user" Intent extra; its questionVerify and emailVerify strings decide which
	 * sections are shown, mandatory or optional.
	 */
	private User user;

	private LinearLayout questionLayout;
	
	/**
	 * Views returned by initTitle; only elements 0 and 2 get click ids (8 and 9) in onCreate.
	 */
	private View[] titleViews;

	/**
	 * 0 means the row's spinner supplies the question and 1 means its free-text field does;
	 * onClick cases 2 to 4 flip these, and submitDate reads them.
	 */
	private int question1Custom = 0;
	private int question2Custom = 0;
	private int question3Custom = 0;
	
	/**
	 * 1 means the question section is shown and validated, and 0 means it is hidden and skipped.
	 * -1 is set only when questionVerify is "2"; the toggle in onClick matches neither 0 nor 1 for
	 * it, so it stays hidden.
	 */
	private int questionSetEnabled = 0;
	
	/**
	 * Busy guards: -1 lets the matching click start a request and 1 makes it ignored.
	 */
	int codeImageState = -1;
	int msgCodeState = -1;
	int emailCodeState = -1;
	int submitting = -1;
	
	ProgressDialog progressDialog;
	
	/**
	 * Taken from the "params" Intent extra; its map supplies AccountType and Email, and the
	 * prefill values when the "bind" extra is true.
	 */
	private ParamMap paramMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resultCode = 100;
		setContentView(R.layout.activity_register);
		user = (User) getIntent().getSerializableExtra("user");
		paramMap = (ParamMap) getIntent().getSerializableExtra("params");
		titleViews = initTitle(findViewById(R.id.register_title), "示例钱包开户", null);
		
		TextView textIdCard = (TextView) findViewById(R.id.id_card);
		// An empty or absent AccountType labels the ID field as a personal ID number; any other
		// value labels it as a business licence number.
		String accountType = (String) paramMap.getMap().get("AccountType");
		if (StringUtil.isEmpty(accountType)) {
			textIdCard.setText("身份证号:");
		} else {
			textIdCard.setText("营业执照:");
		}
		nameText = (TextView) findViewById(R.id.name_text);
		idCardText = (TextView) findViewById(R.id.id_card_text);
		mddNameText = (TextView) findViewById(R.id.register_mdd_name_text);
		// The password, contact, code and question rows reuse layouts whose children carry the
		// same ids (name, name_text, code_text, ...). Each lookup therefore finds the row by its
		// own id first and then searches inside it.
		loginPasswordLabel = (TextView) findViewById(R.id.login_password).findViewById(R.id.name);
		loginPsdAlignLabel = (TextView) findViewById(R.id.login_psd_align).findViewById(R.id.name);
		payPsdLabel = (TextView) findViewById(R.id.pay_psd).findViewById(R.id.name);
		payPsdAlignLabel = (TextView) findViewById(R.id.pay_psd_align).findViewById(R.id.name);
		
		loginPasswordInput = (EditText) findViewById(R.id.login_password).findViewById(R.id.name_text);
		loginPsdAlignInput = (EditText) findViewById(R.id.login_psd_align).findViewById(R.id.name_text);
		payPsdInput = (EditText) findViewById(R.id.pay_psd).findViewById(R.id.name_text);
		payPsdAlignInput = (EditText) findViewById(R.id.pay_psd_align).findViewById(R.id.name_text);

		mobileLabel = (TextView) findViewById(R.id.mobile).findViewById(R.id.name);
		emailLabel = (TextView) findViewById(R.id.email).findViewById(R.id.name);
		mobileInput = (TextView) findViewById(R.id.mobile).findViewById(R.id.name_text);
		emailInput = (TextView) findViewById(R.id.email).findViewById(R.id.name_text);
		
		codeImage = (ImageView) findViewById(R.id.code_image);
		
		questionSpinner1 = (Spinner) findViewById(R.id.quest_one).findViewById(R.id.quest_one_spinner);
		questionSpinner2 = (Spinner) findViewById(R.id.quest_two).findViewById(R.id.quest_one_spinner);
		questionSpinner3 = (Spinner) findViewById(R.id.quest_three).findViewById(R.id.quest_one_spinner);
		chooseQuestion1 = (Button) findViewById(R.id.quest_one).findViewById(R.id.choose_question);
		chooseQuestion2 = (Button) findViewById(R.id.quest_two).findViewById(R.id.choose_question);
		chooseQuestion3 = (Button) findViewById(R.id.quest_three).findViewById(R.id.choose_question);
		
		customQuestion1 = (EditText) findViewById(R.id.quest_one).findViewById(R.id.question_edit);
		customQuestion2 = (EditText) findViewById(R.id.quest_two).findViewById(R.id.question_edit);
		customQuestion3 = (EditText) findViewById(R.id.quest_three).findViewById(R.id.question_edit);
		
		emailLayout = findViewById(R.id.email);
		answer1Input = (EditText) findViewById(R.id.quest_one).findViewById(R.id.answer_edit);
		answer2Input = (EditText) findViewById(R.id.quest_two).findViewById(R.id.answer_edit);
		answer3Input = (EditText) findViewById(R.id.quest_three).findViewById(R.id.answer_edit);
		sendEmailCodeLayout = findViewById(R.id.send_email_code_layout);
		sendEmailRadio = (RadioButton) findViewById(R.id.send);
		noSendEmailRadio = (RadioButton) findViewById(R.id.no_send);
		emailRadioGroup = (RadioGroup) findViewById(R.id.email_radio);
		
		sendEmailLayout = (RelativeLayout) findViewById(R.id.send_emal_layout);
		sendMsgCodeButton = (Button) findViewById(R.id.send_msg_code_layout).findViewById(R.id.send_code);
		sendEmailCodeButton = (Button) findViewById(R.id.send_email_code_layout).findViewById(R.id.send_code);
		msgCodeInput = (EditText) findViewById(R.id.send_msg_code_layout).findViewById(R.id.code_text);
		emailCodeInput = (EditText) findViewById(R.id.send_email_code_layout).findViewById(R.id.code_text);
		imageCodeInput = (EditText) findViewById(R.id.input_image_code);
		
		loginTitle = (TextView) findViewById(R.id.login_title_layout).findViewById(R.id.name);
		loginTitleHint = (TextView) findViewById(R.id.login_title_layout).findViewById(R.id.name_text);
		payTitle = (TextView) findViewById(R.id.pay_title_layout).findViewById(R.id.name);
    	payTitleHint = (TextView) findViewById(R.id.pay_title_layout).findViewById(R.id.name_text);
    	bindTitle = (TextView) findViewById(R.id.bind_title_layout).findViewById(R.id.name);
    	bindTitleHint = (TextView) findViewById(R.id.bind_title_layout).findViewById(R.id.name_text);
    	questionTitle = (TextView) findViewById(R.id.question_title_layout).findViewById(R.id.name);
    	questionTitleHint = (TextView) findViewById(R.id.question_title_layout).findViewById(R.id.name_text);
    	setQuestionText = (TextView) findViewById(R.id.set_question_text);
    	questionLayout = (LinearLayout) findViewById(R.id.question_layout);
    	submitButton = (Button) findViewById(R.id.register_submit);
    	
    	questionLabel1 = (TextView) findViewById(R.id.quest_one).findViewById(R.id.question_1);
    	questionLabel2 = (TextView) findViewById(R.id.quest_two).findViewById(R.id.question_1);
    	questionLabel3 = (TextView) findViewById(R.id.quest_three).findViewById(R.id.question_1);
    	answerLabel1 = (TextView) findViewById(R.id.quest_one).findViewById(R.id.answer_text);
    	answerLabel2 = (TextView) findViewById(R.id.quest_two).findViewById(R.id.answer_text);
    	answerLabel3 = (TextView) findViewById(R.id.quest_three).findViewById(R.id.answer_text);
		
		loginPasswordLabel.setText("登录密码:");
		payPsdLabel.setText("支付密码:");
		loginPsdAlignLabel.setText(getString(R.string.input_again));
		payPsdAlignLabel.setText(getString(R.string.input_again));
		
		loginPasswordInput.setHint(R.string.input_login_pad);
		loginPsdAlignInput.setHint(R.string.input_login_pad_again);
		payPsdInput.setHint(R.string.input_pay_psd);
		payPsdAlignInput.setHint(R.string.input_pay_psd_again);
		
		mobileLabel.setText("手机号码:");
		emailLabel.setText("注册邮箱:");
		mobileInput.setHint("请输入手机号码");
		emailInput.setHint("请输入邮箱");
		sendMsgCodeButton.setText("发送短信验证码");
		sendEmailCodeButton.setText("发送邮箱验证码");
		msgCodeInput.setHint("请输入短信验证码");
		emailCodeInput.setHint("请输入邮箱验证码");
		imageCodeInput.setHint("请输入图形验证码");
		loginTitle.setText("设置登陆密码");
		loginTitleHint.setText("(登陆时需要验证)");
		payTitle.setText("设置支付密码");
		payTitleHint.setText("(支付时需要验证)");
		bindTitle.setText("设置绑定信息");
		bindTitleHint.setText("(可用于登陆)");
		questionTitle.setText("设置安保问题");
		questionTitleHint.setText("(可用于找回密码)");
		
		questionLabel1.setText("问题1:");
		questionLabel2.setText("问题2:");
		questionLabel3.setText("问题3:");
		answerLabel1.setText("答案1:");
		answerLabel2.setText("答案2:");
		answerLabel3.setText("答案3:");
		
		// Masks the four password fields; the input types below only pick the keyboard and do not
		// check content.
		loginPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		loginPsdAlignInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		payPsdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		payPsdAlignInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		mobileInput.setInputType(InputType.TYPE_CLASS_PHONE);
		emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		
		msgCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		emailCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		imageCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		// One adapter over Conts.getQuestions() serves all three spinners, so a spinner's selected
		// position indexes that same array in submitDate, where entry 0 counts as no choice.
		QuestionAdapter questionAdapter = new QuestionAdapter(Conts.getQuestions(), this);
		questionSpinner1.setAdapter(questionAdapter);
		questionSpinner2.setAdapter(questionAdapter);
		questionSpinner3.setAdapter(questionAdapter);
		
		if (user != null) {
			// questionVerify "1" makes questions mandatory: the section is shown and
			// questionSetEnabled becomes 1. "2" hides the section, its title and the toggle text.
			// Any other value leaves questionSetEnabled at 0 and lets the user toggle the section.
			if ("1".equals(user.getQuestionVerify())) {
				questionSetEnabled = 1;
				questionLayout.setVisibility(View.VISIBLE);
			} else if ("2".equals(user.getQuestionVerify())) {
				questionSetEnabled = -1;
				findViewById(R.id.question_title_layout).setVisibility(View.GONE);
				questionLayout.setVisibility(View.GONE);
				setQuestionText.setVisibility(View.GONE);
			}
			Map<String, Object> params = paramMap.getMap();
			// With the "bind" extra true, the visible fields are prefilled from the params map;
			// otherwise they come from the User.
			boolean bind = getIntent().getBooleanExtra("bind", false);
			if (bind) {
				nameText.setText((CharSequence) params.get("RealName"));
				idCardText.setText((CharSequence) params.get("IdentificationNo"));
				mddNameText.setText((CharSequence) params.get("LoanPlatformAccount"));
				mobileInput.setText((CharSequence) params.get("Mobile"));
				emailInput.setText((CharSequence) params.get("Email"));
			} else {
				nameText.setText(user.getRealname());
				idCardText.setText(user.getIdcard());
				mddNameText.setText(user.getPlatformAccount());
				mobileInput.setText(user.getMobile());
				emailInput.setText(user.getEmail());
			}
			// When the params map has no Email, the email row, the send-or-not choice and the
			// email-code row are all hidden, and emailCodeRequired stays -1.
			if (paramMap != null && params != null) {
				String email = (String) params.get("Email");
				if (StringUtil.isEmpty(email)) {
					sendEmailLayout.setVisibility(View.GONE);
					sendEmailCodeLayout.setVisibility(View.GONE);
					emailLayout.setVisibility(View.GONE);
				} else {
					// emailVerify "" or "0" means email verification is mandatory: the send option
					// is preselected and emailCodeRequired becomes 1, which onCheckedChanged then
					// holds in place.
					if ("".equals(user.getEmailVerify()) || "0".equals(user.getEmailVerify())) {
						sendEmailLayout.setVisibility(View.VISIBLE);
						sendEmailCodeLayout.setVisibility(View.VISIBLE);
						sendEmailRadio.setChecked(true);
						emailLayout.setVisibility(View.VISIBLE);
						emailCodeRequired = 1;
					} else if ("2".equals(user.getEmailVerify())) {
						sendEmailLayout.setVisibility(View.VISIBLE);
						sendEmailCodeLayout.setVisibility(View.GONE);
						noSendEmailRadio.setChecked(true);
						emailLayout.setVisibility(View.VISIBLE);
					} else {
						sendEmailLayout.setVisibility(View.GONE);
						sendEmailCodeLayout.setVisibility(View.GONE);
					}
				}
			}
		}
		
		// Starts a type-100 request with no params and no action at once; tapping codeImage
		// (onClick case 1) issues the same request. Replies arrive on handler.
		BaseThread baseThread = new BaseThread(handler, null, BaseHttpClient.getHttpClient());
		baseThread.setType(100);
		baseThread.start();
		
		// 60000 ms total with a 1000 ms step, tagged 1 for SMS and 2 for email.
		msgTimer = new CodeCountDownTimer(this, 60000L, 1000L, 1);
		emailTimer = new CodeCountDownTimer(this, 60000L, 1000L, 2);
		
		// these ids are what onClick dispatches on
		codeImage.setId(1);
		chooseQuestion1.setId(2);
		chooseQuestion2.setId(3);
		chooseQuestion3.setId(4);
		sendMsgCodeButton.setId(5);
		sendEmailCodeButton.setId(6);
		setQuestionText.setId(7);
		// These overwrite the views' resource ids, so after this point the views can no longer be
		// looked up by their R.id values. Title view 0 opens the same back dialog as backKeyDown,
		// and title view 2 submits just as the submit button (16) does.
		titleViews[0].setId(8);
		titleViews[2].setId(9);
		submitButton.setId(16);
		
		codeImage.setOnClickListener(this);
		chooseQuestion1.setOnClickListener(this);
		chooseQuestion2.setOnClickListener(this);
		chooseQuestion3.setOnClickListener(this);
		sendMsgCodeButton.setOnClickListener(this);
		sendEmailCodeButton.setOnClickListener(this);
		// The radio group reports through onCheckedChanged, not onClick.
		emailRadioGroup.setOnCheckedChangeListener(this);
		setQuestionText.setOnClickListener(this);
		titleViews[0].setOnClickListener(this);
		titleViews[2].setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// When email verification is mandatory ("" or "0"), any change is undone by checking the
		// send radio again, so emailCodeRequired keeps the 1 set in onCreate.
		if ("".equals(user.getEmailVerify()) || "0".equals(user.getEmailVerify())) {
			Toast.makeText(this, "邮箱必须验证", Toast.LENGTH_SHORT).show();
			sendEmailRadio.setChecked(true);
		} else {
			// In optional mode, "no send" hides the code row and drops the email-code check from
			// submitDate, and "send" restores both.
			if (checkedId == noSendEmailRadio.getId()) {
				sendEmailCodeLayout.setVisibility(View.GONE);
				emailCodeRequired = -1;
			} else if (checkedId == sendEmailRadio.getId()) {
				sendEmailCodeLayout.setVisibility(View.VISIBLE);
				emailCodeRequired = 1;
			}
		}
	}

	@Override
	public void onClick(View v) {
		BaseThread baseThread;
		switch(v.getId()) {
		case 1:
			// A tap starts a new type-100 request only while codeImageState is -1. The flag is set
			// to 1 here, so later taps do nothing until it goes back to -1.
			if (codeImageState == -1) {
				baseThread = new BaseThread(handler, null, BaseHttpClient.getHttpClient());
				baseThread.setType(100);
				baseThread.start();
				codeImageState = 1;
			}
			break;
		case 2:
			// Each question row toggles between the preset spinner (flag 0, button reads the
			// custom label) and a free-text field (flag 1, button reads the preset label). Text
			// typed into the field is kept while it is hidden.
			if (question1Custom == 0) {
				questionSpinner1.setVisibility(View.GONE);
				customQuestion1.setVisibility(View.VISIBLE);
				customQuestion1.setHint("请输入自定义问题");
				question1Custom = 1;
				chooseQuestion1.setText("预设");
			} else if (question1Custom == 1) {
				questionSpinner1.setVisibility(View.VISIBLE);
				customQuestion1.setVisibility(View.GONE);
				question1Custom = 0;
				chooseQuestion1.setText("自定义");
			}
			break;
		case 3:
			if (question2Custom == 0) {
				questionSpinner2.setVisibility(View.GONE);
				customQuestion2.setVisibility(View.VISIBLE);
				customQuestion2.setHint("请输入自定义问题");
				question2Custom = 1;
				chooseQuestion2.setText("预设");
			} else if (question2Custom == 1) {
				questionSpinner2.setVisibility(View.VISIBLE);
				customQuestion2.setVisibility(View.GONE);
				question2Custom = 0;
				chooseQuestion2.setText("自定义");
			}
			break;	
		case 4:
			if (question3Custom == 0) {
				questionSpinner3.setVisibility(View.GONE);
				customQuestion3.setVisibility(View.VISIBLE);
				customQuestion3.setHint("请输入自定义问题");
				question3Custom = 1;
				chooseQuestion3.setText("预设");
			} else if (question3Custom == 1) {
				questionSpinner3.setVisibility(View.VISIBLE);
				customQuestion3.setVisibility(View.GONE);
				question3Custom = 0;
				chooseQuestion3.setText("自定义");
			}
			break;
		case 5:
			// sendVerifyCode sets msgCodeState to 1 at once and resets it to -1 only on its own
			// validation failures, so repeated taps during a send are ignored.
			if (msgCodeState == -1) {
				sendVerifyCode(1);
			}
			break;
			
		case 6:
			if (emailCodeState == -1) {
				sendVerifyCode(2);
			}
			break;
			
		case 7:
			// Mandatory questions (questionVerify "1") cannot be switched off; only a toast is
			// shown.
			if (user != null && "1".equals(user.getQuestionVerify())) {
				showToastString(this, "必须设置安保问题", Toast.LENGTH_LONG);
				
			} else {
				// Flips between 0 (hidden, skipped in submitDate) and 1 (shown, validated). The
				// toggle text swaps between "skip for now" and "set now".
				if (questionSetEnabled == 0) {
					questionLayout.setVisibility(View.VISIBLE);
					questionSetEnabled = 1;
					setQuestionText.setText("暂不设置");
					
				} else if (questionSetEnabled == 1) {
					questionLayout.setVisibility(View.GONE);
					questionSetEnabled = 0;
					setQuestionText.setText("立即设置");
				}
			}
			break;
			
		case 8:
			// Same message and dialog as backKeyDown, so the title control and the hardware back
			// key end the flow the same way.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("message", "操作中途中断，注册失败");
			showBackDialog(100, this, 100, params);
			break;
			
		case 9:
			// Ids 9 and 16 share the submitting guard, so only one submission runs at a time
			// whichever control is tapped.
			if (submitting == -1) {
				submitDate();
			}
			break;
			
		case 16:
			if (submitting == -1) {
				submitDate();
			}
			break;
		}
	}
	
	/**
	 * type 1 sends an SMS code to the mobile field and type 2 sends an email code to the email
	 * field; both also need the image code.
	 */
	private void sendVerifyCode(int type){
		// The busy flag and the "sending" label are set before any check, so a second tap during
		// this call is ignored; each early return below must put both back.
		if (type == 1) {
			msgCodeState = 1;
			sendMsgCodeButton.setText("正在发送...");
		} else {
			sendEmailCodeButton.setText("正在发送");
			emailCodeState = 1;
		}
		
		String account = null;
		String code = imageCodeInput.getText().toString();
		if (type == 1) {
			account = mobileInput.getText().toString();
		} else if (type == 2) {
			account = emailInput.getText().toString();
		}
		// The image code is checked first. On failure the matching flag returns to -1 and the
		// button label is restored so the user can retry.
		if (StringUtil.isEmpty(code)) {
			Toast.makeText(this, "请填写图形验证码", Toast.LENGTH_SHORT).show();
			if (type == 1) {
				msgCodeState = -1;
				sendMsgCodeButton.setText("发送短信验证码");
			} else if (type == 2) {
				emailCodeState = -1;
				sendEmailCodeButton.setText("发送邮箱验证码");
			}
			return;
		} else {
			// An empty mobile or email is refused in the same way, with a toast naming the missing
			// field.
			if (StringUtil.isEmpty(account)) {
				if (type == 1) {
					msgCodeState = -1;
					sendMsgCodeButton.setText("发送短信验证码");
					Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
					return;
				} else {
					emailCodeState = -1;
					sendEmailCodeButton.setText("发送邮箱验证码");
					Toast.makeText(this, "请输入邮箱", Toast.LENGTH_SHORT).show();
					return;
				}
			} 
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("accountName", account);
			params.put("msg", "2");
			params.put("Code", code);
			if (type == 1) {
				params.put("sendKind", "01");
			}
			// The request type, 200 for SMS and 201 for email, is how the handler tells the two
			// replies apart; both post to the same send-register-code URL.
			BaseThread baseThread = new BaseThread(handler, params, BaseHttpClient.getHttpClient());
			baseThread.setAction(Conts.getServiceUrl() + Conts.getSendRegisterCode());
			if (type == 1) {
				msgCodeState = 1;
				baseThread.setType(200);
			} else {
				if (type == 2) {
					emailCodeState = 1;
					baseThread.setType(201);
				}
			}
			baseThread.start();
		}		
	}
	
	/**
	 * Validates the whole form in a fixed order and, if every check passes, posts the registration
	 * as a type-202 request.
	 */
	private void submitDate(){
		// The non-cancellable dialog and submitting = 1 come before the checks. Every failing
		// check must set submitting back to -1 and dismiss the dialog before returning; otherwise
		// later submits stay blocked behind a dialog the user cannot close.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在开户，请稍等...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		String question1 = "";
		String question2 = "";
		String question3 = "";
		String answer1 = "";
		String answer2 = "";
		String answer3 = "";
		submitting = 1;
		String loginPassword = loginPasswordInput.getText().toString();
		// Check order: login password format, login confirmation, pay password format, pay
		// confirmation, login differs from pay, questions, mobile, image code, SMS code, email
		// code. Only the first failure is reported.
		if (!StringUtil.isPassword(loginPassword )) {
			submitting = -1;
			showToastString(this, "登录密码必须有6位以上数字加字母组合", Toast.LENGTH_LONG);
			progressDialog.dismiss();
			return;
		}
		String loginPsdAlignText = loginPsdAlignInput.getText().toString();
		if (!loginPassword.equals(loginPsdAlignText)) {
			submitting = -1;
			showToastString(this, "登录密码两次输入不一样", Toast.LENGTH_LONG);
			progressDialog.dismiss();
			return;
		}
		
		String payPsdText = payPsdInput.getText().toString();
		if (!StringUtil.isPassword(payPsdText)) {
			submitting = -1;
			showToastString(this, "支付密码必须有6位以上数字加字母组合", Toast.LENGTH_LONG);
			progressDialog.dismiss();
			return;
		}
		
		String payPsdAlignText = payPsdAlignInput.getText().toString();
		if (!payPsdText.equals(payPsdAlignText)) {
			submitting = -1;
			showToastString(this, "支付密码两次输入不一样", Toast.LENGTH_LONG);
			progressDialog.dismiss();
			return;
		}
		
		// Runs after both passwords have passed their format and confirmation checks, so the two
		// compared strings are already valid.
		if (loginPassword.equals(payPsdText)) {
			submitting = -1;
			showToastString(this, "登录和支付密码不能一样", Toast.LENGTH_LONG);
			progressDialog.dismiss();
			return;
		}
		
		// The question block runs only when questionSetEnabled is 1; otherwise all six question
		// and answer values stay "" and are still sent.
		if (questionSetEnabled == 1) {
			if (question1Custom == 0) {
				// A preset uses the spinner position as an index into Conts.getQuestions(); for
				// example, position 0 gives entry 0, which the next check rejects.
				question1 = Conts.getQuestions()[questionSpinner1.getSelectedItemPosition()];
			} else {
				question1 = customQuestion1.getText().toString();
			}
			// Entry 0 of the question list stands for no choice, so it is refused whether it was
			// picked or typed as custom text.
			if (StringUtil.isEmpty(question1) || Conts.getQuestions()[0].equals(question1)) {
				submitting = -1;
				showToastString(this, "请选择或填写安保问题1", Toast.LENGTH_LONG);
				progressDialog.dismiss();
				return;
			}
			
			if (question2Custom == 0) {
				question2 = Conts.getQuestions()[questionSpinner2.getSelectedItemPosition()];
			} else {
				question2 = customQuestion2.getText().toString();
			}
			if (StringUtil.isEmpty(question2) || Conts.getQuestions()[0].equals(question2)) {
				submitting = -1;
				showToastString(this, "请选择或填写安保问题2", Toast.LENGTH_LONG);
				progressDialog.dismiss();
				return;
			}
			
			if (question3Custom == 0) {
				question3 = Conts.getQuestions()[questionSpinner3.getSelectedItemPosition()];
			} else {
				question3 = customQuestion3.getText().toString();
			}
			if (StringUtil.isEmpty(question3) || Conts.getQuestions()[0].equals(question3)) {
				submitting = -1;
				showToastString(this, "请选择或填写安保问题3", Toast.LENGTH_LONG);
				progressDialog.dismiss();
				return;
			}
			
			// Answers are only checked for being non-empty.
			answer1 = answer1Input.getText().toString();
			answer2 = answer2Input.getText().toString();
			answer3 = answer3Input.getText().toString();
			
			if (StringUtil.isEmpty(answer1)){
				submitting = -1;
				showToastString(this, "请填写答案1", Toast.LENGTH_LONG);
				progressDialog.dismiss();
				return;
			}

			if (StringUtil.isEmpty(answer2)){
				submitting = -1;
				showToastString(this, "请填写答案2", Toast.LENGTH_LONG);
				progressDialog.dismiss();
				return;
			}
			
			if (StringUtil.isEmpty(answer3)){
				submitting = -1;
				showToastString(this, "请填写答案3", Toast.LENGTH_LONG);
				progressDialog.dismiss();
				return;
			}
		}
		
		String mobile = mobileInput.getText().toString();
		// StringUtil.isMobile decides whether the mobile number is accepted.
		if (!StringUtil.isMobile(mobile)) {
			submitting = -1;
			showToastString(this, "请填写正确的手机号码", Toast.LENGTH_LONG);
			progressDialog.dismiss();
			return;
		}
		
		// The email is read without any check and sent as it stands, even when its row is hidden.
		String email = emailInput.getText().toString();	
		
		String imageCode = imageCodeInput.getText().toString();
		if (StringUtil.isEmpty(imageCode)) {
			submitting = -1;
			showToastString(this, "请填写图形验证码", Toast.LENGTH_LONG);
			progressDialog.dismiss();
			return;
		}
		
		String msgCode = msgCodeInput.getText().toString();
		// At least six characters are required: "12345" fails and "123456" passes. The numeric
		// input type is the only limit on what the characters are.
		if (StringUtil.isEmpty(msgCode) || msgCode.length() < 6) {
			submitting = -1;
			showToastString(this, "请填写正确的短信验证码", Toast.LENGTH_LONG);
			progressDialog.dismiss();
			return;
		}
		
		String emailCode = emailCodeInput.getText().toString();
		// The email code is checked only when emailCodeRequired is 1, but emailCode is sent either
		// way, possibly empty.
		if (emailCodeRequired == 1) {
			if (StringUtil.isEmpty(emailCode) || emailCode.length() < 6) {
				submitting = -1;
				showToastString(this, "请填写正确的邮箱验证码", Toast.LENGTH_LONG);
				progressDialog.dismiss();
				return;
			}
		}
		
		// Both passwords are sent together with their confirmations, which are already known to
		// match.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", "1");
		params.put("loginPassword", loginPassword);
		params.put("loginPasswordRe", loginPsdAlignText);
		params.put("securityPassword", payPsdText);
		params.put("securityPasswordRe", payPsdAlignText);
		params.put("question1", question1);
		params.put("question2", question2);
		params.put("question3", question3);
		params.put("answer1", answer1);
		params.put("answer2", answer2);
		params.put("answer3", answer3);
		params.put("Mobile", mobile);
		params.put("mobilecode", msgCode);
		params.put("Email", email);
		params.put("emailcode", emailCode);
		// user is dereferenced here without a null check, so this path relies on the "user" extra
		// being present.
		params.put("tempid", user.getRid());
		params.put("Code", imageCode);
		// issetquestion is sent only when questionVerify is "" or "0": "" when the user filled in
		// questions and "1" when they skipped them.
		if ("".equals(user.getQuestionVerify()) || "0".equals(user.getQuestionVerify())) {
			if (questionSetEnabled == 1) {
				params.put("issetquestion", "");
			} else {
				params.put("issetquestion", "1");
			}
		}
		// issetverifyemail is sent only in optional email mode ("2"): "" when "send" is checked
		// and "1" when it is not.
		if ("2".equals(user.getEmailVerify())) {
			if (sendEmailRadio.isChecked()) {
				params.put("issetverifyemail", "");
			} else {
				params.put("issetverifyemail", "1");
			}
		}
		// Once the request starts, nothing here resets submitting or dismisses the dialog; that is
		// left to reply handling.
		BaseThread baseThread = new BaseThread(handler, params, BaseHttpClient.getHttpClient());
		baseThread.setAction(Conts.getServiceUrl() + Conts.getRegisterAccount());
		baseThread.setType(202);
		baseThread.start();
	}
	
	/**
	 * This screen's replies come to its own RegisterHandler, so nothing arrives here.
	 */
	@Override
	public void onFresh(int requestCode, int resultCode, String msg, Bundle bundle, Object... args) {
	}

	/**
	 * Shows the same interruption dialog as onClick case 8 instead of closing the screen directly.
	 */
	@Override
	public void backKeyDown() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("message", "操作中途中断，注册失败");
		showBackDialog(100, this, 100, params);
	}

	/**
	 * Created as a field initializer, so it exists before onCreate starts the first BaseThread.
	 * Every request type from this screen (100, 200, 201 and 202) is answered here.
	 */
	Handler handler = new RegisterHandler(this);
}
