/*
 * This is the last step of registration. The screen takes a graphic captcha and a mobile number
 * with an SMS or voice code, and an email code when email verification is on. It then posts
 * everything along with the passwords from the User extra and any security questions in the
 * intent. onCreate reads the User and RegisterData extras, sets up and wires the views, and
 * requests the captcha image. onClick sends requests through ConnectionUtil, each tagged with a
 * state number: 1 for the image, 2 for SMS or voice, 3 for the email code and 4 for registration.
 * Replies come back through onFresh, keyed by step and state, and countdown ends arrive in
 * onStopTime.
 */
package com.zentetec.more.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentetec.more.R;
import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.basil.Conts;
import com.zentetec.more.bean.RegisterData;
import com.zentetec.more.bean.User;
import com.zentetec.more.utils.BaseUtil;
import com.zentetec.more.utils.ConnectionUtil;
import com.zentetec.more.utils.JsonUtil;
import com.zentetec.more.utils.StringUtil;
import com.zentetec.more.view.MddDialog;
import com.zentetec.more.view.MddDialog.OnEnterListener;
import com.zentetec.more.view.MddPopupWindow;
import com.zentetec.more.view.SlideButton;
import com.zentetec.more.view.SlideButton.OnSlideClickListener;
import com.zentetec.more.view.TimeButton;
import com.zentetec.more.view.TimeButton.OnTimeListener;

import java.util.HashMap;
import java.util.Map;

/**
 * mdd注册完成页面
 */
public class RegisterFinishActivity extends BaseActivity implements
        OnClickListener, OnEnterListener, OnSlideClickListener,
        OnTimeListener {

    /**
     * Views returned by initTitle. Index 0 becomes the back control (id 4) and index 2 is hidden.
     */
    private View[] titleViews;
    private TimeButton timeButton;
    private TimeButton sendEmailCodeButton;
    private RelativeLayout emailSideLayout;
    private EditText imageCodeEdit;
    private EditText mobileEdit;
    private EditText msgCodeEdit;
    private EditText emailEdit;
    private EditText emailCodeEdit;
    /**
     * Gates both the SMS and voice sends. It is cleared when a send goes out and set again on
     * failure or when timeButton's countdown stops, so repeated taps cannot send twice.
     */
    private boolean canSend = true;
    /**
     * Comes from the "bind" extra. When true, the mobile and email fields get hints instead of
     * being prefilled from registerData.
     */
    private boolean isBind;

    private MddDialog dialog;
    private MddPopupWindow smsPopup;
    private MddPopupWindow registerPopup;
    /**
     * A single request map shared by every post. Each request path clears it first, so a key from
     * an earlier request, such as sendKind, does not go out with the next one.
     */
    private Map params;

    private Button sendVoiceButton;
    private Button sendMsgCodeButton;
    private Button submitButton;
    private ImageView codeImage;
    private Animation openAnimation;
    private SlideButton slideButton;

    private LinearLayout mobileLayout;
    private LinearLayout emailCodeLayout;
    private LinearLayout sendMsgLayout;

    private User user;
    private RegisterData registerData;

    /**
     * Read only by the register click: 1 adds Email and emailcode to the request, and 0 sends
     * issetverifyemail "1" instead. onOpen and onClose switch it.
     */
    private int emailVerifyMode = 0; // 0不用验证 1手动验证

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mddregisterfinish);

        // user supplies the captcha URL, both passwords, the rid and the emailVerify setting.
        // registerData supplies the mobile and email from the earlier step, used when the fields
        // are left empty.
        user = (User) getIntent().getSerializableExtra("user");
        registerData = (RegisterData) getIntent()
                .getSerializableExtra("data");
        isBind = this.getIntent().getBooleanExtra("bind", false);
        titleViews = initTitle(findViewById(R.id.register_finish_title), "示例支付开户", null);
        titleViews[2].setVisibility(View.GONE);

        mobileLayout = (LinearLayout) findViewById(R.id.input_mobile_layout);
        emailSideLayout   = (RelativeLayout) findViewById(R.id.email_side_layout);
        codeImage         = (ImageView) findViewById(R.id.code_image);
        sendMsgCodeButton = (Button) findViewById(R.id.send_msgcode_btn);
        sendVoiceButton   = (Button) findViewById(R.id.send_voice_btn);
        emailCodeLayout   = (LinearLayout) findViewById(R.id.email_code_layout);
        slideButton       = (SlideButton) emailSideLayout.findViewById(R.id.mdd_slide);
        imageCodeEdit     = (EditText) findViewById(R.id.input_image_code);
        mobileEdit = (EditText) findViewById(R.id.mdd_mobile_edit);
        msgCodeEdit = (EditText) findViewById(R.id.mdd_msgcode_edit);
        emailEdit = (EditText) findViewById(R.id.mdd_email_edit);
        emailCodeEdit = (EditText) findViewById(R.id.mdd_emailcode_layout);
        timeButton        = (TimeButton) findViewById(R.id.time_button);
        sendMsgLayout     = (LinearLayout) findViewById(R.id.mdd_send_msg_layout);
        sendEmailCodeButton = (TimeButton) findViewById(R.id.send_emailcode_btn);

        submitButton = (Button) findViewById(R.id.register_submit);
        ((TextView) emailSideLayout.findViewById(R.id.mdd_name_text))
                .setText("邮箱验证");

        // If the screen size string appears in the screensize array, both rows get bg_main_item.
        // Otherwise the pixel height picks the drawable.
        String sizes[] = getResources().getStringArray(R.array.screensize);

        String screenSize = BaseUtil.getScreenSizeString(this);
        boolean listed = false;
        for (String s : sizes) {
            if (s.equals(screenSize)) {
                listed = true;
                break;
            }
        }

        // Worked examples: heights of 800 and 1080 both get item_main108, 1920 gets item_main160,
        // and 2560 gets item_main300.
        if (!listed) {
            int size[] = BaseUtil.getScreenSize(this);
            int height = size[1];
            if (height <= 800) {
                mobileLayout.setBackgroundResource(R.drawable.item_main108);
                emailCodeLayout.setBackgroundResource(R.drawable.item_main108);
            } else if (height > 800 && height <= 1280) {
                mobileLayout.setBackgroundResource(R.drawable.item_main108);
                emailCodeLayout.setBackgroundResource(R.drawable.item_main108);
            } else if (height > 1280 && height <= 1920) {
                mobileLayout.setBackgroundResource(R.drawable.item_main160);
                emailCodeLayout.setBackgroundResource(R.drawable.item_main160);
            } else if (height > 1920) {
                mobileLayout.setBackgroundResource(R.drawable.item_main300);
                emailCodeLayout.setBackgroundResource(R.drawable.item_main300);
            }
        } else {
            mobileLayout.setBackgroundResource(R.drawable.bg_main_item);
            emailCodeLayout.setBackgroundResource(R.drawable.bg_main_item);
        }
        // 获取图片验证码
        ConnectionUtil.getInstance(this).connImage(user.getCheckCodeURL(), 1);

        // 查看是否需要验证邮箱
        if (StringUtil.isEmpty(registerData.getEmail())) {
            // With no email from the earlier step, email verification is off and both email rows
            // are hidden.
            emailVerifyMode = 0;
            emailSideLayout.setVisibility(View.GONE);
            emailCodeLayout.setVisibility(View.GONE);
        } else if ("1".equals(user.getEmailVerify())) {
            // An emailVerify value of "1" also turns email verification off.
            emailSideLayout.setVisibility(View.GONE);
            emailCodeLayout.setVisibility(View.GONE);
            emailVerifyMode = 0;
        } else if ("2".equals(user.getEmailVerify())) {
            // An emailVerify value of "2" shows the slide switch and loads the animation that
            // onOpen plays. The mode then follows the switch through onOpen and onClose.
            emailSideLayout.setVisibility(View.VISIBLE);
            emailCodeLayout.setBackgroundResource(R.drawable.bg_item_bottom);
            openAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_buttom);
        } else {
            // Any other emailVerify value makes the email code required, with no switch to turn it
            // off.
            emailVerifyMode = 1;
            emailSideLayout.setVisibility(View.GONE);
            emailCodeLayout.setVisibility(View.VISIBLE);
        }

        params = new HashMap();

        // One message dialog is reused for every notice. Its enter button only dismisses it,
        // through onEntermsgListener.
        dialog = new MddDialog(this, MddDialog.DIALOG_TYPE_MESSAGE);
        dialog.setEnterBtnText("知道了");

        // smsPopup covers both the SMS and email-code requests. registerPopup covers the
        // registration post.
        smsPopup = new MddPopupWindow(this, MddPopupWindow.POPUP_TYPE_MSG);
        smsPopup.setMovey(STATUS_HEIGHT);
        registerPopup = new MddPopupWindow(this, MddPopupWindow.POPUP_TYPE_INTERNET);

        sendMsgCodeButton.setText("发送短信");
        sendVoiceButton.setText("发送语音");

        // In bind mode nothing is prefilled. Empty fields still fall back to registerData values
        // when requests are built.
        if(isBind){
            mobileEdit.setHint("请输入手机号码");
            emailEdit.setHint("请输入电子邮箱");
        }else{
            // 如果注册过第一步则自动填写
            mobileEdit.setText(registerData.getMobile());
            if (StringUtil.isEmail(registerData.getEmail())) {
                emailEdit.setText(registerData.getEmail());
            }
        }
        
        
        // onClick switches on the ids 1 to 6 set here, so any change must match its case.
        // onStopTime tells the two countdown buttons apart by id.
        titleViews[0].setId(4);
        codeImage.setId(1);
        sendMsgCodeButton.setId(2);
        sendVoiceButton.setId(3);
        sendEmailCodeButton.setId(5);
        submitButton.setId(6);

        titleViews[0].setOnClickListener(this);
        codeImage.setOnClickListener(this);
        slideButton.setOnSlideClickListener(this);
        sendMsgCodeButton.setOnClickListener(this);
        sendVoiceButton.setOnClickListener(this);
        dialog.setEnterListener(this);
        // Both countdown buttons report to this activity.
        timeButton.setOnTimeListener(this);
        sendEmailCodeButton.setOnTimeListener(this);
        sendEmailCodeButton.setOnClickListener(this);

        submitButton.setOnClickListener(this);
    }

    @Override
    public void backKeyDown() {
    }

    @Override
    public void onFresh(int step, int state, String reply, Bundle bundle, Object... objects) {

        // Only step 321 (replies) and step -1 (failures) are handled. state is the tag given to
        // connImage or connPost: 1 image, 2 SMS or voice, 3 email code, 4 register.
        if (321 == step) {
            if (state == 1) {
                // objects[0] is cast to the captcha Bitmap.
                codeImage.setImageBitmap((Bitmap) objects[0]);

            } else if (state == 2) {
                smsPopup.dismiss();
                // Success means the reply contains "success" anywhere. The send buttons are then
                // hidden behind a 60-second countdown, and canSend stays false until onStopTime.
                if (reply.indexOf("success") != -1) {
                    timeButton.setVisibility(View.VISIBLE);
                    timeButton.startTime(60);
                    sendMsgLayout.setVisibility(View.GONE);
                    dialog.setMessage("验证码发送成功");
                } else {
                    // On failure, both send buttons and canSend are restored so the user can
                    // retry.
                    sendMsgCodeButton.setEnabled(true);
                    sendVoiceButton.setEnabled(true);
                    canSend = true;

                    dialog.setMessage("短信发送失败,请重试");
                }
                dialog.show();
            } else if (state == 3) {
                dialog.setMessage("验证码发送成功");
                smsPopup.dismiss();
                // Any state-3 reply counts as sent. The countdown keeps the email button, disabled
                // in onClick, waiting until onStopTime re-enables it.
                sendEmailCodeButton.startTime(60);
                dialog.show();
            } else if (state == 4) { // 注册
                registerPopup.dismiss();
                submitButton.setEnabled(true);
                // submitButton is re-enabled before parsing so it works again whatever the code
                // is. code is cast to Integer from the parsed map.
                Map result = JsonUtil.getInstance().parseUserRegister(reply);

                int code = (Integer) result.get("code");
                String msg = String.valueOf(result.get("message"));

                if (code == 2) { // 手机号验证
                    dialog.setMessage("手机号码错误");
                    dialog.show();

                } else if (code == 3) { // 邮箱验证
                    dialog.setMessage("邮箱错误");
                    dialog.show();

                } else if (code == 9) { // 手机号和邮箱
                    dialog.setMessage("您的手机和邮箱已存在");
                    dialog.show();

                } else if (code == 10) { // 邮箱存在
                    dialog.setMessage("您的邮箱已存在");
                    dialog.show();

                } else if (code == 11) { // 手机号码存在
                    dialog.setMessage("您的手机号码已存在");
                    dialog.show();

                } else if (code == 22) { // 短信和邮箱验证码错误
                    dialog.setMessage("手机或邮箱验证码输入错误");
                    dialog.show();

                } else if (code == 32) { // 图形验证码
                    dialog.setMessage("图形验证码错误");
                    dialog.show();
                } else {
                    // Every code not listed above leaves this screen through back with 100, the
                    // code and the server message.
                    back(100, code, msg, null);
                }
            }
        } else if (-1 == step) {
            // Failures restore the same controls as the matching reply branches, so the UI never
            // stays locked after a network error.
            if (state == 1) { // 获取图片验证码失败
                dialog.setMessage("图形验证码获取失败");
                dialog.show();
            } else if (state == 2) { // 短信发送失败
                dialog.setMessage("短信发送失败,请重试");
                dialog.show();
                smsPopup.dismiss();
                sendMsgCodeButton.setEnabled(true);
                sendVoiceButton.setEnabled(true);
                canSend = true;
            } else if (state == 3) {
                dialog.setMessage("邮箱验证码发送失败,请重试");
                dialog.show();
                smsPopup.dismiss();
                // Only the email button is re-enabled; no countdown was started.
                sendEmailCodeButton.setEnabled(true);
            } else if (state == 4) { // 注册失败
                dialog.setMessage("示例支付开户失败，请重试");
                dialog.show();
                registerPopup.dismiss();
                submitButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        // The back control sets result 1 before finishing.
        case 4:
            this.setResult(1);
            this.finish();
            break;
        case 1:
            // Tapping the image requests a new captcha, tagged with state 1.
            ConnectionUtil.getInstance(this).connImage(user.getCheckCodeURL(), 1);
            break;
        case 2:
            // SMS (kind 1) and voice (kind 2) share sendCode and are both gated by canSend.
            if (canSend) {
                sendCode(1);
            }
            break;
        case 3:
            if (canSend) {
                sendCode(2);
            }
            break;
        case 5: // 点击获取邮箱验证码
            // The email code request only needs a non-empty captcha. The email comes from the
            // field, or from registerData when the field is empty.
            params.clear();
            String imageCode = imageCodeEdit.getText().toString();
            if (StringUtil.isEmpty(imageCode)) {
                dialog.setMessage("请输入正确的图形验证码");
                dialog.show();
                return;
            }

            String email = null;
            if(StringUtil.isEmpty(emailEdit.getText().toString())){
                email = registerData.getEmail();
            }else{
                email = emailEdit.getText().toString();
            }
            if (!StringUtil.isEmail(email)) {
                dialog.setMessage("请输入正确的邮箱");
                dialog.show();
                return;
            }

            // The reply to this post returns to onFresh with state 3.
            params.put("accountName", email);
            params.put("msg", "2");
            params.put("Code", imageCode);

            // The button is disabled before posting. It comes back on after a -1/3 failure or when
            // its countdown stops.
            sendEmailCodeButton.setEnabled(false);
            smsPopup.showTop(emailCodeLayout);
            ConnectionUtil.getInstance(this).connPost(
                            "/register/sendMessage.action", params, 3);
            break;
        case 6: // 注册
            // checkInput first requires a captcha and a valid mobile. The SMS code must then pass
            // isMsgCode before anything else is added.
            if (checkInput()) {
                params.clear();
                params.put("phone", "1");

                String mobileCode = msgCodeEdit.getText().toString();
                if (!StringUtil.isMsgCode(mobileCode)) {
                    dialog.setMessage("请输入短信验证码");
                    dialog.show();
                    return;
                }
                // With verification on, both a valid email and a non-empty email code are
                // required. issetverifyemail is then sent empty, and it is "1" when verification
                // is off.
                if (emailVerifyMode == 1) {
                    if(StringUtil.isEmpty(emailEdit.getText().toString())){
                        email = registerData.getEmail();
                    }else{
                        email = emailEdit.getText().toString();
                    }
                    if (!StringUtil.isEmail(email)) {
                        dialog.setMessage("请输入正确的邮箱");
                        dialog.show();
                        return;
                    }
                    String emailCode = emailCodeEdit.getText().toString();
                    if (StringUtil.isEmpty(emailCode)) {
                        dialog.setMessage("请输入邮箱验证码");
                        dialog.show();
                        return;
                    }

                    params.put("Email", email);
                    params.put("emailcode", emailCode);
                    params.put("issetverifyemail", "");
                } else {
                    params.put("issetverifyemail", "1");
                }

                // Each password from the User extra is sent twice, as the value and as its
                // confirmation.
                params.put("loginPassword", user.getLoginpsd());
                params.put("loginPasswordRe", user.getLoginpsd());
                
                params.put("securityPassword", user.getPaypsd());
                params.put("securityPasswordRe", user.getPaypsd());

                // 密保问题
                if(getIntent().getBooleanExtra("question", false)){
                    // The questions and answers are read only when the "question" extra is true.
                    // Otherwise issetquestion "1" is sent in their place.
                    String ques1 = getIntent().getStringExtra("question1");
                    String ques2 = getIntent().getStringExtra("question2");
                    String ques3 = getIntent().getStringExtra("question3");
                    String answ1 = getIntent().getStringExtra("answer1");
                    String answ2 = getIntent().getStringExtra("answer2");
                    String answ3 = getIntent().getStringExtra("answer3");
                    
                    params.put("question1", ques1);
                    params.put("question2", ques2);
                    params.put("question3", ques3);
                    params.put("answer1", answ1);
                    params.put("answer2", answ2);
                    params.put("answer3", answ3);
                    params.put("issetquestion", "");
                }else{
                    params.put("issetquestion", "1");
                }

                // This uses the same fallback as checkInput, so the mobile that was validated is
                // the one sent.
                String mobile = null;
                if(StringUtil.isEmpty(mobileEdit.getText().toString())){
                    mobile = registerData.getMobile();
                }else{
                    mobile = mobileEdit.getText().toString();
                }
                
                params.put("Mobile", mobile);
                params.put("mobilecode", mobileCode);
                params.put("tempid", user.getRid());
                params.put("Code", imageCodeEdit.getText().toString());

                // The submit button stays disabled until onFresh handles state 4, as a reply or as
                // a failure.
                registerPopup.setMessage("正在注册");
                registerPopup.showCenter(emailCodeLayout, true);
                submitButton.setEnabled(false);

                ConnectionUtil.getInstance(this).connPost(Conts
                                .getRegisterEnterAction(), params, 4);

            }
        // Case 6 continues into this default, which only breaks.
        default:
            break;
        }

    }

    /** 发送短信 */
    private void sendCode(int kind) {

        // params is cleared only after checkInput passes, so a failed check leaves the map as it
        // was.
        if (checkInput()) {
            params.clear();
            smsPopup.showTop(emailCodeLayout);
            smsPopup.startAnim();

            String imageCode = imageCodeEdit.getText().toString();
            
            String mobile = null;
            if(StringUtil.isEmpty(mobileEdit.getText().toString())){
                mobile = registerData.getMobile();
            }else{
                mobile = mobileEdit.getText().toString();
            }
            // The mobile falls back to registerData like the other paths. msg "2" and the captcha
            // go with it.
            params.put("accountName", mobile);
            params.put("msg", "2");
            params.put("Code", imageCode);
            // kind 1 sends sendKind "01", and any other kind sends "02".
            if (kind == 1) { // 点击发送短信
                params.put("sendKind", "01");
            } else {// 点击发送语音
                params.put("sendKind", "02");
            }
            
            // Both buttons lock together, and canSend blocks further taps until onFresh reports
            // failure or timeButton's countdown ends.
            canSend = false;
            sendMsgCodeButton.setEnabled(false);
            sendVoiceButton.setEnabled(false);
            ConnectionUtil.getInstance(this).connPost(
                            "/register/sendMessage.action", params, 2);
        }
    }

    /** 检查输入是否正确 */
    private boolean checkInput() {

        // 图片验证码
        String imageCode = imageCodeEdit.getText().toString();
        // The captcha is only checked for being non-empty; the server judges it, answering with
        // code 32 when wrong.
        if (StringUtil.isEmpty(imageCode)) {
            dialog.setMessage("请输入图形验证码");
            dialog.show();
            return false;
        }
        // An empty field is validated against registerData's mobile instead. For example, a blank
        // field with a stored mobile that passes isMobile is accepted.
        String mobile = null;
        if(StringUtil.isEmpty(mobileEdit.getText().toString())){
            mobile = registerData.getMobile();
        }else{
            mobile = mobileEdit.getText().toString();
        }
        
        if (!StringUtil.isMobile(mobile)) {
            dialog.setMessage("请输入正确的手机号码");
            dialog.show();
            return false;
        }
        return true;
    }

    @Override
    public void onOpen(View view) {
        // Turning the switch on requires the email code at submit and reveals its row with the
        // loaded animation.
        emailVerifyMode = 1;
        emailCodeLayout.startAnimation(openAnimation);
        emailCodeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClose(View view) {
        // Turning the switch off drops the email fields from the register request.
        emailVerifyMode = 0;
        emailCodeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onEntermsgListener(View view) {
        // The dialog is only informational, so confirming just closes it.
        dialog.dismiss();
    }

    @Override
    public int onTime(int count, View view) {
        // Per-tick callbacks change nothing here; returning 0 is all this screen does.
        return 0;
    }

    @Override
    public int onStartTime(View view) {
        return 0;
    }

    @Override
    public int onStopTime(View view) {
        int id = view.getId();
        // timeButton keeps its layout id while the email button has id 5, so this compare
        // separates the two. When the SMS countdown ends, the send row and canSend are restored.
        if (id == timeButton.getId()) { // 短信重发
            sendMsgLayout.setVisibility(View.VISIBLE);
            timeButton.setVisibility(View.GONE);
            sendMsgCodeButton.setEnabled(true);
            sendVoiceButton.setEnabled(true);
            canSend = true;
        } else {
            // Otherwise it was the email countdown: its label is reset and the button re-enabled.
            sendEmailCodeButton.setText("发送验证码");
            sendEmailCodeButton.setEnabled(true);
        }

        return 0;
    }
}
