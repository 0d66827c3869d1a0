/*
 * Runs HttpClientUtil against a PlatformServer started for each test, through the shared
 * BaseHttpClient, so cookies and connections carry over between calls within a test. The
 * synchronous calls, postDote and getServiceImage, are checked by their return values. The final*
 * calls and BaseThread report through the screen's onFresh, which Probe records and the tests wait
 * on. In each record the first field is 321 on success or -1 on failure, and the second is the
 * number passed to the call. tearDown stops the server and clears the statically held screen and
 * URL.
 */
package com.zentetec.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.basil.BaseHttpClient;
import com.zentetec.more.basil.BaseThread;
import com.zentetec.more.basil.Conts;
import com.zentetec.more.standin.PlatformServer;
import com.zentetec.more.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.params.ConnManagerParams;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** HttpClientUtil's public calls against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientUtilTest {
	private PlatformServer server;
	/**
	 * HttpClientUtil is a singleton, so the screen set on it would survive into the next test;
	 * tearDown clears it.
	 */
	private final HttpClientUtil util = HttpClientUtil.getInstance();

	/** The screen a calling app sets on HttpClientUtil: records each onFresh. */
	public static class Probe extends BaseActivity {
		/**
		 * Each entry reads "first second msg". extra keeps the first extra argument of the latest
		 * call, such as the Bitmap of an image request.
		 */
		final List<String> fresh = new ArrayList<String>();
		Object extra;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(new View(this));
		}

		@Override
		public void onFresh(int requestCode, int resultCode, String msg, Bundle bundle, Object... args) {
			fresh.add(requestCode + " " + resultCode + " " + msg);
			// args is null only when null is passed explicitly. A call with no extra arguments
			// gives an empty array, and args[0] would then throw.
			extra = args == null ? null : args[0];
		}

		@Override
		public void backKeyDown() {
		}
	}

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		// A reply left unread holds one of the shared client's two connections to the server; with
		// this bound the next post reports a failure after 5 s instead of waiting for ever.
		ConnManagerParams.setTimeout(BaseHttpClient.getHttpClient().getParams(), 5000);
	}

	@After
	public void tearDown() {
		server.stop();
		util.setActivity(null);
		Conts.setServiceUrl("");
	}

	/**
	 * Builds the form of a send-message request that carries a picture code.
	 */
	private static Map<String, String> sms(String code) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("accountName", PlatformServer.DEMO1_MOBILE);
		params.put("Code", code);
		return params;
	}

	private static Map<String, String> recharge() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cardNumber", PlatformServer.DEMO1_CARD);
		params.put("phoneNO", PlatformServer.DEMO1_MOBILE);
		return params;
	}

	/**
	 * Tests match this success field as a substring of the reply body.
	 */
	private static final String SENT = "\"sendState\":\"success\"";

	@Test
	public void postDoteBothFormsAnswerTheBody() {
		// The instance form takes a full URL. The static form gets only the path, so it relies on
		// the base URL in Conts that setUp puts in place and tearDown clears.
		String plain = util.postDote(server.url() + "/recharge/sendMessage.action", recharge());
		assertTrue(plain, plain.contains(SENT));
		String prefixed = HttpClientUtil.postDote("/recharge/sendMessage.action", recharge(), BaseHttpClient.getHttpClient());
		assertTrue(prefixed, prefixed.contains(SENT));
	}

	@Test
	public void serviceImageCodeCountsInTheSharedClientsSession() {
		// A null address fetches the picture from the current service.
		assertNotNull(util.getServiceImage(null));
		// A refreshed picture: its code is the one the session checks.
		assertNotNull(util.getServiceImage(null));
		// lastCode() returns the code of the most recent picture. It is accepted only because the
		// picture and this post share the client's cookie session.
		String body = HttpClientUtil.postDote("/register/sendMessage.action", sms(server.lastCode()), BaseHttpClient.getHttpClient());
		assertTrue(body, body.contains(SENT));
	}

	@Test
	public void serviceImageLoadedOnAThreadReachesTheScreen() {
		Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
		new BaseThread("", null, 100).start();
		TestSupport.waitFor(() -> probe.fresh.size() == 1);
		// 321 marks success and 100 is the number given to the thread. The message is null because
		// the picture arrives as the Bitmap in extra.
		assertEquals("321 100 null", probe.fresh.get(0));
		assertTrue(probe.extra instanceof Bitmap);
	}

	@Test
	public void finalPostsKeepTheCookieSessionAndAnswerOnFresh() {
		Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
		util.setActivity(probe);
		// finalNewPostDate opens a new session whose cookie, according to CookieStore's own
		// comment, is saved for the final posts that follow.
		util.finalNewPostDate("/merchant/checkCode.jsp", null, 1);
		// The wait matters: lastCode() must be read only after this session has fetched its
		// picture.
		TestSupport.waitFor(() -> probe.fresh.size() == 1);
		// The picture's code counts only in the session the first post opened.
		util.finalPostDate("/register/sendMessage.action", sms(server.lastCode()), 2);
		TestSupport.waitFor(() -> probe.fresh.size() == 2);
		util.finalPostImage("/merchant/checkCode.jsp", 3);
		TestSupport.waitFor(() -> probe.fresh.size() == 3);
		assertTrue(probe.fresh.get(0), probe.fresh.get(0).startsWith("321 1 "));
		// The "{" + SENT prefix shows that the reply body begins with the success field.
		assertTrue(probe.fresh.get(1), probe.fresh.get(1).startsWith("321 2 {" + SENT));
		assertTrue(probe.fresh.get(2), probe.fresh.get(2).startsWith("321 3 "));
	}

	@Test
	public void nonOkRepliesAndRefusedPostsAreReportedAsFailures() {
		Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
		util.setActivity(probe);
		// An unknown path fails in three different ways: the instance postDote returns "ERROR",
		// the static one returns null, and the image fetch returns null.
		assertEquals("ERROR", util.postDote(server.url() + "/no/such.action", recharge()));
		assertNull(HttpClientUtil.postDote("/no/such.action", recharge(), BaseHttpClient.getHttpClient()));
		assertNull(util.getServiceImage(server.url() + "/no/such.jsp"));
		// The failed replies leave the shared client usable.
		assertTrue(util.postDote(server.url() + "/recharge/sendMessage.action", recharge()).contains(SENT));
		// Refused final posts reach onFresh with -1, and the message carries the server's text for
		// the bad path.
		util.finalPostDate("/no/such.action", recharge(), 4);
		TestSupport.waitFor(() -> probe.fresh.size() == 1);
		assertEquals("-1 4 no such path: /no/such.action", probe.fresh.get(0));

		String url = server.url();
		// With the server stopped, connections are refused, and both postDote forms report that as
		// "TIMEOUT".
		server.stop();
		assertEquals("TIMEOUT", util.postDote(url + "/recharge/sendMessage.action", recharge()));
		assertEquals("TIMEOUT", HttpClientUtil.postDote("/recharge/sendMessage.action", recharge(), BaseHttpClient.getHttpClient()));
		assertNull(util.getServiceImage(null));
		util.finalNewPostDate("/merchant/checkCode.jsp", null, 5);
		TestSupport.waitFor(() -> probe.fresh.size() == 2);
		util.finalPostImage("/merchant/checkCode.jsp", 6);
		TestSupport.waitFor(() -> probe.fresh.size() == 3);
		// For final calls, the failure text reaches onFresh and names the refused address.
		assertTrue(probe.fresh.get(1), probe.fresh.get(1).startsWith("-1 5 Connection to " + url + " refused"));
		assertTrue(probe.fresh.get(2), probe.fresh.get(2).startsWith("-1 6 "));
	}
}
