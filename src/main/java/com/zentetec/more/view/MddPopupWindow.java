/*
 * A popup with two layouts chosen by type: a banner as wide as the screen and 50 dp tall, or a
 * square a quarter of the screen width on each side. Both show message text beside a frame
 * animation. The show methods place it with showAtLocation using the movex and movey offsets and
 * can start the animation first; dismiss stops the animation after closing. The popup is made
 * focusable and does not take outside touches.
 */
package com.zentetec.more.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentetec.more.R;
import com.zentetec.more.utils.BaseUtil;
import com.zentetec.more.utils.StringUtil;

public class MddPopupWindow extends PopupWindow {
	
	/***
	 * 外部请求提示绑定
	 */
	public static final int POPUP_TYPE_MSG=1;
	/***
	 * 网络请求等待提示绑定
	 */
	public static final int POPUP_TYPE_INTERNET=2;
	
	/**
	 * Offsets from the gravity position; they take effect only on the next show call.
	 */
	private int movex=0;
	private int movey=0;
	
	private ImageView popupImage;
	private TextView messageText;
	private int type;
	private Context mContext;
	private AnimationDrawable loadingAnim;
	
	
	public MddPopupWindow(Context context,int type) {
		this.mContext=context;
		this.type=type;
		View view;
		switch (this.type) {
		case POPUP_TYPE_MSG:
			view=LayoutInflater.from(mContext).inflate(R.layout.mdd_popup_msg, null);
			messageText=(TextView) view.findViewById(R.id.send_msg_text);
			popupImage=(ImageView) view.findViewById(R.id.send_msg_image);
			popupImage.setBackgroundResource(R.anim.anim_mdd_loading);
			loadingAnim=(AnimationDrawable) popupImage.getBackground();
			int[] size=BaseUtil.getScreenSize(mContext);
			this.setWidth(size[0]);
			// dip2px converts the 50 dp height into pixels for this screen.
			this.setHeight(BaseUtil.dip2px(mContext, 50.0F));
			break;
		case POPUP_TYPE_INTERNET:
			view=LayoutInflater.from(mContext).inflate(R.layout.mdd_popup_internet, null);
			messageText=(TextView) view.findViewById(R.id.popup_text);
			popupImage=(ImageView) view.findViewById(R.id.popup_image);
			popupImage.setBackgroundResource(R.anim.anim_mdd_loading);
			loadingAnim=(AnimationDrawable) popupImage.getBackground();
			int[] screenSize=BaseUtil.getScreenSize(mContext);
			// For example, a screen 1080 px wide gives a 270×270 px popup.
			int width=screenSize[0]/4;
			this.setWidth(width);
			this.setHeight(width);
			break;
		// Binds no views and sets no size, so messageText and loadingAnim stay null; the show
		// methods and setMessage skip them, but startAnim does not check for null.
		default:
			view=LayoutInflater.from(mContext).inflate(R.layout.mdd_popup_msg, null);
			break;
		}
		this.setContentView(view);
		this.setFocusable(true);
		this.setOutsideTouchable(false);
	}
	
	public void showTop(View view){
		// The anchor view is used only to find the window to show in; the position comes from the
		// gravity and offsets.
		this.showAtLocation(view, Gravity.TOP|Gravity.CENTER, movex, movey);
	}
	
	/***
	 * 顶部显示，可启动动画
	 * @param view
	 * @param startAnim
	 */
	public void showTop(View view,boolean startAnim){
		if (startAnim&&loadingAnim!=null) {
			// Checking isRunning avoids restarting an animation that is already playing.
			if (!loadingAnim.isRunning()) {
				loadingAnim.start();
			}
		}
		
		this.showAtLocation(view, Gravity.TOP|Gravity.CENTER, movex, movey);
	}
	
	/***
	 * 居中显示，可启动动画
	 * @param view
	 * @param startAnim
	 */
	public void showCenter(View view,boolean startAnim){
		if (startAnim&&loadingAnim!=null) {
			if (!loadingAnim.isRunning()) {
				loadingAnim.start();
			}
		}
		this.showAtLocation(view, Gravity.CENTER, movex, movey);
	}
	
	public void startAnim(){
		loadingAnim.start();
	}
	
	public void setMessage(String message){
		if (messageText!=null&&!StringUtil.isEmpty(message)) {
			messageText.setText(message);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Null for an unknown type.
		if (loadingAnim!=null) {
			if (loadingAnim.isRunning()) {
				loadingAnim.stop();
			}
		}
	}


	public int getMovex() {
		return movex;
	}


	public void setMovex(int movex) {
		this.movex = movex;
	}


	public int getMovey() {
		return movey;
	}


	public void setMovey(int movey) {
		this.movey = movey;
	}
	
	

}
