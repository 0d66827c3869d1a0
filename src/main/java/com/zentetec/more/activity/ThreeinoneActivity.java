/*
 * Runs one screen whose form depends on user.getFlag(). Flag 5 confirms a remit-bound card by the
 * amount received, flag 2 binds a card by quick or remit binding, and flag 1 verifies identity
 * with a card. initView lays out the form and fires asynchronous ConnectionUtil posts. Their
 * replies all come back through onFresh, keyed by the code passed to connPost: 1 is the bank list,
 * 2 provinces, 4 the SMS code and 5 the final submit, with result 3 carrying a province's cities.
 * Bank lists are cached per bind type and share one spinner adapter, and a submit reply or a
 * failed submit ends the page through back.
 */
package com.zentetec.more.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zentetec.more.R;
import com.zentetec.more.adapter.BankAdapter;
import com.zentetec.more.adapter.CityAdapter;
import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.basil.Conts;
import com.zentetec.more.bean.Bank;
import com.zentetec.more.bean.City;
import com.zentetec.more.bean.TernData;
import com.zentetec.more.bean.User;
import com.zentetec.more.utils.ConnectionUtil;
import com.zentetec.more.utils.JsonUtil;
import com.zentetec.more.utils.StringUtil;
import com.zentetec.more.view.MddDialog;
import com.zentetec.more.view.MddDialog.OnEnterListener;
import com.zentetec.more.view.MddPopupWindow;
import com.zentetec.more.view.TimeButton;
import com.zentetec.more.view.TimeButton.OnTimeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own listener in three roles: OnClickListener for every button through the ids
 * initView assigns, OnEnterListener for the message dialog's button, and OnTimeListener for the
 * SMS countdown on sendCodeButton.
 */
public class ThreeinoneActivity extends BaseActivity implements OnClickListener,
        OnEnterListener, OnTimeListener {
    private LinearLayout waitLayout;
    private TextView waitText;
    private ImageView waitImage;
    /**
     * Taken from waitImage's background in initView, so it is null until initView has run; it is
     * started before each bank-list request and stopped when the reply arrives.
     */
    private AnimationDrawable waitAnim;

    private TextView companyNameText;
    private TextView platformNameText;
    private TextView platformAccountText;
    private TextView mddAccountText;
    private TextView explainText;
    private TextView remitExplainText;
    private TextView cityInfoText;
    private TextView userNameText;
    private TextView idCardText;
    private TextView bankText;
    /**
     * Read from the "user" intent extra. getFlag() picks the screen mode, and getMsgflag() decides
     * the SMS row: 0 shows it and makes the code required unless remit binding is chosen, 1 hides
     * it.
     */
    private User user;

    private Spinner bankSpinner;
    private Spinner bankTypeSpinner;
    private Spinner provinceSpinner;
    private Spinner citySpinner;
    /**
     * Filled by setBankList from request-1 replies: type 1 goes here and type 2 into
     * remitBankList. A reply that parses to null stores null, so the next choice of that bind type
     * fetches again.
     */
    private List quickBankList;
    private List remitBankList;
    /**
     * One adapter serves both bank lists. Spinner positions index whichever list was set last,
     * which is why submitDate chooses its list by bindType.
     */
    private BankAdapter bankAdapter;
    private EditText cardNoEdit;
    private EditText mobileEdit;
    private EditText smsCodeEdit;
    private EditText branchBankNameEdit;
    private EditText amountEdit;
    
    private Button submitButton;
    private TimeButton sendCodeButton;
    private Button bindQuickButton;
    private Button bindRemitButton;
    private View[] titleViews;
    private LinearLayout bankInfoLayout;
    private LinearLayout branchBankLayout;
    
    /**
     * 1/0 latch for the SMS button. It is cleared on tap and re-armed by a failed check, by
     * onStopTime, or by a failed SMS reply.
     */
    private int sendCodeIdle = 1;
    private int submitReady = 1;
    
    private CityAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    
    /**
     * Starts null and is replaced whole by each province reply (result 2). The listed City objects
     * also cache their own city lists once result 3 arrives.
     */
    List provinceList;
    City selectedProvince;
    City selectedCity;
    
    /**
     * 1 means quick binding and 2 remit binding. Only chooseBindType and the flag 2 bind-type
     * branches in initView change it, so flags 1 and 5 keep 1.
     */
    private int bindType = 1;
    
    private TextView dividerLine;
    
    private RelativeLayout messageLayout;
    
    private LinearLayout userInfoLayout;
    private LinearLayout enterBindCardLayout;
    private TextView realNameText;

    
    private MddDialog dialog;
    private MddPopupWindow popupWindow;
    
    /**
     * Read from the "terndata" extra. getAction() picks the submit label, and getPlatformmdd() is
     * sent with every bank-list request.
     */
    private TernData ternData;
    
    /**
     * Used only by the bank-list requests in initView. onClick and submitDate build their own
     * local maps, and chooseBindType builds a fresh map.
     */
    private Map params;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_threeinone);
        
        user = (User)getIntent().getSerializableExtra("user");
        
        ternData = (TernData)this.getIntent().getSerializableExtra("terndata");
        params = new HashMap();
        initView();
    }

    @SuppressWarnings("unchecked")
    protected void initView() {
        if (user == null) {
            // Ends the page with code 103 before any view is looked up, so no view field is
            // assigned on this path.
            back(600, 103, "返回数据异常", null);
            return;
        }

        waitLayout    = (LinearLayout)findViewById(R.id.wait_layout);
        waitImage     = (ImageView)findViewById(R.id.wait_image);        
        waitText      = (TextView)findViewById(R.id.wait_text);        
        companyNameText   = (TextView)findViewById(R.id.company_name);
        platformNameText   = (TextView)findViewById(R.id.platform_name);
        platformAccountText   = (TextView)findViewById(R.id.platform_account);
        mddAccountText   = (TextView)findViewById(R.id.mdd_account);
        explainText  = (TextView)findViewById(R.id.explain_text);        
        bankSpinner   = (Spinner)findViewById(R.id.bank_spinner);
        bankTypeSpinner  = (Spinner)findViewById(R.id.bank_type_spinner);               
        branchBankLayout = (LinearLayout)findViewById(R.id.branchbankname);                
        bindQuickButton = (Button)findViewById(R.id.bind_quick_btn);
        bindRemitButton = (Button)findViewById(R.id.bind_remit_btn);
        
        // The form rows are included layouts whose children share the ids name and name_text. Each
        // field is therefore found inside its own row first, because a plain
        // findViewById(R.id.name_text) returns only the first match in the whole hierarchy.
        amountEdit = (EditText)findViewById(R.id.amount).findViewById(R.id.name_text);
        ((TextView)findViewById(R.id.amount).findViewById(R.id.name)).setText("汇款金额:");
        enterBindCardLayout = (LinearLayout)findViewById(R.id.enter_bind_card);
        realNameText = (TextView)enterBindCardLayout.findViewById(R.id.name_text);
        ((TextView)findViewById(R.id.bank_type)).setText("卡  类  型:");
        ((TextView)findViewById(R.id.bank)).setText("开  户  行:");
        
        remitExplainText = (TextView)findViewById(R.id.remit_explain);
        
        provinceSpinner   = (Spinner)findViewById(R.id.province_spinner);
        citySpinner = (Spinner)findViewById(R.id.city_spinner);
       
        bankText    = (TextView)findViewById(R.id.bank_text);
        
        dividerLine = (TextView)findViewById(R.id.line_10);
        
        userInfoLayout = (LinearLayout)findViewById(R.id.user_maininfo_layout);
        bankInfoLayout = (LinearLayout)findViewById(R.id.bank_info_layout);
        
        // provinceList is still null at this point, so the province spinner starts empty until the
        // province reply (result 2) fills the adapter.
        provinceAdapter = new CityAdapter(this, provinceList);
        provinceSpinner.setAdapter(provinceAdapter);
        
        // Starts with no list; onFresh result 3 sets the cities of the chosen province.
        cityAdapter = new CityAdapter(this, null);
        citySpinner.setAdapter(cityAdapter);
        
        waitImage.setBackgroundResource(R.drawable.anim_wait);
        // The anim_wait background is cast to AnimationDrawable so that start and stop can run it
        // while lists load.
        waitAnim = (AnimationDrawable) waitImage.getBackground();
        // Indexes 0 and 2 of the returned title views are wired below as back and submit.
        titleViews = this.initTitle(findViewById(R.id.three_title), "乾多多三合一", null);        
        // On the first run quickBankList is still null, so the bank spinner stays empty until
        // setBankList hands the adapter a parsed list.
        if (bankAdapter == null) {
            bankAdapter = new BankAdapter(quickBankList, this);
            bankSpinner.setAdapter(bankAdapter);
        }
        
        // One message dialog shows every validation and SMS result; popupWindow is shown only
        // while the final submit is in flight.
        dialog = new MddDialog(this, MddDialog.DIALOG_TYPE_MESSAGE);
        dialog.setEnterBtnText("知道了");
        
        popupWindow = new MddPopupWindow(this, MddPopupWindow.POPUP_TYPE_INTERNET);
        popupWindow.setMessage("请稍等");
        
        userNameText = (TextView)findViewById(R.id.username).findViewById(R.id.name_text);
        idCardText   = (TextView)findViewById(R.id.idcard).findViewById(R.id.name_text);
        
        ((TextView)findViewById(R.id.username).findViewById(R.id.name)).setText("开  户  名:");
        ((TextView)findViewById(R.id.idcard).findViewById(R.id.name)).setText("证  件  号:");
        
        
        cardNoEdit   = (EditText)findViewById(R.id.cardno).findViewById(R.id.name_text);      
        mobileEdit   = (EditText)findViewById(R.id.mobile).findViewById(R.id.name_text);

        smsCodeEdit  = (EditText)findViewById(R.id.message).findViewById(R.id.code_text);
        branchBankNameEdit = (EditText)branchBankLayout.findViewById(R.id.name_text);

        sendCodeButton =  (TimeButton) findViewById(R.id.message).findViewById(R.id.send_code);
        submitButton   = (Button)findViewById(R.id.recharge_submit);
        messageLayout = (RelativeLayout)findViewById(R.id.message);

        sendCodeButton.setText("发送验证码");
        
        cardNoEdit.setHint("请输入银行银行卡号");
        mobileEdit.setHint("请输入手机号码");
        smsCodeEdit.setHint("请输入短信验证码");
        branchBankNameEdit.setHint("请输入支行名称");
        amountEdit.setHint("请输入汇款金额");
        
        ((TextView)findViewById(R.id.cardno).findViewById(R.id.name)).setText("银行账号:");
        ((TextView)findViewById(R.id.mobile).findViewById(R.id.name)).setText("预留号码:");
        ((TextView) enterBindCardLayout.findViewById(R.id.name)).setText("预留号码:");
        ((TextView)branchBankLayout.findViewById(R.id.name)).setText("支行名称:");
        
        cardNoEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        mobileEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        
        // Action 1 gives the confirm-verification label; any other value gives the confirm-binding
        // label. Only the text changes, and submitDate sends the same request either way.
        if (ternData.getAction() == 1) {
            submitButton.setText("确认认证");
        } else {
            submitButton.setText("确认绑定");
        }
        
        
        companyNameText.setText(user.getCompanyName());
        platformNameText.setText(user.getPlatformName());
        platformAccountText.setText(user.getPlatformAccount());
        mddAccountText.setText(user.getMddAccount());
        // Flag 5 shows the card, bank, branch and city that user already holds and makes them
        // read-only. Only the amount row is editable, and submitDate sends just phone, tempid and
        // Amount for this flag.
        if (user.getFlag() == 5){
            explainText.setText("你正在确认汇款绑定银行卡，请输入您的银行卡中收到的金额。");
            bankSpinner.setVisibility(View.GONE);
            bankText.setVisibility(View.VISIBLE);
            findViewById(R.id.choose_btn_layout).setVisibility(View.GONE);                  
            findViewById(R.id.idcard).setVisibility(View.GONE);                  
            findViewById(R.id.band_card_type_layout).setVisibility(View.GONE);  
            bankText.setText(user.getBankName());
            cardNoEdit.setText(user.getCardNo());
            cardNoEdit.setEnabled(false);
            findViewById(R.id.city_realitive_layout).setVisibility(View.VISIBLE);
            cityInfoText = (TextView)findViewById(R.id.city_info);
            cityInfoText.setVisibility(View.VISIBLE);
            cityInfoText.setText(user.getCityInfo());
            userInfoLayout.setVisibility(View.GONE);
            enterBindCardLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.city_linear_layout).setVisibility(View.GONE);
            findViewById(R.id.branchbankname).setVisibility(View.VISIBLE);
            branchBankNameEdit.setText(user.getBranchBankName());
            branchBankNameEdit.setEnabled(false);
            findViewById(R.id.mobile).setVisibility(View.GONE);
            findViewById(R.id.message).setVisibility(View.GONE);
            findViewById(R.id.amount).setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            realNameText.setText(user.getRealname());

        } else {
            // Shared by the bank-list requests of the flag 2 and flag 1 paths. Flags other than 1,
            // 2 and 5 match no branch, so for them no bank list is requested.
            Bundle bundle = new Bundle();
            if (user.getFlag() == 2) {
                // With no bindType, both choose buttons are shown and quick binding (the default
                // bindType 1) is set up as if its button were tapped, bank list included.
                if (StringUtil.isEmpty(user.getBindType())) {
                    explainText.setText("你正在进行乾多多绑卡，请输入"+user.getRealname()+"的银行卡信息");
                    findViewById(R.id.choose_btn_layout).setVisibility(View.VISIBLE);                    
                    chooseBindType(bindQuickButton);
                } else if ("1".equals(user.getBindType()) ) {
                    findViewById(R.id.choose_btn_layout).setVisibility(View.GONE);
                    explainText.setText("你正在进行乾多多快捷支付绑卡，请输入"+user.getRealname()+"的银行卡信息");
                    bindType = 1;
                    bindRemitButton.setBackgroundResource(R.drawable.bind_remit);
                    remitExplainText.setVisibility(View.GONE);
                    
                    findViewById(R.id.mobile).setVisibility(View.VISIBLE);                  
                    
                    if (user.getMsgflag() == 0)
                        messageLayout.setVisibility(View.VISIBLE);
                    
                    // Always true on a fresh create, since quickBankList starts null; the else
                    // branch reuses a list that is already loaded.
                    if (quickBankList == null || quickBankList.size() <= 0) {
                        waitAnim.start();
                        waitText.setText("正在获取银行列表,请稍等!");          
                        waitLayout.setVisibility(View.VISIBLE);        
                        params.put("phone","1"); 
                        params.put("cardtype", "0");
                        params.put("act","1");
                        params.put("PlatformMoneymoremore",ternData.getPlatformmdd());
                        
                        bundle.putInt("type",1);
                        
                        // Request code 1. onFresh result 1 reads "type" from the callback bundle
                        // to choose which cache the reply fills, then requests provinces if none
                        // are loaded yet.
                        ConnectionUtil.getInstance(this).connPost(Conts.getFastBankAction() ,params, 1);
                        ConnectionUtil.getInstance(this).setBundle(bundle);
                    } else {
                        bankAdapter.setList(quickBankList);
                        bankAdapter.notifyDataSetChanged();                    
                    }  
                } else if ("2".equals(user.getBindType()) ) {
                    // Bind type "2" allows remit binding only. The mobile and SMS rows are hidden,
                    // so submitDate skips the mobile and SMS-code checks for this path.
                    explainText.setText("你正在进行乾多多汇款绑定绑卡，请输入"+user.getRealname()+"的银行卡信息");
                    bindType = 2;
                    bindQuickButton.setBackgroundResource(R.drawable.bind_quick);
                    remitExplainText.setVisibility(View.VISIBLE);        
                    
                    findViewById(R.id.mobile).setVisibility(View.GONE);                   
                    messageLayout.setVisibility(View.GONE);
                    
                    // act "2" asks for the remit bank list, and bundle type 2 routes the reply
                    // into remitBankList.
                    if (remitBankList == null || remitBankList.size() <= 0) {
                        waitAnim.start();
                        waitText.setText("正在获取银行列表,请稍等!");          
                        waitLayout.setVisibility(View.VISIBLE);        
                        params.put("phone","1"); 
                        params.put("cardtype", "0");
                        params.put("act","2");
                        params.put("PlatformMoneymoremore",ternData.getPlatformmdd());

                        bundle.putInt("type", 2);
                        
                        ConnectionUtil.getInstance(this).connPost(Conts.getFastBankAction(), params, 1);
                        ConnectionUtil.getInstance(this).setBundle(bundle);
                    } else {
                        bankAdapter.setList(remitBankList);
                        bankAdapter.notifyDataSetChanged();                    
                    } 
                }
            } else if (user.getFlag() == 1) {
                // Flag 1 hides the bank and branch rows and the choose buttons, then always
                // fetches the quick list with act "1".
                explainText.setText("你正在进行乾多多实名认证，请输入"+user.getRealname()+"的银行卡信息");
                bankInfoLayout.setVisibility(View.GONE);      
                branchBankLayout.setVisibility(View.GONE);  
                findViewById(R.id.choose_btn_layout).setVisibility(View.GONE);        
                
                waitAnim.start();
                waitText.setText("正在获取银行列表,请稍等!");          
                waitLayout.setVisibility(View.VISIBLE);        
                params.put("phone","1"); 
                params.put("cardtype", "0");
                params.put("act","1");
                params.put("PlatformMoneymoremore",ternData.getPlatformmdd());

                bundle.putInt("type",1);

                ConnectionUtil.getInstance(this).connPost(Conts.getFastBankAction(), params, 1);
                ConnectionUtil.getInstance(this).setBundle(bundle);
                
            }
        }
        
        // This runs after the flag branches. For msgflag 0 or 1 it sets the final visibility of
        // the SMS row; a row that remit binding or flag 5 hid stays hidden.
        if (user.getMsgflag() == 0 && bindType != 2 && user.getFlag() != 5)
            messageLayout.setVisibility(View.VISIBLE);
        else 
            if (1 == user.getMsgflag())
                messageLayout.setVisibility(View.GONE);
        
        // Filled for every flag from user. These rows are display only, and their values are not
        // sent by submitDate.
        userNameText.setText(user.getRealname());
        idCardText.setText(user.getIdcard());
        
        // The bank-type spinner shows getBankTypeList. submitDate calls it again and reads the
        // label at the selected position, so both calls must yield the same order.
        ArrayAdapter arrayAdapter = new ArrayAdapter(this,  android.R.layout.simple_spinner_item,getBankTypeList());   
        bankTypeSpinner.setAdapter(arrayAdapter);

        // view ids dispatched in onClick
        titleViews[0].setId(1);
        titleViews[2].setId(2);
        sendCodeButton.setId(3);
        submitButton.setId(4);
        bindQuickButton.setId(5);
        bindRemitButton.setId(6);
        
        titleViews[0].setOnClickListener(this);
        titleViews[2].setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        bindQuickButton.setOnClickListener(this);
        bindRemitButton.setOnClickListener(this);
        sendCodeButton.setOnTimeListener(this);
        
        // Both listeners get this activity. selectedProvince and selectedCity are never assigned
        // inside this class, yet submitDate needs both for flag 2.
        provinceSpinner.setOnItemSelectedListener(new ThreeinoneCitySelectListener(this));
        citySpinner.setOnItemSelectedListener(new ThreeinoneSubCitySelectListener(this));
        
        // The dialog's button calls onEntermsgListener, which only dismisses it.
        dialog.setEnterListener(this);
    }

    /**
     * <p>
     * Description:获取贷记卡选项
     * </p>
     * @return
     */
    protected List getBankTypeList(){
        // Card type 0 yields only the debit label; any other value yields debit then credit. For
        // example, card type 1 with spinner position 1 reads the credit label, and submitDate
        // sends TxtCardType "1".
        List typeList = new ArrayList();
        if (user.getCardType() == 0)
            typeList.add("借记卡");
        else {
            typeList.add("借记卡");
            typeList.add("信用卡");
        }
        return typeList;
    }
    
    @Override
    public void onClick(View v) {
        // Dispatches on the ids set in initView: 1 leaves with code 102, 2 and 4 both submit, 3
        // requests an SMS code, and 5 and 6 switch the bind type.
        switch (v.getId()) {
            case 1:
                back(600, 102, "用户中途停止操作", null);
                break;
            case 2:
                submitDate();
                break;
            case 4:
                submitDate();
                break;
            case 3:
                if (sendCodeIdle == 0)
                    return;
                // Cleared before validation, so a double tap sends at most once. Every failed
                // check restores 1; after a post it stays 0 until onStopTime or a failed SMS
                // reply.
                sendCodeIdle = 0;
                // A local map that shadows the field of the same name.
                Map<String, String> params = new HashMap<String, String>();
                String cardNo = cardNoEdit.getText().toString();
                if (!StringUtil.isCardNo(cardNo)) {
                    sendCodeIdle = 1;
                    dialog.setMessage("银行卡输入错误");
                    dialog.show();
                    return;
                }
                String mobileNo = mobileEdit.getText().toString();
                if (!StringUtil.isMobile(mobileNo)) {
                    sendCodeIdle = 1;
                    dialog.setMessage("手机号码输入错误");
                    dialog.show();
                    return;
                }
                // The SMS request takes the bank's code from quickBankList at the spinner
                // position. TxtBankCode on submit uses the bank's id instead. Until the list has
                // loaded there is no bank to send.
                if (quickBankList == null || bankSpinner.getSelectedItemPosition() < 0) {
                    sendCodeIdle = 1;
                    dialog.setMessage("请选择开户行");
                    dialog.show();
                    return;
                }
                sendCodeButton.setText("正在发送...");
                // The spinner position indexes quickBankList directly. For example, position 2
                // sends quickBankList.get(2).getCode().
                params.put("bank", ((Bank)quickBankList.get(bankSpinner.getSelectedItemPosition())).getCode());
                params.put("cardNumber", cardNo);
                params.put("realName", user.getRealname());
                params.put("paperKind", "I");
                // Falls back to "0.01" when user carries no amount.
                params.put("amount", StringUtil.isEmpty(user.getAmount())?"0.01":user.getAmount());
                params.put("paperNO", user.getIdcard());
                params.put("phoneNO", mobileNo);

                // Msgflag 0 posts to the SendDkmeassage action and any other value to the
                // SendMessage action. Both use request code 4, so onFresh handles them alike.
                if (user.getMsgflag() == 0)
                    ConnectionUtil.getInstance(this).connPost(Conts.getSendDkmeassageAction(), params, 4);
                else
                    ConnectionUtil.getInstance(this).connPost(Conts.getSendMessageAction(), params, 4);
                break;
            case 5:
                chooseBindType(this.bindQuickButton);
                break;
            case 6:
                chooseBindType(this.bindRemitButton);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    protected void submitDate() {        
        // submitReady acts as a submit latch: 1 allows a submit and 0 blocks it. Every validation
        // failure below must set it back to 1, or the submit buttons stay dead. Once the request
        // is sent it stays 0, so further taps are ignored.
        if (submitReady == 0)
            return;
        submitReady = 0;
        // A fresh local map; the field params keeps only the bank-list keys.
        Map params = new HashMap();
        
        // Flag 5 checks only the amount and skips every other field.
        if (user.getFlag() == 5) {
            String amountString = amountEdit.getText().toString();
            double amount = 0;
            try {
                amount = Double.parseDouble(amountString);
                // Only values strictly between 0 and 1 pass. "0.37" passes, while "0" and "1"
                // fail, and "abc" throws NumberFormatException, which the catch below handles. The
                // typed string, not the parsed double, is what gets sent.
                if (amount <= 0 || amount >= 1) {
                    dialog.setMessage("金额输入错误");
                    dialog.show();
                    submitReady = 1;
                    return;
                }
            } catch (Exception e) {
                dialog.setMessage("金额输入错误");
                dialog.show();
                submitReady = 1;
                return;
            }
            params.put("phone", "1");
            params.put("tempid", user.getMid());
            params.put("Amount", amountString);
        } else {
            String branchBankName = branchBankNameEdit.getText().toString();                 
            // The branch name is required only for flag 2; flag 1 hides that row.
            if (user.getFlag() == 2 && StringUtil.isEmpty(branchBankName)) {
                submitReady = 1;
                dialog.setMessage("支行名称不可为空");
                dialog.show();
                return;
            }
            
            String cardNo = cardNoEdit.getText().toString();
            if (! StringUtil.isCardNo(cardNo)){
                submitReady = 1;
                dialog.setMessage("银行卡号输入错误");
                dialog.show();
                return;
            }
            
            String mobileNo = mobileEdit.getText().toString();
            String smsCode = smsCodeEdit.getText().toString();
            params.put("phone", "1");
            params.put("tempid", user.getMid());
            // modifytype2 sends bindType as "1" or "2".
            if (user.getFlag() == 2) {
                params.put("modifytype2", String.valueOf(bindType));
            }
            // For flags 1 and 2 the card type is read from the label at the spinner position: "0"
            // for debit, "1" otherwise.
            if (user.getFlag() == 1 || user.getFlag() == 2) {
                if ("借记卡".equals(getBankTypeList().get( bankTypeSpinner.getSelectedItemPosition())))
                    params.put("TxtCardType", "0");
                else 
                    params.put("TxtCardType", "1");
            }                   
            // the spinner shows the remit bank list while remit binding is chosen
            List bankList = bindType == 2 ? remitBankList : quickBankList;
            // The spinner position indexes whichever cached list matches bindType. For flag 1,
            // bindType stays 1, so quickBankList is used. Until that list has loaded there is no
            // bank to send.
            if (bankList == null || bankSpinner.getSelectedItemPosition() < 0) {
                submitReady = 1;
                dialog.setMessage("请选择开户行");
                dialog.show();
                return;
            }
            params.put("TxtBankCode", String.valueOf(((Bank)bankList.get(bankSpinner.getSelectedItemPosition())).getId()));

            // Flag 2 also needs a province and a city, and sends their codes along with the branch
            // name.
            if (user.getFlag() == 2) {
                if (selectedProvince == null) {
                    submitReady = 1;
                    dialog.setMessage("请选择开户省");
                    dialog.show();
                    return;
                }
                if (selectedCity == null) {
                    submitReady = 1;
                    dialog.setMessage("请选择开户城市");
                    dialog.show();
                    return;
                }
                params.put("Province", selectedProvince.getCode());
                params.put("City", selectedCity.getCode());
                params.put("BranchBankName", branchBankName);
            }               
            params.put("TxtCardNo", cardNo);
            
            // user.getFlag() is never 5 inside this else branch, so only bindType decides: remit
            // binding skips the mobile check.
            if (user.getFlag() != 5 && bindType != 2 && !StringUtil.isMobile(mobileNo)){
                submitReady = 1;
                dialog.setMessage("手机号码输入错误");
                dialog.show();
                return;
            }

            if (user.getFlag() != 5) {
                if (user.getMsgflag() == 0) {
                    if (bindType != 2) {
                        if (StringUtil.isEmpty(smsCode)) {
                            submitReady = 1;
                            dialog.setMessage("请输入手机验证码");
                            dialog.show();
                            return;
                        }
                    }
                } 
                // Mobile, BranchBankName and paycode are sent for flags 1 and 2 with whatever the
                // fields hold, possibly empty. For flag 2, BranchBankName overwrites the same
                // value put above.
                params.put("Mobile", mobileNo);
                params.put("BranchBankName", branchBankName);
                params.put("paycode", smsCode);   
            }
        }

        // The popup anchors on platformAccountText while the submit is pending. onFresh dismisses
        // it on result 5 or on mode -1 with result 5, and submitReady stays 0 because both paths
        // end the page.
        popupWindow.showCenter(platformAccountText, true);
        ConnectionUtil.getInstance(this).connPost(Conts.getThreeinoneEnterAction(), params, 5);
    }
    
    /**
     * <p>
     * Description: 选择绑定类型，快捷绑定or汇款绑定
     * </p>
     * @param btn
     */
    protected void chooseBindType(Button btn){
        // The button is matched against the two fields; any other button changes nothing.
        if (btn.equals(this.bindQuickButton)) {
            bindType = 1;
            btn.setBackgroundResource(R.drawable.bind_quick_on);
            bindRemitButton.setBackgroundResource(R.drawable.bind_remit);
            remitExplainText.setVisibility(View.GONE);        
            
            findViewById(R.id.mobile).setVisibility(View.VISIBLE);    
            if (user.getMsgflag() == 0)
                messageLayout.setVisibility(View.VISIBLE);
            
            // Once a list is cached, switching back to its bind type only resets the adapter, with
            // no new request.
            if (quickBankList == null || quickBankList.size() <= 0) {
                waitAnim.start();
                waitText.setText("正在获取银行列表,请稍等!");          
                waitLayout.setVisibility(View.VISIBLE);        
                // A fresh map, so the remit and quick keys never mix in one request.
                Map map = new HashMap();
                map.put("phone","1");    
                map.put("cardtype", "0");
                map.put("act","1");     //  1--- 快捷绑定， 2--- 汇款绑定
                map.put("PlatformMoneymoremore",ternData.getPlatformmdd());
                
                Bundle bundle = new Bundle();                
                bundle.putInt("type",1);
                
                ConnectionUtil.getInstance(this).connPost(Conts.getFastBankAction(), map, 1);
                ConnectionUtil.getInstance(this).setBundle(bundle);
            } else {
                bankAdapter.setList(quickBankList);
                bankAdapter.notifyDataSetChanged();                    
            }
        } else if (btn.equals(this.bindRemitButton)) {
            bindType = 2;
            btn.setBackgroundResource(R.drawable.bind_remit_on);
            bindQuickButton.setBackgroundResource(R.drawable.bind_quick);
            remitExplainText.setVisibility(View.VISIBLE);
            
            findViewById(R.id.mobile).setVisibility(View.GONE);    
            messageLayout.setVisibility(View.GONE);
            
            if (remitBankList == null || remitBankList.size() <= 0) {
                waitAnim.start();
                waitText.setText("正在获取银行列表,请稍等!");          
                waitLayout.setVisibility(View.VISIBLE);        
                Map map = new HashMap();
                map.put("phone","1"); 
                map.put("cardtype", "0");
                map.put("act","2");
                map.put("PlatformMoneymoremore",ternData.getPlatformmdd());
                
                Bundle bundle = new Bundle();                
                bundle.putInt("type",2);
                
                ConnectionUtil.getInstance(this).connPost(Conts.getFastBankAction(), map, 1);
                ConnectionUtil.getInstance(this).setBundle(bundle);
            } else {
                bankAdapter.setList(remitBankList);
                bankAdapter.notifyDataSetChanged();                    
            } 
        }
    }
    
    /**
     * <p>
     * Description:显示银行列表
     * </p>
     * @param type
     * @param response
     */
    protected void setBankList(int type, String response) {
        // The wait overlay is hidden before parsing, so it goes away even when the reply yields no
        // list.
        waitAnim.stop();
        waitLayout.setVisibility(View.GONE);
        
        List list = JsonUtil.parseBank(response);      
        
        // Any type other than 1 or 2 is shown but not cached. A null parse still overwrites the
        // cache of its type with null.
        if (type == 1)
            quickBankList = list;
        else if (type == 2)
            remitBankList = list;
       
        // When parsing fails, the adapter keeps whatever list it held before.
        if (list != null) {
            bankAdapter.setList(list);
            bankAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void backKeyDown() {
        // The back key behaves like the title's back view, ending with code 102.
        back(600, 102, "用户中途停止操作", null);        
    }

    @Override
    public int onStartTime(View v) {
        // The countdown start and each tick need no action here, so both return 0.
        return 0;
    }

    @Override
    public int onStopTime(View v) {
        // When the countdown ends the button is re-armed with its label restored.
        sendCodeButton.setText("发送验证码");
        sendCodeIdle = 1;
        return 0;
    }

    @Override
    public int onTime(int time, View v) {
        return 0;
    }

    @Override
    public void onFresh(int mode, int result, String response, Bundle bundle, Object... param) {
        // A failed submit closes the popup and ends the page with code 103. Otherwise only mode
        // 321 is handled here; callbacks with any other mode are dropped.
        if (-1 == mode && 5 == result) {
            // Mode -1 with result 5 is a submit that failed; control still reaches the 321 check
            // and returns there.
            popupWindow.dismiss();
            back(600, 103, "系统异常", null);
        }
        if (321 != mode)
            return;        
        
        if (1 == result) {            
            waitAnim.stop();
            // The bank list goes first; provinces are requested afterwards, so the province
            // spinner fills only after some bank list has loaded.
            setBankList(bundle.getInt("type"), response); 
            // Provinces are fetched once, with code 2 and no params; later bank-list replies skip
            // this while provinceList and its adapter hold entries.
            if (provinceList == null || provinceList.size() <= 0 || provinceAdapter.getCount() <= 0) {
                ConnectionUtil.getInstance(this).connPost(Conts.getProvinceAction(), null, 2);
            }
        } else if (2 == result) {
            
            // Replaces the whole list, so cities cached on the old City objects are dropped.
            provinceList = JsonUtil.paraseCityList(response);
            provinceAdapter.setList(provinceList); 
            provinceAdapter.notifyDataSetChanged();
        } else if (3 == result) {
            // "procode" in the callback bundle names the province these cities belong to.
            List cityList = JsonUtil.paraseCityList(response);
            String procode = bundle.getString("procode");
            
            // The matching province caches the list through setCityList. If none matches, only the
            // spinner is updated.
            for (Object city: provinceList) {
                if (procode.equals(((City)city).getCode())) {
                    ((City)city).setCityList(cityList);
                    break;
                }
            }
            cityAdapter.setList(cityList);
            // setAdapter resets the city spinner to its first row and reports it, so the chosen
            // city always belongs to the chosen province.
            citySpinner.setAdapter(cityAdapter);
        } else if (4 == result) {
            Map map = JsonUtil.parseSendMessage(response);            
            // The reply map must hold "status" as an integer string; "message" is read only on
            // failure.
            int status = Integer.parseInt(map.get("status").toString());
            if (status == 321) {
                // Status 321 starts the countdown with 60. sendCodeIdle stays 0 until onStopTime
                // re-arms it.
                sendCodeButton.startTime(60);
                dialog.setMessage("短信发送成功");
                dialog.show();
            } else {    
                // On failure the server's message is preferred when non-empty, and the button is
                // re-armed at once.
                String message = "验证码发送失败";
                if (!StringUtil.isEmpty(map.get("message").toString())) {
                    message = map.get("message").toString();
                }
                sendCodeIdle = 1;
                sendCodeButton.setText("发送短信验证码");
                dialog.setMessage(message);
                dialog.show();
            }
        } else if (5 == result) {
            popupWindow.dismiss();
            Map map = JsonUtil.paraseThreeinone(response);    
            // The reply's status becomes the code passed to back, along with its message, so every
            // submit outcome closes the page.
            back(600, Integer.parseInt(map.get("status").toString()), map.get("message").toString(), null);
        }
    }

    @Override
    public void onEntermsgListener(View v) {
        // The dialog's only button just closes it; nothing else waits on this tap.
        dialog.dismiss();
    }
}
