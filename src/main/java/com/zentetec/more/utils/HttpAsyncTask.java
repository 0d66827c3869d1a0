/*
 * Runs a form POST in the background through HttpClientUtil.postDote and maps its string result to
 * a ConnCallBack on the main thread. ERROR becomes onError(-1), TIMEOUT becomes onError(0), and
 * any other value goes to onSuccess as the body.
 */
package com.zentetec.more.utils;

import android.os.AsyncTask;

import java.util.Map;

/**
 * ===============================================
 * |_____HTTP连接异步任务
 * ===============================================
 */
public class HttpAsyncTask extends AsyncTask<Object, Integer, String> {
	
	private ConnCallBack callBack;

	@Override
	protected String doInBackground(Object... params) {
		Map<String, String> param = null;
		// execute must be given the URL and then a map or null, because params[1] is read without
		// a length check and fewer arguments throw.
		if(params[1]!=null){
			param = (Map<String, String>)params[1];
		}
		return HttpClientUtil.getInstance().postDote(String.valueOf(params[0]), param);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A response body that is literally ERROR or TIMEOUT is also reported as a failure.
		if("ERROR".equals(result)){
			if(callBack!=null){
				callBack.onError(-1);
			}
		}else if("TIMEOUT".equals(result)){
			if(callBack!=null){
				callBack.onError(0);
			}
		}else{
			if(callBack!=null){
				callBack.onSuccess(result);
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if(callBack!=null){
			callBack.onProgress(values);
		}
	}

	public ConnCallBack getConnCallBack() {
		return callBack;
	}

	public void setConnCallBack(ConnCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * 
	 * ===============================================
	 * |_____链接回调方法类
	 * ===============================================
	 */
	public interface ConnCallBack{
		void onSuccess(String result);
		void onProgress(Integer... params);
		void onError(int index);
	}

}
