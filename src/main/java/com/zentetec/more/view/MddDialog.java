/*
 * Builds one of several dialog layouts, chosen by the type code given to the constructor. Its
 * buttons are routed back to itself by replacing their view ids with the ENTER_KEY, CANCLE_KEY and
 * KEYENTER_KEY constants, and onClick forwards each click to whichever optional listener interface
 * is set. The layout is installed once, in init, through super.setContentView; the public
 * setContentView overrides do nothing, so callers cannot replace it. The text setters keep the old
 * text when given an empty string. The wait type holds a frame animation that dismiss stops.
 */
package com.zentetec.more.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentetec.more.R;
import com.zentetec.more.basil.Conts;
import com.zentetec.more.utils.BaseUtil;
import com.zentetec.more.utils.StringUtil;

public class MddDialog extends Dialog implements View.OnClickListener {
	
	/***
	 * 默认弹出框
	 */
	public static final int DIALOG_TYPE_DEFAULT=1;
	/***
	 * 提示弹出框
	 */
	public static final int DIALOG_TYPE_TOAST=6;
	/***
	 * 单个按钮弹出框
	 */
	public static final int DIALOG_TYPE_MESSAGE=7;
	/***
	 * 设置弹出框，输入url等值
	 */
	public static final int DIALOG_TYPE_SETTING=4;
	/***
	 * 带动画效果的等待
	 */
	public static final int DIALOG_TYPE_WAIT=5;
	
	
	
	/***
	 * Dialog确认键id
	 */
	public static final int ENTER_KEY=2;
	/***
	 * Dialog取消键id
	 */
	public static final int CANCLE_KEY=3;
	/***
	 * Dialog提交键id
	 */
	public static final int KEYENTER_KEY=5;
	
	/**
	 * Bound to a different layout id for each named type and left null for an unknown type, in
	 * which case setMessage does nothing.
	 */
	private TextView messageText;
	/**
	 * Set only for the default, toast and message types; setEnterBtnText skips it when it is null.
	 */
	private Button enterButton;
	/**
	 * Set only for the default and toast types.
	 */
	private Button cancelButton;
	
	/**
	 * 绑定dialog的tag值
	 */
	private Object tag;
	
	private Context mContext;
	/**
	 * Selects the layout in init and is read again in show to size the message type.
	 */
	private int type;
	
	/***
	 * 屏幕宽高
	 */
	private int[] screenSize;
	
	/**
	 * Receives both enter and cancel clicks.
	 */
	private MddDialog.OnDialogListenter dialogListener;
	private MddDialog.OnKeyenterListener keyenterListener;
	/**
	 * Receives enter clicks only, after dialogListener has been called for the same click.
	 */
	private MddDialog.OnEnterListener enterListener;
	
	/***
	 * 等待动画
	 */
	private ImageView waitImage;
	/**
	 * Exists only for the wait type; startAnim and stopAnim use it without a null check, so call
	 * them only on a wait dialog.
	 */
	private AnimationDrawable loadingAnim;

	
	/**
	 * url设置输入框
	 */
	private EditText urlEdit;
	/**
	 * 注册序号输入框
	 */
	private EditText platEdit;
	/**
	 * 公钥输入框
	 */
	private EditText publicKeyEdit;
	/**
	 * 密钥输入框
	 */
	private EditText privateKeyEdit;
	/**
	 * 输入确认
	 */
	private Button submitButton;
	
	

	/**
	 * The layout is built right away, so the type is fixed for the life of the dialog.
	 */
	public MddDialog(Context context,int type) {
		super(context,R.style.imq_dialog);
		this.type=type;
		mContext=context;
		init(type);
	}
	
	protected void init(int type){
		// Read later by show to size the message-type window.
		screenSize=BaseUtil.getScreenSize(mContext);
		View view=null;
		switch (type) {
		case DIALOG_TYPE_DEFAULT:
			view = LayoutInflater.from(mContext).inflate(R.layout.mdd_dialog_default, null);
			messageText=(TextView) view.findViewById(R.id.imq_message_text);
			enterButton=(Button) view.findViewById(R.id.imq_enter);
			cancelButton=(Button) view.findViewById(R.id.imq_cancel);
			// The new ids let onClick switch on class constants instead of layout ids, and one
			// listener (this dialog) serves every button.
			enterButton.setId(ENTER_KEY);
			cancelButton.setId(CANCLE_KEY);
			enterButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			break;
		case DIALOG_TYPE_SETTING:
			view = LayoutInflater.from(mContext).inflate(R.layout.mdd_dialog_setting, null);
			messageText=(TextView) view.findViewById(R.id.imq_message_text);
			urlEdit=(EditText) view.findViewById(R.id.url_edit);
			platEdit=(EditText) view.findViewById(R.id.plat_edit);
			publicKeyEdit=(EditText) view.findViewById(R.id.public_key_edit);
			privateKeyEdit=(EditText) view.findViewById(R.id.private_key_edit);
			submitButton=(Button) view.findViewById(R.id.submit);
			
			//设置预设值
			if (!StringUtil.isEmpty(Conts.getServiceUrl())) {
				urlEdit.setHint(Conts.getServiceUrl());
			}
			
			if (!StringUtil.isEmpty(Conts.getMddPublicKey())) {
				publicKeyEdit.setHint(Conts.getMddPublicKey());
			}
			
			if (!StringUtil.isEmpty(Conts.getMddPrivateKey())) {
				privateKeyEdit.setHint(Conts.getMddPrivateKey());
			}
			
			submitButton.setId(KEYENTER_KEY);
			submitButton.setOnClickListener(this);
			break;
		case DIALOG_TYPE_WAIT:
			view = LayoutInflater.from(mContext).inflate(R.layout.mdd_dialog_wait, null);
			messageText=(TextView) view.findViewById(R.id.wait_text);
			waitImage=(ImageView) view.findViewById(R.id.wait_image);
			waitImage.setBackgroundResource(R.anim.anim_mdd_loading);
			// The cast holds only if the background resource is an animation list.
			loadingAnim=(AnimationDrawable) waitImage.getBackground();
			break;
		case DIALOG_TYPE_TOAST:
			view = LayoutInflater.from(mContext).inflate(R.layout.mdd_dialog_toast, null);
			messageText=(TextView) view.findViewById(R.id.toast_message);
			enterButton=(Button) view.findViewById(R.id.toast_enter_btn);
			cancelButton=(Button) view.findViewById(R.id.toast_cancel_btn);
			
			enterButton.setId(ENTER_KEY);
			cancelButton.setId(CANCLE_KEY);
			enterButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			break;
		case DIALOG_TYPE_MESSAGE:
			view = LayoutInflater.from(mContext).inflate(R.layout.mdd_dialog_message, null);
			messageText=(TextView) view.findViewById(R.id.message_text);
			enterButton=(Button) view.findViewById(R.id.enter_btn);
			
			enterButton.setId(ENTER_KEY);
			enterButton.setOnClickListener(this);
			break;
		// An unknown type inflates the default layout but binds no views, so its buttons do
		// nothing and setMessage has no effect.
		default:
			view = LayoutInflater.from(mContext).inflate(R.layout.mdd_dialog_default, null);
			break;
		}
		
		// Goes to the superclass because this class's own setContentView overrides are empty.
		super.setContentView(view);
	}
	
	
	/**
	 * 设置确定和取消按钮的字体
	 * @param enter			确定按钮字符串值
	 * @param cancel		取消按钮字符串值
	 */
	public void setBtnText(String enter,String cancel){
		// An empty argument keeps the label already in the layout.
		if (!StringUtil.isEmpty(enter)) {
			enterButton.setText(enter);
		}
		if (!StringUtil.isEmpty(cancel)) {
			cancelButton.setText(cancel);
		}
	}
	
	//设置按钮text值
		public void setEnterBtnText(String msg) {
			if (StringUtil.isEmpty(msg)) {
				// Null or empty text throws before the button is checked, so it throws even on a
				// dialog that has no enter button.
				throw new NullPointerException("can not to make empty String to this enter");
			}
			if (enterButton != null) {
				enterButton.setText(msg);
			}
		}
		
		public void setCancelBtnText(String msg) {
			if (StringUtil.isEmpty(msg)) {
				throw new NullPointerException("can not to make empty String to this enter");
			}
			if (cancelButton != null) {
				cancelButton.setText(msg);
			}
		}
	
	/**
	 * 设置dialog弹出内容
	 * @param messages
	 */
	public void setMessage(String messages){
		// Null or empty text keeps the previous message.
		if (messageText!=null&&!StringUtil.isEmpty(messages)) {
			messageText.setText(messages);
		}
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Neither listener is made to dismiss the dialog here, so callers close it themselves.
		case ENTER_KEY:
			if (dialogListener!=null) {
				dialogListener.onEnterListener(view);
			}
			if (enterListener!=null) {
				enterListener.onEntermsgListener(view);
			}
			break;
		case CANCLE_KEY:
			if (dialogListener!=null) {
				dialogListener.onCancelListener(view);
			}
			break;
		case KEYENTER_KEY:
			//点击获取输入框的值
			String url=urlEdit.getText().toString();
			String pub=publicKeyEdit.getText().toString();
			String pri=privateKeyEdit.getText().toString();
			String plat=platEdit.getText().toString();
			
			if (keyenterListener!=null) {
				keyenterListener.onKeyenter(url,plat,pub,pri);
			}
			
			break;
		default:
			break;
		}
	}
	
	

	@Override
	public void show() {
		// The window attributes are changed only after super.show. For example, on a 1080×1920
		// screen the message type becomes 810 px wide (1080 × 0.75) and 384 px tall (1920 × 0.2).
		super.show();
		Window window;
		WindowManager.LayoutParams lp;
		switch (type) {
		case DIALOG_TYPE_MESSAGE:
			window= getWindow();
			lp = window.getAttributes();
			double w=screenSize[0]* 0.75;
			double h=screenSize[1]* 0.2;
			lp.width = (int)w;
			lp.height = (int)h;
			getWindow().setAttributes(lp);
			break;
		default:
			break;
		}
	}
	/**
	 * Empty on purpose, so the layout chosen in init cannot be replaced.
	 */
	@Override
	public void setContentView(int layoutResID) {

	}
	@Override
	public void setContentView(View view) {
		
	}
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {

	}
	
	public OnDialogListenter getOnDialogListenter() {
		return dialogListener;
	}

	/***
	 * 点击监听
	 * @param dialogListener
	 */
	public void setOnDialogListenter(OnDialogListenter dialogListener) {
		this.dialogListener = dialogListener;
	}



	public OnKeyenterListener getOnKeyenterListener() {
		return keyenterListener;
	}



	public void setOnKeyenterListener(OnKeyenterListener keyenterListener) {
		this.keyenterListener = keyenterListener;
	}



	public OnEnterListener getEnterListener() {
		return enterListener;
	}



	public void setEnterListener(OnEnterListener enterListener) {
		this.enterListener = enterListener;
	}
	
	public void startAnim(){
		loadingAnim.start();
	}
	
	public void stopAnim(){
		loadingAnim.stop();
	}
	
	
	@Override
	public void dismiss() {
		// Null for every type except wait.
		if (loadingAnim!=null) {
			loadingAnim.stop();
		}
		super.dismiss();
	}
	
	public Object getTag() {
		return tag;
	}

	/**
	 * Caller data attached to the dialog; the dialog itself never reads it.
	 */
	public void setTag(Object tag) {
		this.tag = tag;
	}

	public interface OnDialogListenter{
		/***
		 * 点击确定回调接口
		 */
		public void onEnterListener(View view);
		/***
		 * 点击取消回调接口
		 */
		public void onCancelListener(View view);
	}
	
	public interface OnKeyenterListener{
		/***
		 * 点击提交回调接口
		 */
		public void onKeyenter(String url,String plat,String pukey,String prikey);
		
	}
	
	public interface OnEnterListener{
		/***
		 * 点击确定回调接口(单个按钮)
		 * @param view
		 */
		public void onEntermsgListener(View view);
		
	}

}
