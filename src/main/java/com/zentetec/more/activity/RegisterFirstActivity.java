/*
 * Collects a login password and a payment password for account opening, shows the identity details
 * carried in, and forwards everything to the next registration screen. onCreate reads the "user",
 * "data" and "bind" extras, fills in the labels, decides which sections are visible and attaches
 * listeners. onClick validates the submit input and starts SecurityActivity or
 * RegisterFinishActivity, depending on questionSlideOpen. The slide button changes that flag.
 * onActivityResult either shows an error so the user can retry, or passes the outcome to back.
 */
package com.zentetec.more.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentetec.more.R;
import com.zentetec.more.basil.ActivityManager;
import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.bean.RegisterData;
import com.zentetec.more.bean.User;
import com.zentetec.more.utils.BaseUtil;
import com.zentetec.more.utils.StringUtil;
import com.zentetec.more.view.MddDialog;
import com.zentetec.more.view.MddDialog.OnDialogListenter;
import com.zentetec.more.view.MddDialog.OnEnterListener;
import com.zentetec.more.view.SlideButton;
import com.zentetec.more.view.SlideButton.OnSlideClickListener;

public class RegisterFirstActivity extends BaseActivity implements OnClickListener, OnDialogListenter,
		OnEnterListener, OnSlideClickListener {

	/**
	 * Read from the "data" extra. Its account type chooses the ID label, and in bind mode it
	 * supplies the name, ID and platform account shown.
	 */
	private RegisterData registerData;
	private View[] titleViews;
	private TextView realNameText, idCardText, platformAccountText,loginTitleText,
	loginTitleHintText,spaceText;
	private Button submitButton;
	/**
	 * Receives the validated passwords in onClick and is forwarded unchanged to the next screen.
	 */
	private User user;
	private EditText loginPsdEdit,loginPsdConfirmEdit,payPsdEdit,payPsdConfirmEdit;
	private MddDialog giveUpDialog,messageDialog;
	private SlideButton slideButton;
	/**
	 * questionSlideOpen set to true routes submit to SecurityActivity. It is set once from the
	 * user's question-verify value and then kept in sync by onOpen/onClose.
	 */
	private boolean questionSlideOpen=false,isBind;
	private RelativeLayout questionLayout;
	private LinearLayout loginPsdLayout, payPsdLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mddregisterfirst);
		
		user=(User) getIntent().getSerializableExtra("user");
		registerData = (RegisterData) getIntent().getSerializableExtra("data");
		
		titleViews=initTitle(findViewById(R.id.register_first_title), "汇金通开户", null);
		// onClick switches on view IDs, so the title's first view gets the hard-coded ID 2 and
		// submit gets 1 (set below). The two must stay distinct.
		titleViews[0].setId(2);
		realNameText = (TextView) findViewById(R.id.name_text);
		idCardText = (TextView) findViewById(R.id.id_card_text);
		platformAccountText = (TextView) findViewById(R.id.register_mdd_name_text);
		
		// Exits through back before any listener is attached, so onClick can never run with the
		// later fields still null.
		if(user==null||registerData==null){
			back(100, 102, "系统异常请重试", null);
			return;
		}
		
		loginTitleText=(TextView)findViewById(R.id.login_title_layout).findViewById(R.id.name);
		loginTitleHintText=(TextView)findViewById(R.id.login_title_layout).findViewById(R.id.name_text);
		spaceText=(TextView)findViewById(R.id.register_linear_layout).findViewById(R.id.tv_space);
		((TextView)findViewById(R.id.pay_title_layout).findViewById(R.id.name)).setText("设置支付密码");
		((TextView)findViewById(R.id.pay_title_layout).findViewById(R.id.name_text)).setText("(支付时需要验证,不能和登录密码一样)");
		((TextView)findViewById(R.id.question_layout).findViewById(R.id.mdd_name_text)).setText("设置安保问题");
		loginTitleText.setText("设置登录密码");
		loginTitleHintText.setText("(可用于登录)");
		questionLayout=(RelativeLayout)findViewById(R.id.question_layout);
		
		((TextView)findViewById(R.id.login_psd_layout).findViewById(R.id.top_item_text)).setText("登录密码:");
		((TextView)findViewById(R.id.login_psd_layout).findViewById(R.id.bottom_item_text)).setText("确认密码:");
		((TextView)findViewById(R.id.pay_psd_layout).findViewById(R.id.top_item_text)).setText("支付密码:");
		((TextView)findViewById(R.id.pay_psd_layout).findViewById(R.id.bottom_item_text)).setText("确认密码:");
		
		loginPsdLayout= (LinearLayout) findViewById(R.id.login_psd_layout);
		payPsdLayout= (LinearLayout) findViewById(R.id.pay_psd_layout);
		submitButton=(Button) findViewById(R.id.submit_btn);

		loginPsdEdit=(EditText)findViewById(R.id.login_psd_layout).findViewById(R.id.top_item_edit);
		loginPsdConfirmEdit=(EditText)findViewById(R.id.login_psd_layout).findViewById(R.id.bottom_item_edit);
		payPsdEdit=(EditText)findViewById(R.id.pay_psd_layout).findViewById(R.id.top_item_edit);
		payPsdConfirmEdit=(EditText)findViewById(R.id.pay_psd_layout).findViewById(R.id.bottom_item_edit);
		slideButton=(SlideButton)findViewById(R.id.question_layout).findViewById(R.id.mdd_slide);
		TextView idCard=(TextView)findViewById(R.id.id_card);
		
		//设置为密码显示
		loginPsdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		loginPsdConfirmEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		payPsdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		payPsdConfirmEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		loginPsdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		loginPsdConfirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		payPsdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		payPsdConfirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		loginPsdEdit.setHint("登录密码(6-20位数字+字母组合)");
		loginPsdConfirmEdit.setHint("请再次输入登录密码");
		payPsdEdit.setHint("支付密码(6-20位数字+字母组合)");
		payPsdConfirmEdit.setHint("请再次输入支付密码");
		
		giveUpDialog=new MddDialog(this, MddDialog.DIALOG_TYPE_TOAST);
		giveUpDialog.setMessage("您确定要放弃注册汇金通吗?");
		giveUpDialog.setBtnText("确定", "取消");
		messageDialog=new MddDialog(this, MddDialog.DIALOG_TYPE_MESSAGE);
		messageDialog.setEnterBtnText("知道了");
		
		// If the current screen-size string matches an entry in R.array.screensize, the generic
		// bg_main_item background is used. Otherwise a background is chosen by the second value
		// from getScreenSize. For example, 1080 falls in 800–1280 and gets item_main108, 1920 gets
		// item_main160, and 2560 gets item_main300.
		String[] stringsArray=getResources().getStringArray(R.array.screensize);
		String screenSize=BaseUtil.getScreenSizeString(this);
		boolean isOtherScreenSize=true;
		for(String str:stringsArray){
			if(str.equals(screenSize)){
				isOtherScreenSize=false;
				break;
			}
		}
		if(isOtherScreenSize){
			int[] screenpx=BaseUtil.getScreenSize(this);
			int realHeight=screenpx[1];
			if(realHeight<=800){
				loginPsdLayout.setBackgroundResource(R.drawable.item_main108);
				payPsdLayout.setBackgroundResource(R.drawable.item_main108);
				
			}else if(realHeight>800&&realHeight<=1280){
				loginPsdLayout.setBackgroundResource(R.drawable.item_main108);
				payPsdLayout.setBackgroundResource(R.drawable.item_main108);
			}else if(realHeight>1280&&realHeight<=1920){
				loginPsdLayout.setBackgroundResource(R.drawable.item_main160);
				payPsdLayout.setBackgroundResource(R.drawable.item_main160);
			}else if(realHeight>1920){
				//其它
				loginPsdLayout.setBackgroundResource(R.drawable.item_main300);
				payPsdLayout.setBackgroundResource(R.drawable.item_main300);
			}
		}else{
			loginPsdLayout.setBackgroundResource(R.drawable.bg_main_item);
			payPsdLayout.setBackgroundResource(R.drawable.bg_main_item);
		}

		
		submitButton.setId(1);
		// An empty account type labels the ID field as an identity card number. Any non-empty type
		// labels it as a business licence.
		if(StringUtil.isEmpty(registerData.getAccountType())){
			idCard.setText("身份证号:");
		}else{
			idCard.setText("营业执照:");
		}
		// In bind mode the displayed identity comes from registerData, otherwise from user. The
		// flag is also forwarded in the next intent.
		isBind=getIntent().getBooleanExtra("bind", false);
		if(isBind){
			realNameText.setText(registerData.getRealName());
			idCardText.setText(registerData.getIdentificationNo());
			platformAccountText.setText(registerData.getLoanPlatAccount());
		}else{
			realNameText.setText(user.getRealname());
			idCardText.setText(user.getIdcard());
			platformAccountText.setText(user.getPlatformAccount());
		}
		// A value of 1 means a login password already exists. The whole login section, with its
		// title, hint and spacer, is hidden, and onClick then checks only the payment password.
		if(1==user.getSetupLoginPassword()){
			loginPsdLayout.setVisibility(View.GONE);
			loginTitleText.setVisibility(View.GONE);
			loginTitleHintText.setVisibility(View.GONE);
			spaceText.setVisibility(View.GONE);
		}else{
			loginPsdLayout.setVisibility(View.VISIBLE);
		}
		
		// "1" hides the question row and forces the security-question screen. "2" hides it and
		// skips that screen. Any other value, null included, shows the slide so the user chooses,
		// starting from false.
		if("1".equals(user.getQuestionVerify())){
			questionSlideOpen=true;
			questionLayout.setVisibility(View.GONE);
		}else if("2".equals(user.getQuestionVerify())){
			questionSlideOpen=false;
			questionLayout.setVisibility(View.GONE);
		}else{
			questionLayout.setVisibility(View.VISIBLE);
		}
		slideButton.setOnSlideClickListener(this);
		
		titleViews[0].setOnClickListener(this);
		submitButton.setOnClickListener(this);
		giveUpDialog.setOnDialogListenter(this);
		messageDialog.setEnterListener(this);
	
	}
	
	@Override
	public void onFresh(int requestCode, int resultCode, String message, Bundle data, Object... extras) {		
	}
	

	/**
	 * Overridden as a no-op. The way out of this screen is the title view and its give-up dialog.
	 */
	@Override
	public void backKeyDown() {
	//什么都不做
	}

	/**
	 * onOpen and onClose are the only changes to questionSlideOpen after onCreate.
	 */
	@Override
	public void onOpen(View view) {
		questionSlideOpen=true;
	}

	@Override
	public void onClose(View view) {
		questionSlideOpen=false;
	}

	@Override
	public void onClick(View v) {
		
		String loginPsd,loginPsdConfirm,payPsd,payPsdConfirm;
		Intent intent;
		// The IDs 1 and 2 are the ones assigned in onCreate, not layout resource IDs.
		switch (v.getId()) {
		case 1:
			loginPsd=loginPsdEdit.getText().toString();
			loginPsdConfirm=loginPsdConfirmEdit.getText().toString();
			payPsd=payPsdEdit.getText().toString();
			payPsdConfirm=payPsdConfirmEdit.getText().toString();
			// Each failed check shows a message and returns before the user is modified. In this
			// branch the payment password is not compared with the login password, because no
			// login password is entered here.
			if(1==user.getSetupLoginPassword()){
				//已注册的用户信息只用写支付密码
				if(!StringUtil.isPassword(payPsd)){
					messageDialog.setMessage("支付密码为6-20位数字加字母组合");
					messageDialog.show();
					return;
				}else if(!payPsd.equals(payPsdConfirm)){
					messageDialog.setMessage("支付密码两次输入不一样");
					messageDialog.show();
					return;
				}
				user.setPaypsd(payPsd);
				
			}else{
				// Order is login format, login match, payment format, payment differs from login,
				// then payment match. The first failure decides the message. For example, login
				// "abc123" with payment "abc123" passes the first three checks and stops at the
				// equality check.
				if(!StringUtil.isPassword(loginPsd)){
					messageDialog.setMessage("登录密码为6-20位数字加字母组合");
					messageDialog.show();
					return;
				}else if(!loginPsd.equals(loginPsdConfirm)){
					messageDialog.setMessage("登录密码两次输入不一样");
					messageDialog.show();
					return;
				}else if(!StringUtil.isPassword(payPsd)){
					messageDialog.setMessage("支付密码为6-20位数字加字母组合");
					messageDialog.show();
					return;
				}else if(payPsd.equals(loginPsd)){
					messageDialog.setMessage("支付密码不能和登录密码一样");
					messageDialog.show();
					return;
				}
				else if(!payPsd.equals(payPsdConfirm)){
					messageDialog.setMessage("支付密码两次输入不一样");
					messageDialog.show();
					return;
				}
				user.setLoginpsd(loginPsd);
				user.setPaypsd(payPsd);
			}
			
			// The next screen gets the updated user, the registration data and the bind flag, so
			// it can rebuild the same state.
			intent = new Intent();
			intent.putExtra("user", user);
			intent.putExtra("data", registerData);
			intent.putExtra("bind", isBind);
			//判断是否打开
			if(questionSlideOpen){
				intent.setClass(RegisterFirstActivity.this, SecurityActivity.class);
			}else{
				intent.setClass(RegisterFirstActivity.this, RegisterFinishActivity.class);
			}
			// Registered under "registerfirst" before the next screen starts. The request code 10
			// is not checked in onActivityResult.
			ActivityManager.getInstance().putActivity("registerfirst", RegisterFirstActivity.this);
			startActivityForResult(intent,10);
			break;
		case 2:
			giveUpDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Ends with result 100 and code 102, the same pair onCreate passes to back when the extras are
	 * missing.
	 */
	@Override
	public void onEnterListener(View v) {
		Intent intent=new Intent();
		intent.putExtra("code", 102);
		setResult(100,intent);
		finish();
	}

	@Override
	public void onCancelListener(View v) {
		// Dismisses only the give-up dialog and leaves the entered values in place.
		giveUpDialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent leaves this screen open with nothing shown. A missing "code" extra
		// reads as 88.
		if(data!=null){
			int code=data.getIntExtra("code", 88);
			// Codes 12 and 13 keep the user here to correct the login or payment password. Any
			// other code, including the default 88, goes to back with result 100, the child's
			// message and its resultStr.
			if(code==12){
				//登录密码错误
				messageDialog.setMessage("登录密码错误");
				messageDialog.show();
			}else if(code==13){
				//支付密码错误
				messageDialog.setMessage("支付密码错误");
				messageDialog.show();
			}else{
				back(100,code,data.getStringExtra("message"),data.getStringExtra("resultStr"));
			}
		}
	}

	@Override
	public void onEntermsgListener(View v) {
		// Only closes the message dialog. The failed submit already returned, so the user can edit
		// and submit again.
		messageDialog.dismiss();
	}
}
