package com.zentetec.more.basil;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zentetec.more.utils.HttpClientUtil;

import java.util.Map;

import org.apache.http.client.HttpClient;

/**
 * 网络请求线程类
 */
public class BaseThread extends Thread {
    private String action;
    private Map    params;
    private Bundle bundle;
    /**
     * Defaults to 0. It is sent back as what, which freshActivity reads as resultCode.
     */
    private int    type;
    /**
     * The handler given to a constructor; null sends to BaseActivity.handler.
     */
    private Handler handler;
    
	public BaseThread(String action, Map params) {
		this.action=action;
		this.params=params;
	}
	
    public BaseThread(String action,Map params,int type){
    	this.action=action;
    	this.type=type;
    	this.params=params;
    }

	public BaseThread(Handler handler, Map params, HttpClient httpClient) {
		this.handler=handler;
		this.params=params;
	}
	
	public BaseThread(Handler handler, Map params) {
		this.handler=handler;
		this.params=params;
	}

	@Override
	public void run() {
			// type 100: load the image named by the "authimg" bundle entry (no bundle: checkCode.jsp),
			// sent back as what 100
			if(type==100){
				Bitmap bitmap= 
						HttpClientUtil.getInstance().getServiceImage(bundle==null?null:bundle.getString("authimg"));
				Message message=new Message();
				if(bitmap!=null){
					message.arg1=321;
					message.obj=bitmap;
					message.what=type;
				}
				else{
					message.arg1=-1;
				    message.what=type;
				}
				(handler!=null?handler:BaseActivity.handler).sendMessage(message);
				return;
			}
			String stringBack=
				HttpClientUtil.getInstance().postDote(action,params);
			System.out.println("service_data_result===>"+stringBack);
			Message msg=new Message();
			// A null or "TIMEOUT" response marks failure with -1; anything else is 321. obj still
			// carries the raw string.
			if(stringBack==null || "TIMEOUT".equals(stringBack)){
				msg.arg1=-1;
			}
			else
				msg.arg1=321;
			msg.obj=stringBack;
			msg.what=type;
			msg.setData(bundle);
			// Sent to the constructor's handler, or else through the static handler, so the result
			// reaches whichever activity was shown last.
			(handler!=null?handler:BaseActivity.handler).sendMessage(msg);
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle data) {
		this.bundle = data;
	}
	
}
