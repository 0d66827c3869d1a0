/*
 * A singleton that runs server calls off the main thread and reports each result to an activity
 * through freshActivity. connPost adds the service URL and runs an HttpAsyncTask whose callbacks
 * land here. connImage fetches a bitmap on a new thread and posts it through the handler. The
 * activity and request type are static, so results reach whichever activity and type were set
 * last.
 */
package com.zentetec.more.utils;

import android.os.Bundle;
import android.os.Handler;

import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.basil.Conts;

import java.util.Map;

/**
 * ===============================================
 * |_____接口调用工具类
 * |_____接口调用方式入口
 * ===============================================
 */
public class ConnectionUtil implements HttpAsyncTask.ConnCallBack{

	Handler handler = new ConnectionHandler(this);
	Bundle bundle;
	//当前调用的Activity
	static BaseActivity activity;
	static int type;
	
	private static ConnectionUtil instance;
	
	private ConnectionUtil(){
	}
	
	public static ConnectionUtil getInstance(BaseActivity activity){
		if(instance==null){
			instance = new ConnectionUtil();
		}
		// Rebinds the activity even when the instance already exists, so the latest caller
		// receives all later callbacks.
		ConnectionUtil.activity = activity;
		return instance;
	}
	
	public void connPost(String url,Map<String, String> params,int type){
		url = StringUtil.appendString(Conts.getServiceUrl(), url);
		ConnectionUtil.type = type;
		HttpAsyncTask task = new HttpAsyncTask();
		task.setConnCallBack(this);
		task.execute(url,params);
	}
	
	public void connImage(String url,int type){
		ConnectionUtil.type = type;
		Thread thread = new Thread(new ImageFetchTask(this,url));
		thread.start();
	}
	
	public void setBundle(Bundle bundle){
		this.bundle = bundle;
	}
	
	@Override
	public void onSuccess(String result) {

		activity.freshActivity(321,type, result, bundle);
	}
	
	@Override
	public void onProgress(Integer... params) {

		activity.freshActivity(2,type, params);
	}
	@Override
	public void onError(int index) {

		activity.freshActivity(-1,type, index);
	}
	
}
