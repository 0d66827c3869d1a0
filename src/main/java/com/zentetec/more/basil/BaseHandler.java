package com.zentetec.more.basil;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * 界面刷新Handler，将收到的消息交给当前activity的freshActivity方法处理
 */
public class BaseHandler extends Handler {
	/**
	 * Must be set before the first message arrives, or handleMessage fails.
	 */
	private BaseActivity activity;
	
	public BaseHandler(BaseActivity activity){
		this.activity=activity;
	}
	
	public BaseHandler(){
		
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Argument order matches freshActivity: arg1 is requestCode, what is resultCode, obj is
		// the message and data is the bundle. obj also goes on as the extra argument, where a loaded
		// bitmap (type 100) reaches onFresh as ConnectionHandler passes it, with no message.
		activity.freshActivity(msg.arg1,msg.what,msg.obj instanceof Bitmap?null:msg.obj,msg.getData(),msg.obj);
	}

	
	/**
	 * 获取当前activity类对象
	 * @return 活动界面类对象 
	 */
	public BaseActivity getActivity() {
		return activity;
	}

	public void setActivity(BaseActivity activity) {
		this.activity = activity;
	}
}
