package com.zentetec.more.utils;

/**
 * 
 * ===============================================
 * |_____链接回调方法类
 * ===============================================
 */
public interface HttpAsyncTask$ConnCallBack{
	void onSuccess(String result);
	void onProgress(Integer... params);
	/**
	 * HttpAsyncTask passes -1 for "ERROR" and 0 for "TIMEOUT".
	 */
	void onError(int index);
}
