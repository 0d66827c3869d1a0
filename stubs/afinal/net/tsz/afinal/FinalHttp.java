/*
 * Stand-in for the afinal library's FinalHttp, which no package registry serves. Written from
 * the SDK's own calls (HttpClientUtil, CookieAjaxCallBack): only the members they use. It really
 * posts, on a background thread, and calls back on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;

public class FinalHttp {
	private final DefaultHttpClient httpClient = threadSafeClient();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Every post runs on its own thread, so posts in flight at once each take a pooled connection. */
	private static DefaultHttpClient threadSafeClient() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return new DefaultHttpClient(new ThreadSafeClientConnManager(new BasicHttpParams(), registry), null);
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	public void configCookieStore(CookieStore cookieStore) {
		if (cookieStore != null)
			httpClient.setCookieStore(cookieStore);
	}

	public void post(String url, AjaxCallBack callBack) {
		post(url, null, callBack);
	}

	public void post(final String url, final AjaxParams params, final AjaxCallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpPost post = new HttpPost(url);
					if (params != null)
						post.setEntity(params.getEntity());
					HttpResponse response = httpClient.execute(post);
					final int status = response.getStatusLine().getStatusCode();
					final String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (status == 200)
								callBack.onSuccess(body);
							else
								callBack.onFailure(null, status, body);
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, 0, String.valueOf(e.getMessage()));
						}
					});
				}
			}
		}).start();
	}
}
