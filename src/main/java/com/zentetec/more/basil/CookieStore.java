/*
 * Keeps one process-wide slot for the HTTP library's cookie store. getInstance is synchronized, so
 * only one instance is ever created, and the slot stays null until someone sets it.
 */
package com.zentetec.more.basil;

/**
 * 保存会话cookie的单例：finalNewPostDate成功后存入，之后的请求交给FinalHttp带上
 */
public class CookieStore {
	private static CookieStore instance;
	private org.apache.http.client.CookieStore cookie;

	private CookieStore() {
	}

	public static synchronized CookieStore getInstance() {
		if (instance == null) {
			instance = new CookieStore();
		}
		return instance;
	}

	/**
	 * Returns null until setCookie has been called.
	 */
	public org.apache.http.client.CookieStore getCookie() {
		return cookie;
	}

	public void setCookie(org.apache.http.client.CookieStore cookie) {
		this.cookie = cookie;
	}
}
