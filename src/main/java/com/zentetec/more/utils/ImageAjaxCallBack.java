/*
 * Builds a Bitmap by encoding the response's string form as UTF-8 bytes and decoding those bytes.
 * It then passes the raw object and the bitmap to the activity with 321, and reports failures with
 * -1 and the message.
 */
package com.zentetec.more.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.UnsupportedEncodingException;

import net.tsz.afinal.http.AjaxCallBack;

final class ImageAjaxCallBack extends AjaxCallBack {
	private final int requestCode;
	private HttpClientUtil clientUtil;

	ImageAjaxCallBack(HttpClientUtil clientUtil,int code) {
		this.clientUtil = clientUtil;
		requestCode = code;
	}

	@Override
	public final void onSuccess(Object t) {
		super.onSuccess(t);
		try {
			// decodeByteArray returns null for bytes that are not a supported image, and that null
			// is passed on as it is.
			Bitmap bitmap = BitmapFactory.decodeByteArray(t.toString()
					.getBytes("UTF-8"), 0, t.toString().getBytes("UTF-8").length);
			if (clientUtil.activity != null) {
				clientUtil.activity.freshActivity(321, requestCode, t,clientUtil.bundle, bitmap);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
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
