/*
 * Stand-in for the afinal library's AjaxCallBack, which no package registry serves: FinalHttp
 * calls one of these on the main thread with the reply body or the failure.
 */
package net.tsz.afinal.http;

public class AjaxCallBack {
	public void onSuccess(Object t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
