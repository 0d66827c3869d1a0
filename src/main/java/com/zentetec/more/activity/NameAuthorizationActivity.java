/*
 * Runs a bank-card identity authentication page for the User passed in the intent extra "user". It
 * shows the user's details, loads a bank list, sends an SMS verification code and submits the card
 * for authentication. Each network call runs on a BaseThread whose third argument (1 bank list, 4
 * SMS code, 5 authentication) is matched against the second value in onFresh, which routes the
 * response to setBankList or to the matching branch. Two int flags, sendCodeReady and submitReady,
 * block repeat clicks while a request is pending, and bindType decides which bank list submission
 * reads. The page ends through back() with result codes for success, user cancel and errors.
 */
package com.zentetec.more.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zentetec.more.R;
import com.zentetec.more.adapter.BankAdapter;
import com.zentetec.more.adapter.CityAdapter;
import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.basil.BaseThread;
import com.zentetec.more.basil.Conts;
import com.zentetec.more.bean.Bank;
import com.zentetec.more.bean.City;
import com.zentetec.more.bean.User;
import com.zentetec.more.utils.JsonUtil;
import com.zentetec.more.utils.StringUtil;
import com.zentetec.more.view.TimeButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NameAuthorizationActivity extends BaseActivity implements View.OnClickListener, TimeButton.OnTimeListener{

	@Override
	public void onFresh(int requestCode, int code, String message,
			Bundle bundle, Object... obj) {
		// Packs the callback values so the varargs overload reads requestCode as obj[0], code as
		// obj[1], message as obj[2] and bundle as obj[3]; any extra obj values are dropped.
		onFresh(new Object[] { requestCode, code, message, bundle });
	}
	private LinearLayout waitLayout;
	private ImageView waitImage;
	private AnimationDrawable waitAnimation;
	private TextView waitText,companyNameText,platformNameText,platformAccountText,mddAccountText,explainText,remitExplainText,realnameText,idcardText;
	private User user;
	private Spinner bankSpinner,bankTypeSpinner;
	/**
	 * Bank lists parsed from the two bank-list responses, act 1 into bankList and act 2 into
	 * remitBankList; a spinner position is used as an index into whichever list matches bindType.
	 */
	private List bankList,remitBankList;
	private BankAdapter bankAdapter;
	private EditText cardNoEdit,mobileEdit,codeEdit,branchBankEdit,amountEdit;
	private Button submitButton;
	private TimeButton sendCodeButton;
	private Button bindRemitButton;
	private View[] titleViews;
	private LinearLayout branchBankLayout;
	/**
	 * Send-code lock: 0 while a code request or its countdown is pending, 1 when the button may
	 * fire again.
	 */
	private int sendCodeReady = 1;
	private int submitReady = 1;
	private Spinner provinceSpinner,citySpinner;
	private CityAdapter provinceAdapter,cityAdapter;
	City selectedCity;
	List cityList;
	private City selectedSubCity;
	private int bindType = 1;//绑定方式，1：快捷绑卡，2：汇款绑卡
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_threeinone);
		
		resultCode = 100;
		user = (User) getIntent().getSerializableExtra("user");		
		initView();
		
	}
	protected void initView(){
		user = (User) getIntent().getSerializableExtra("user");
		// Without a user nothing below can be filled in, so the page closes with the error before any
		// view is bound.
		if(user == null){
			back(700, 103, "系统异常,请重试", null);
			return;
		}
		waitLayout = (LinearLayout) findViewById(R.id.wait_layout);
		waitImage = (ImageView) findViewById(R.id.wait_image);
		waitText = (TextView) findViewById(R.id.wait_text);
		companyNameText = (TextView) findViewById(R.id.company_name);
		platformNameText = (TextView) findViewById(R.id.platform_name);
		platformAccountText = (TextView) findViewById(R.id.platform_account);
		mddAccountText = (TextView) findViewById(R.id.mdd_account);
		explainText = (TextView) findViewById(R.id.explain_text);
		bankSpinner = (Spinner) findViewById(R.id.bank_spinner);
		bankTypeSpinner = (Spinner) findViewById(R.id.bank_type_spinner);
		branchBankLayout = (LinearLayout) findViewById(R.id.branchbankname);
		bindRemitButton = (Button) findViewById(R.id.bind_remit_btn);
		// Each labelled row reuses the same inner ids (name, name_text), so lookups go through the
		// row container first.
		amountEdit = (EditText) findViewById(R.id.amount).findViewById(R.id.name_text);
		((TextView)findViewById(R.id.amount).findViewById(R.id.name)).setText("汇款金额:");
		((TextView)findViewById(R.id.bank_type)).setText("卡  类  型:");
		((TextView)findViewById(R.id.bank)).setText("开  户  行:");
		remitExplainText = (TextView) findViewById(R.id.remit_explain);
		provinceSpinner = (Spinner) findViewById(R.id.province_spinner);
		citySpinner = (Spinner) findViewById(R.id.city_spinner);
		provinceAdapter = new CityAdapter(this, null);
		provinceSpinner.setAdapter(provinceAdapter);
		cityAdapter = new CityAdapter(this, null);
		citySpinner.setAdapter(cityAdapter);
		
		
		// The wait animation starts here and is stopped by setBankList when the first bank list
		// arrives.
		waitImage.setBackgroundResource(R.drawable.anim_wait);
		waitAnimation = (AnimationDrawable) waitImage.getBackground();
		waitAnimation.start();
	
		
		titleViews = initTitle(findViewById(R.id.three_title), "示例钱包认证", null);
		// bankList is still null at this point; the adapter gets its data later through setList in
		// setBankList.
		if(bankAdapter == null){
			bankAdapter = new BankAdapter(bankList, this);
			bankSpinner.setAdapter(bankAdapter);
		}
		// act 1 asks for the quick-bind bank list; the bundle type 1 travels with the thread and
		// returns in onFresh as obj[3], telling setBankList to store the result in bankList.
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", "1");
		map.put("cardtype", "0");
		map.put("act", "1");
		BaseThread baseThread = new BaseThread(
				Conts.getServiceUrl() + Conts.getFastBankAction(), map, 1);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		baseThread.setBundle(bundle);
		baseThread.start();
		
		realnameText = (TextView) findViewById(R.id.username).findViewById(R.id.name_text);
		idcardText = (TextView) findViewById(R.id.idcard).findViewById(R.id.name_text);
		((TextView)findViewById(R.id.username).findViewById(R.id.name)).setText("开  户  名:");
		((TextView)findViewById(R.id.idcard).findViewById(R.id.name)).setText("证  件  号:");
		cardNoEdit = (EditText) findViewById(R.id.cardno).findViewById(R.id.name_text);
		mobileEdit = (EditText) findViewById(R.id.mobile).findViewById(R.id.name_text);
		codeEdit = (EditText) findViewById(R.id.message).findViewById(R.id.code_text);
		branchBankEdit = (EditText) branchBankLayout.findViewById(R.id.name_text);
		sendCodeButton = (TimeButton) findViewById(R.id.message).findViewById(R.id.send_code);
		submitButton = (Button) findViewById(R.id.recharge_submit);
		
		cardNoEdit.setHint("请输入银行银行卡号");
		mobileEdit.setHint("请输入手机号码");
		codeEdit.setHint("请输入短信验证码");
		branchBankEdit.setHint("请输入支行名称");
		amountEdit.setHint("请输入汇款金额");
		
		((TextView)findViewById(R.id.cardno).findViewById(R.id.name)).setText("银行账号:");
		((TextView)findViewById(R.id.mobile).findViewById(R.id.name)).setText("预留号码:");
		((TextView)branchBankLayout.findViewById(R.id.name)).setText("支行名称:");

		companyNameText.setText(user.getCompanyName());
		platformNameText.setText(user.getPlatformName());
		platformAccountText.setText(user.getPlatformAccount());
		mddAccountText.setText(user.getMddAccount());
		explainText.setText("你正在进行示例钱包身份认证，请输入"+user.getRealname()+"的银行卡信息");
		// For loan type 1 the bind-type choice is hidden. Only this loan type sends TxtCardType.
		if(user.getLoanType() == 1){
			findViewById(R.id.choose_btn_layout).setVisibility(View.GONE);
		}
		
		realnameText.setText(user.getRealname());
		idcardText.setText(user.getIdcard());
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, getBankTypeList());
		bankTypeSpinner.setAdapter(arrayAdapter);
		
		// These small ids are the case labels in onClick, so they must stay in step with that
		// switch; after setId the views no longer carry their layout ids.
		titleViews[0].setId(1);
		titleViews[2].setId(2);
		sendCodeButton.setId(3);
		submitButton.setId(4);
		bindRemitButton.setId(6);
		titleViews[0].setOnClickListener(this);
		titleViews[2].setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		bindRemitButton.setOnClickListener(this);
		sendCodeButton.setOnTimeListener(this);
		provinceSpinner.setOnItemSelectedListener(new NameAuthCitySelectListener(this));
		citySpinner.setOnItemSelectedListener(new NameAuthSubCitySelectListener(this));
	}
	
	/**
	 * Built fresh on each call; submitDate maps the spinner position back into this list, so its
	 * order must match what the spinner shows. With card type 0 only position 0 (debit) exists;
	 * otherwise position 1 is credit.
	 */
	protected List getBankTypeList(){
		List list = new ArrayList();
		if(user.getCardType() == 0){
			list.add("借记卡");
		}else{
			list.add("借记卡");
			list.add("信用卡");
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The title's left button ends the page with code 99; the title's right button and the
		// submit button both run submitDate.
		switch (id) {
		case 1:
			back(700, 99, "实名认证接口访问失败，用户中途停止操作", null);
			break;
		case 2:
			submitDate();
			break;
		case 3:
			if(sendCodeReady == 0){
				return;
			}
			// The lock is taken before validation, so each failed check below must release it.
			sendCodeReady = 0;
			Map<String, String> map = new HashMap<String, String>();
			String cardNo = cardNoEdit.getText().toString();
			if(!StringUtil.isCardNo(cardNo)){
				sendCodeReady = 1;
				Toast.makeText(this, "请输入正确的银行卡号", 2000).show();
				return;
			}
			String mobileNo = mobileEdit.getText().toString();
			if(!StringUtil.isMobile(mobileNo)){
				sendCodeReady = 1;
				Toast.makeText(this, "请输入正确的手机号码", 2000).show();
				return;
			}
			// The bank comes from bankList at the spinner position, so the spinner order must
			// match bankList. Until the list has loaded there is no bank to send.
			if(bankList == null || bankSpinner.getSelectedItemPosition() < 0){
				sendCodeReady = 1;
				Toast.makeText(this, "请选择开户行", 2000).show();
				return;
			}
			sendCodeButton.setText("正在发送...");
			// The SMS request sends the bank's code, while submitDate sends the bank's id.
			map.put("bank", ((Bank)bankList.get(bankSpinner.getSelectedItemPosition())).getCode());
			map.put("cardNumber", cardNo);
			map.put("realName", user.getRealname());
			map.put("paperKind", "I");
			// When the user carries no amount, 0.01 is sent.
			map.put("amount", StringUtil.isEmpty(user.getAmount())?"0.01":user.getAmount());
			map.put("paperNO", user.getIdcard());
			map.put("phoneNO", mobileNo);
			// Request code 4 routes the response to the SMS branch of onFresh.
			BaseThread baseThread = new BaseThread(Conts.getServiceUrl()
					+ Conts.getSendMessageAction(), map, 4);
			baseThread.start();
			
			break;
		case 4:
			submitDate();
			break;
		case 6:
			chooseBindType(bindRemitButton);
			break;
		}
	}
	
	protected void submitDate(){
		// submitReady works as a re-entry lock: 0 while a submit is in flight. Each validation
		// failure resets it to 1, and the code 5 response resets it too.
		if(submitReady == 0){
			return;
		}
		submitReady = 0;
		Map<String, String> map = new HashMap<String, String>();
		String cardNo = cardNoEdit.getText().toString();
		if(!StringUtil.isCardNo(cardNo)){
			submitReady = 1;
			Toast.makeText(this, "请输入正确的银行卡号", 2000).show();
			return;
		}
		String mobileNo = mobileEdit.getText().toString();
		String smsCode = codeEdit.getText().toString();
		map.put("phone", "1");
		map.put("tempid", user.getMid());
		if(user.getLoanType() == 1){
			// Example: with card type 1 and position 1 selected the list gives 信用卡, so TxtCardType
			// is 1; position 0 gives 借记卡 and 0.
			if("借记卡".equals(getBankTypeList().get(bankTypeSpinner.getSelectedItemPosition()))){
				map.put("TxtCardType", "0");
			}else{
				map.put("TxtCardType", "1");
			}
		}
		// The spinner shows the remittance bank list while remittance binding is chosen.
		List banks = bindType == 2 ? remitBankList : bankList;
		if(banks == null || bankSpinner.getSelectedItemPosition() < 0){
			submitReady = 1;
			Toast.makeText(this, "请选择开户行", 2000).show();
			return;
		}
		map.put("TxtBankCode", String.valueOf(((Bank)banks.get(bankSpinner.getSelectedItemPosition())).getId()));
		map.put("TxtCardNo", cardNo);
		
		// Remittance binding hides the phone and SMS rows, so their checks are skipped; the two
		// values are still sent below, possibly empty.
		if(bindType != 2){
			if(!StringUtil.isMobile(mobileNo)){
				submitReady = 1;
				Toast.makeText(this, "请输入正确的手机号码", 2000).show();
				return;
			}
			if(StringUtil.isEmpty(smsCode)){
				submitReady = 1;
				Toast.makeText(this, "请输入短信验证码", 2000).show();
				return;
			}
		}
		map.put("Mobile", mobileNo);
		map.put("paycode", smsCode);
		// The overlay stays up until onFresh handles request 5, either its response or its
		// failure.
		waitText.setText("正在认证，请稍等");
		waitLayout.setVisibility(View.VISIBLE);
		waitAnimation.start();
		
		BaseThread baseThread = new BaseThread(Conts.getServiceUrl()
				+ Conts.getNameAuthAction(), map, 5);
		baseThread.start();
	}
	
	protected void chooseBindType(Button button){
		// Only the remittance button is handled here: it sets bindType to 2, swaps the two button
		// backgrounds and hides the phone and SMS rows.
		if(button.equals(bindRemitButton)){
			bindType = 2;
			button.setBackgroundResource(R.drawable.bind_remit_on);
			((Button) findViewById(R.id.bind_quick_btn)).setBackgroundResource(R.drawable.bind_quick);
			remitExplainText.setVisibility(View.VISIBLE);
			findViewById(R.id.mobile).setVisibility(View.GONE);
			findViewById(R.id.message).setVisibility(View.GONE);
			
			// A remittance list that has already loaded is reused without another request.
			if(remitBankList != null && remitBankList.size() > 0){
				bankAdapter.setList(remitBankList);
				bankAdapter.notifyDataSetChanged();
				return;
			}
			
			waitAnimation.start();
			waitText.setText("正在获取银行列表,请稍等!");
			waitLayout.setVisibility(View.VISIBLE);
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", "1");
			map.put("cardtype", "0");
			// act 2 asks for the remittance bank list, and bundle type 2 makes setBankList store
			// it in remitBankList.
			map.put("act", "2");
			BaseThread baseThread = new BaseThread(
					Conts.getServiceUrl() + Conts.getFastBankAction(), map, 1);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 2);
			baseThread.setBundle(bundle);
			baseThread.start();
		}
	}
	
	protected void setBankList(int type,String result){
		waitAnimation.stop();
		waitLayout.setVisibility(View.GONE);
		// The field for this type is overwritten even when parsing gives null; send and submit
		// then reject with the choose-bank message, while the adapter keeps showing its previous
		// list.
		List list = JsonUtil.parseBank(result);
		if(type == 1){
			bankList = list;
		}else if(type == 2){
			remitBankList = list;
		}
		if(list != null){
			bankAdapter.setList(list);
			bankAdapter.notifyDataSetChanged();
		}
	
	}

	public void onFresh(Object... obj) {
		// obj[0] is 321 for a response to handle, and -1 is acted on only for request 5; obj[1] is
		// the request code given to BaseThread, obj[2] the response text and obj[3] the thread's
		// bundle.
		int code = Integer.parseInt(obj[0].toString());
		if(321 == code){
			code = Integer.parseInt(obj[1].toString());
			if(code == 1){
				setBankList(((Bundle)obj[3]).getInt("type"),obj[2].toString());
			} 
			if(code == 4){
				Map<String, Object> map = JsonUtil.parseSendMessage(obj[2].toString());
				// An empty server message is replaced with a default sent notice.
				String mess = StringUtil.isEmpty(map.get("message").toString())?"已发送，发件人:京东/网银在线":map.get("message").toString();
				// Status 321 starts a 60-second countdown and keeps sendCodeReady at 0 until
				// onStopTime; any other status unlocks the button at once.
				if(Integer.parseInt(map.get("status").toString()) == 321){
					sendCodeButton.startTime(60);
				}else{
					sendCodeReady = 1;
					sendCodeButton.setText("发送验证码");
				}
				Toast.makeText(this, mess, 2000).show();
			}else if(code == 5){
				// The submit lock (submitReady) is released here, whatever the status, so the user
				// can retry.
				waitAnimation.stop();
				waitLayout.setVisibility(View.GONE);
				submitReady = 1;
				Map<String, Object> map = JsonUtil.paraseNameAuth(obj[2].toString());
				int status = Integer.parseInt(map.get("status").toString());
				String message = String.valueOf(map.get("message"));
				// Status 88 is the only one that closes the page with a success result. The listed
				// statuses keep the page open with the server's message, and anything else closes
				// it with a system-error result.
				if(88 == status){
					Intent intent = new Intent();
					intent.putExtra("code", 88);
					intent.putExtra("message", "认证成功");
					back(100,intent);
				}
				else if(22 == status){
					Toast.makeText(this, message, 2000).show();
				}else if(26 == status){
					Toast.makeText(this, message, 2000).show();
				}else if(29 == status){
					Toast.makeText(this, message, 2000).show();
				}else if(31 == status){
					Toast.makeText(this, message, 2000).show();
				}else if(32 == status){
					Toast.makeText(this, message, 2000).show();
				}else if(33 == status){
					Toast.makeText(this, message, 2000).show();
				}else if(34 == status){
					Toast.makeText(this, message, 2000).show();
				}
				else{
					back(700, 102, "认证失败，系统异常", null);
				}
			}
		}else if(-1 == code && Integer.parseInt(obj[1].toString()) == 5){
			// A failed authentication request closes the wait overlay and ends the page with 103.
			waitAnimation.stop();
			waitLayout.setVisibility(View.GONE);
			back(700, 103, "认证失败，系统异常", null);
		}
	}

	/**
	 * Records the choice made in the city spinner.
	 */
	void setSelectedSubCity(City city) {
		selectedSubCity = city;
	}

	@Override
	public void backKeyDown() {
		back(700, 99, "实名认证接口访问失败，用户中途停止操作", null);
	}
	
	/**
	 * The countdown's start and tick callbacks do nothing; only onStopTime acts.
	 */
	@Override
	public int onTime(int time, View button) {
		return 0;
	}

	@Override
	public int onStartTime(View button) {		
		return 0;
	}

	@Override
	public int onStopTime(View button) {
		// When the countdown ends, the button text resets and the send-code lock is released so a
		// new code can be requested.
		sendCodeButton.setText("发送验证码");
		sendCodeReady = 1;
		return 0;
	}

}
