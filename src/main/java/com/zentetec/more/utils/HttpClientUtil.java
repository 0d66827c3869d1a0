/*
 * A singleton that helper classes share for their HTTP calls. The synchronous methods build a form
 * POST on BaseHttpClient and return a Bitmap or body text, marking failure with null or sentinel
 * strings. The finalPost methods post asynchronously through one FinalHttp, whose callbacks read
 * this object's activity and bundle only when the response arrives.
 */
package com.zentetec.more.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.basil.BaseHttpClient;
import com.zentetec.more.basil.Conts;
import com.zentetec.more.basil.CookieStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * ===============================================
 * |_____链接服务端工具类
 * ===============================================
 */
public class HttpClientUtil {
	/**
	 * Shared by every finalPost call and by CookieAjaxCallBack, which reads its HttpClient to
	 * capture cookies.
	 */
	FinalHttp finalHttp = new FinalHttp();
	
	private static HttpClientUtil instance;
	BaseActivity activity;
	Bundle bundle;
	
	private HttpClientUtil(){
	}
	
	public static HttpClientUtil getInstance(){
		if(instance==null){
			instance = new HttpClientUtil();
		}
		return instance;
	}
	
	public Bitmap getServiceImage(String url){
		// A null, blank or "null" url falls back to the fixed /merchant/checkCode.jsp path under
		// the service URL.
		if(StringUtil.isEmpty(url)){
			url = StringUtil.appendString(Conts.getServiceUrl(), "/merchant/checkCode.jsp");
		}
		HttpPost httpPost = new HttpPost(url);
		Bitmap bitmap;
		try {
			HttpResponse httpresponse = BaseHttpClient.getHttpClient().execute(httpPost);
			if (httpresponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = httpresponse.getEntity().getContent();
				bitmap = BitmapFactory.decodeStream(inputStream);
				// The stream is decoded fully before consumeContent releases the connection.
				httpresponse.getEntity().consumeContent();
				return bitmap;
			} else {
				// A non-200 response still has its entity consumed before it yields null.
				httpresponse.getEntity().consumeContent();
				return null;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns the body on HTTP 200 and ERROR on any other status, encoding error or protocol
	 * error. Any other IOException gives TIMEOUT. HttpAsyncTask depends on these two strings.
	 */
	public String postDote(String url,Map<String,String> params){
		HttpPost httpPost = new HttpPost(url);
		HttpClient httpClient = BaseHttpClient.getHttpClient();
		try {
			if (params != null) {
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				// Each map entry becomes one form field in the map's iteration order, and a null
				// map sends a POST with no body.
				for (String param : params.keySet()) {
					nameValuePairs.add(new BasicNameValuePair(param, params.get(param)));
				}
				// Values are URL-encoded as UTF-8; for example, a=1 b is sent as a=1+b.
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
			}
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				httpResponse.getEntity().consumeContent();
				return "ERROR";
			}else{
				return EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "ERROR";
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return "ERROR";
		} catch (IOException e) {
			e.printStackTrace();
			return "TIMEOUT";
		}
	}
	
	/**
	 * Uses the same flow with a client from the caller and a path that gets the service URL added.
	 * Status and protocol failures return null, and I/O errors still return TIMEOUT.
	 */
	public static String postDote(String servicePath,Map<String,String> params,HttpClient httpClient){
		System.out.println("test===>开始连接数据");
		String url = StringUtil.appendString(Conts.getServiceUrl(), servicePath);
		HttpPost httpPost = new HttpPost(url);
		System.out.println("url===>"+url);
		try {
			if (params != null) {
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				for (String param : params.keySet()) {
					// 参数值可能包含密码等敏感信息，不输出
					System.out.println(param+"----->***");
					nameValuePairs.add(new BasicNameValuePair(param, params.get(param)));
				}
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
			}
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				httpResponse.getEntity().consumeContent();
				return null;
			}
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return "TIMEOUT";
		}
	}
	//finalhttp方式
	public void finalNewPostDate(String url,Map<String,String> params,int code){
		url = StringUtil.appendString(Conts.getServiceUrl(), url);
		AjaxParams ajaxParams = new AjaxParams(params);
		// The saved cookies are not configured here, and CookieAjaxCallBack stores the client's
		// cookies after the response.
		finalHttp.post(url, ajaxParams, new CookieAjaxCallBack(this, code));
	}
	public void finalPostDate(String url,Map<String,String> params,int code){
		url = StringUtil.appendString(Conts.getServiceUrl(), url);
		AjaxParams ajaxParams = new AjaxParams(params);
		// Installs the cookies captured by CookieAjaxCallBack, so this request carries them.
		finalHttp.configCookieStore(CookieStore.getInstance().getCookie());
		finalHttp.post(url, ajaxParams, new ActivityAjaxCallBack(this,code));
	}
	public void finalPostImage(String url,int code){
		url = StringUtil.appendString(Conts.getServiceUrl(), url);
		finalHttp.configCookieStore(CookieStore.getInstance().getCookie());
		// Sends a POST with no parameters and hands the response to ImageAjaxCallBack.
		finalHttp.post(url,new ImageAjaxCallBack(this,code));
	}
	
	public BaseActivity getActivity() {
		return activity;
	}

	public void setActivity(BaseActivity activity) {
		this.activity = activity;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}
	
}
