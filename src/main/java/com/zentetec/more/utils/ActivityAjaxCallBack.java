/*
 * Relays a FinalHttp post's result to the activity held by the shared HttpClientUtil, with the
 * request code and bundle: success passes 321 and the response object, failure passes -1 and the
 * message.
 */
package com.zentetec.more.utils;

import net.tsz.afinal.http.AjaxCallBack;

final class ActivityAjaxCallBack extends AjaxCallBack {
	private final int requestCode;
	private HttpClientUtil clientUtil;

	ActivityAjaxCallBack(HttpClientUtil clientUtil,int code) {
		this.clientUtil = clientUtil;
		requestCode = code;
	}

	@Override
	public final void onSuccess(Object t) {
		super.onSuccess(t);
		// The activity is read when the response arrives, so a later setActivity redirects it, and
		// null drops the result.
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
