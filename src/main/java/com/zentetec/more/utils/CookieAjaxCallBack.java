/*
 * Works like the activity callback, but on success it first copies the cookie store of FinalHttp's
 * DefaultHttpClient into the shared CookieStore, where finalPostDate and finalPostImage read it.
 */
package com.zentetec.more.utils;

import com.zentetec.more.basil.CookieStore;

import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.impl.client.DefaultHttpClient;

final class CookieAjaxCallBack extends AjaxCallBack {
	private final int requestCode;
	private HttpClientUtil clientUtil;

	CookieAjaxCallBack(HttpClientUtil clientUtil,int requestCode) {
		this.clientUtil = clientUtil;
		this.requestCode = requestCode;
	}

	@Override
	public final void onSuccess(Object t) {
		super.onSuccess(t);
		//这里设置cookie
		DefaultHttpClient client = (DefaultHttpClient) clientUtil.finalHttp.getHttpClient();
		CookieStore.getInstance().setCookie(client.getCookieStore());
		if (clientUtil.activity != null) {
			clientUtil.activity.freshActivity(321, requestCode, t, clientUtil.bundle);
		}
	}

	@Override
	public final void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		if (clientUtil.activity != null) {
			clientUtil.activity.freshActivity(-1, requestCode, strMsg, clientUtil.bundle);
		}
	}
}
