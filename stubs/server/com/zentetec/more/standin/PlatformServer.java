// A stand-in for the payment platform's server, written from the SDK's requests and parsers; it is
// not the real thing. It serves every path Conts names plus /register/sendMessage.action and
// /merchant/checkCode.jsp on 127.0.0.1, keeps everything in memory, and prints every image, SMS,
// voice and email code it issues (it stands in for the picture and the phone).
package com.zentetec.more.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * Start with {@code java com.zentetec.more.standin.PlatformServer <port>} (from the project
 * directory, so stubs/server/demo_*_key.txt are found) or in-process with {@link #start(int)}.
 *
 * Seeded demo data (see the DEMO constants):
 * - platform p1 ("演示平台", company "演示平台有限公司"); any other p+digits platform is accepted too.
 * - account m10001: 王明, id card 110101199001011234, mobile 13800000001, demo1@example.com,
 *   login login123, pay password pay123, balance 10000.00, name verified, platform user demo_user1
 *   on p1, saved card 6222000000001234 (bank 1, debit), authorization 1 (bidding) opened.
 * - account m10002: 李红, id card 110101199202022345, mobile 13900000002, demo2@example.com,
 *   login login456, pay password pay456, balance 500.00, not name verified, no card,
 *   platform user demo_user2 on p1.
 *
 * Error codes of its own (the screens name the others): 98 bad signature or undecryptable card
 * number, 40 unknown account, 41 malformed field, 42 unknown or used id (tempid, rid, wid, ids,
 * smid, sid).
 */
public final class PlatformServer {
	public static final String PLATFORM = "p1";
	public static final String PLATFORM_NAME = "演示平台";
	public static final String PLATFORM_COMPANY = "演示平台有限公司";

	public static final String DEMO1_ID = "m10001";
	public static final String DEMO1_ACCOUNT_NO = "60010001";
	public static final String DEMO1_NAME = "王明";
	public static final String DEMO1_IDCARD = "110101199001011234";
	public static final String DEMO1_MOBILE = "13800000001";
	public static final String DEMO1_EMAIL = "demo1@example.com";
	public static final String DEMO1_LOGIN_PASSWORD = "login123";
	public static final String DEMO1_PAY_PASSWORD = "pay123";
	public static final String DEMO1_PLATFORM_ACCOUNT = "demo_user1";
	public static final String DEMO1_BALANCE = "10000.00";
	public static final String DEMO1_CARD = "6222000000001234";
	public static final int DEMO1_CARD_BANK = 1;

	public static final String DEMO2_ID = "m10002";
	public static final String DEMO2_ACCOUNT_NO = "60010002";
	public static final String DEMO2_NAME = "李红";
	public static final String DEMO2_IDCARD = "110101199202022345";
	public static final String DEMO2_MOBILE = "13900000002";
	public static final String DEMO2_EMAIL = "demo2@example.com";
	public static final String DEMO2_LOGIN_PASSWORD = "login456";
	public static final String DEMO2_PAY_PASSWORD = "pay456";
	public static final String DEMO2_PLATFORM_ACCOUNT = "demo_user2";
	public static final String DEMO2_BALANCE = "500.00";

	static final int BAD_SIGN = 98;
	static final int NO_ACCOUNT = 40;
	static final int BAD_FIELD = 41;
	static final int EXPIRED = 42;

	// Bank list ids are among those JsonUtil.parseBank maps to pictures.
	private static final int[] QUICK_BANKS = { 1, 2, 3, 4, 5, 7, 8, 9, 10, 11, 12, 13 };
	private static final int[] REMIT_BANKS = { 1, 2, 3, 4, 5, 7, 8, 9, 10, 11, 12, 13, 15, 17, 18, 19, 20, 21,
			22, 23, 24, 25, 26, 27, 28, 29, 31, 32 };
	private static final String[][] PROVINCES = { { "北京", "11" }, { "上海", "31" }, { "浙江", "33" },
			{ "广东", "44" } };
	private static final Map<String, String[][]> CITIES = new HashMap<String, String[][]>();
	static {
		CITIES.put("11", new String[][] { { "北京", "1100" } });
		CITIES.put("31", new String[][] { { "上海", "3100" } });
		CITIES.put("33", new String[][] { { "杭州", "3301" }, { "宁波", "3302" }, { "温州", "3303" } });
		CITIES.put("44", new String[][] { { "广州", "4401" }, { "深圳", "4403" }, { "珠海", "4404" } });
	}
	private static final String[] AUTH_NAMES = { "无", "投标授权", "投资授权", "担保金代偿授权", "自动扣款授权",
			"债权转让授权", "复审授权", "自动还款扣款授权", "审核放款授权", "自动提现扣款授权" };
	private static final String MOBILE_RE = "^((13[0-9])|(145)|(147)|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$";

	private final HttpServer http;
	private final DemoKeys keys = new DemoKeys();
	private final SecureRandom random = new SecureRandom();
	private final List<Account> accounts = new ArrayList<Account>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<String, Op> ops = new HashMap<String, Op>();
	private int seq = 1000;
	private int cardSeq = 1;
	private volatile String lastCode;
	private volatile String lastRemitAmount;

	/** Codes issued to one cookie session. */
	private static final class Session {
		String imageCode;
		/** mobile or email -> last 6-digit code sent to it in this session. */
		final Map<String, String> codes = new HashMap<String, String>();
	}

	/** A pending operation, keyed by the id handed out (tempid, rid, wid, ids, smid). */
	private static final class Op {
		final String id;
		final String kind;
		final String recordId;
		final Map<String, String> f = new HashMap<String, String>();
		Account acct;
		List<Account> matches = new ArrayList<Account>();
		List<Map<String, String>> loans = new ArrayList<Map<String, String>>();

		Op(String id, String kind, String recordId) {
			this.id = id;
			this.kind = kind;
			this.recordId = recordId;
		}

		String get(String k) {
			String v = f.get(k);
			return v == null ? "" : v;
		}
	}

	/** One request: decoded form fields (query and body), its session, its Host header. */
	private record Req(Map<String, String> f, Session s, String host) {
		String get(String k) {
			String v = f.get(k);
			return v == null ? "" : v;
		}

		boolean has(String k) {
			return !empty(f.get(k));
		}
	}

	private record Reply(String type, byte[] body) {
	}

	private PlatformServer(int port) throws IOException {
		seed();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts the stand-in on 127.0.0.1; port 0 picks a free one. */
	public static PlatformServer start(int port) {
		try {
			PlatformServer server = new PlatformServer(port);
			log("platform stand-in on http://127.0.0.1:" + server.port() + " (demo accounts " + DEMO1_ID + " "
					+ DEMO1_MOBILE + " pay " + DEMO1_PAY_PASSWORD + ", " + DEMO2_ID + " " + DEMO2_MOBILE + " pay "
					+ DEMO2_PAY_PASSWORD + ", platform " + PLATFORM + ")");
			return server;
		} catch (IOException e) {
			throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
		}
	}

	public static void main(String[] args) {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The base URL to give Conts.setServiceUrl. */
	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last image, SMS, voice or email code issued, of any kind. */
	public String lastCode() {
		return lastCode;
	}

	/** The last remittance amount sent to a card for three-in-one flag 5 (what the bank statement shows). */
	public String lastRemitAmount() {
		return lastRemitAmount;
	}

	/** The live account with this MoneymoremoreId, mobile, email or id card, or null. */
	public synchronized Account account(String key) {
		return find(key);
	}

	/**
	 * A register tempid as loanRegister's flag 6 hands out, for screens started directly with a
	 * User (RegisterActivity: user.setRid(it)); registerAccount/registerEnter then open the account.
	 */
	public synchronized String registerTicket(String realName, String idCard, String loanPlatformAccount) {
		Op op = newOp("register");
		op.f.put("RealName", realName);
		op.f.put("IdentificationNo", idCard);
		op.f.put("LoanPlatformAccount", loanPlatformAccount);
		op.f.put("PlatformMoneymoremore", PLATFORM);
		return op.id;
	}

	/** The demo key as Base64 text: "private" (PKCS#8) or "public" (X.509). */
	public static String demoKey(String which) {
		return DemoKeys.text(which);
	}

	private void seed() {
		Account a = newAccount(DEMO1_ID, DEMO1_ACCOUNT_NO, DEMO1_NAME, DEMO1_IDCARD, DEMO1_MOBILE, DEMO1_EMAIL);
		a.loginPassword = DEMO1_LOGIN_PASSWORD;
		a.payPassword = DEMO1_PAY_PASSWORD;
		a.balance = new BigDecimal(DEMO1_BALANCE);
		a.nameVerified = true;
		a.platformAccounts.put(PLATFORM, DEMO1_PLATFORM_ACCOUNT);
		a.cards.add(new Account.Card(cardSeq++, DEMO1_CARD_BANK, DEMO1_CARD, DEMO1_MOBILE, 0));
		a.authorizations.add(1);
		Account b = newAccount(DEMO2_ID, DEMO2_ACCOUNT_NO, DEMO2_NAME, DEMO2_IDCARD, DEMO2_MOBILE, DEMO2_EMAIL);
		b.loginPassword = DEMO2_LOGIN_PASSWORD;
		b.payPassword = DEMO2_PAY_PASSWORD;
		b.balance = new BigDecimal(DEMO2_BALANCE);
		b.platformAccounts.put(PLATFORM, DEMO2_PLATFORM_ACCOUNT);
	}

	private Account newAccount(String mddId, String accountNo, String name, String idCard, String mobile, String email) {
		int n = accounts.size() + 1;
		Account a = new Account(n, mddId != null ? mddId : "m" + (10000 + n), accountNo != null ? accountNo
				: String.valueOf(60010000 + n));
		a.realName = name;
		a.idCard = idCard;
		a.mobile = mobile;
		a.email = email;
		accounts.add(a);
		return a;
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> f = new HashMap<String, String>();
			Json.form(ex.getRequestURI().getRawQuery(), f);
			InputStream in = ex.getRequestBody();
			Json.form(new String(in.readAllBytes(), StandardCharsets.UTF_8), f);
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			Reply reply;
			synchronized (this) {
				Session s = session(ex);
				reply = route(path, new Req(f, s, host == null ? "127.0.0.1:" + port() : host));
			}
			if (reply == null) {
				send(ex, 404, text("no such path: " + path));
			} else {
				send(ex, 200, reply);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			send(ex, 500, text("stand-in error: " + t));
		} finally {
			ex.close();
		}
	}

	private Session session(HttpExchange ex) {
		String cookies = ex.getRequestHeaders().getFirst("Cookie");
		if (cookies != null) {
			for (String c : cookies.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && "JSESSIONID".equals(kv[0]) && sessions.containsKey(kv[1]))
					return sessions.get(kv[1]);
			}
		}
		String id = Long.toHexString(random.nextLong() & Long.MAX_VALUE).toUpperCase();
		Session s = new Session();
		sessions.put(id, s);
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
		return s;
	}

	private static void send(HttpExchange ex, int status, Reply r) throws IOException {
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(status, r.body.length == 0 ? -1 : r.body.length);
		if (r.body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(r.body);
			}
		}
	}

	private static Reply text(String s) {
		return new Reply("text/plain;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static Reply json(Object o) {
		return new Reply("application/json;charset=UTF-8", Json.value(o).getBytes(StandardCharsets.UTF_8));
	}

	private static Reply result(int code, String message) {
		return json(new Json.Obj().put("ResultCode", code).put("Message", message));
	}

	private Reply route(String path, Req q) {
		switch (path) {
		case "/merchant/checkCode.jsp": return imageCode(q);
		case "/register/loanRegister.action": return register(q);
		case "/register/sendMessage.action":
		case "/register/sendCode.action": return registerSendCode(q);
		case "/register/registerEnter.action":
		case "/register/registerAccount.action": return registerEnter(q);
		case "/register/registerBind.action": return bind(q);
		case "/recharge/loanRecharge.action": return recharge(q);
		case "/recharge/fastBank.action": return fastBank(q);
		case "/recharge/sendMessage.action":
		case "/recharge/sendDkMessage.action": return sendMessage(q);
		case "/recharge/fastPay.action": return fastPay(q);
		case "/withdraw/loanWithdraw.action": return withdraw(q);
		case "/withdraw/withdrawEnter.action": return withdrawEnter(q);
		case "/transfer/loanTransfer.action": return transfer(q);
		case "/transfer/transferEnter.action": return transferEnter(q);
		case "/authorize/loanAuthorize.action": return authorize(q);
		case "/authorize/authorizeEnter.action": return authorizeEnter(q);
		case "/threeinone/loanThreeinone.action": return threeinone(q);
		case "/threeinone/threeinoneEnter.action": return threeinoneEnter(q);
		case "/area/province.action": return json(areaList(PROVINCES));
		case "/area/city.action": return json(areaList(CITIES.getOrDefault(q.get("cityId"), new String[0][])));
		case "/nameauth/nameAuth.action": return nameAuth(q);
		default: return null;
		}
	}

	// ---------------------------------------------------------------- codes

	private Reply imageCode(Req q) {
		String code = digits(4);
		q.s.imageCode = code;
		lastCode = code;
		log("image code: " + code);
		return new Reply("image/png", CodeImage.png(code, random));
	}

	private void issue(Session s, String target, String kind) {
		String code = digits(6);
		s.codes.put(target, code);
		lastCode = code;
		log(kind + " code for " + target + ": " + code);
	}

	private static boolean codeOk(Session s, String target, String code) {
		return !empty(code) && code.equals(s.codes.get(target));
	}

	private static Reply sent(String target) {
		return json(new Json.Obj().put("sendState", "success").put("sendResult", "验证码已发送至" + mask(target)));
	}

	private static Reply notSent(String why) {
		return json(new Json.Obj().put("sendState", "fail").put("sendResult", why));
	}

	/** Register SMS, voice (sendKind 02) or email code: checks the image code of the session. */
	private Reply registerSendCode(Req q) {
		String target = q.get("accountName").trim();
		String image = q.get("Code").trim();
		if (q.s.imageCode == null || !q.s.imageCode.equals(image))
			return notSent("图形验证码错误");
		if (target.contains("@")) {
			if (!isEmail(target))
				return notSent("邮箱格式错误");
			issue(q.s, target, "email");
		} else {
			if (!isMobile(target))
				return notSent("手机号码格式错误");
			issue(q.s, target, "02".equals(q.get("sendKind")) ? "voice" : "sms");
		}
		return sent(target);
	}

	/** Recharge, three-in-one and name-auth SMS code (SendMessage and SendDkmeassage). */
	private Reply sendMessage(Req q) {
		String card = q.get("cardNumber").replace(" ", "");
		String phone = q.get("phoneNO").trim();
		if (!card.matches("\\d{9,30}") || !isMobile(phone))
			return notSent("卡号或电话号码错误");
		if (q.has("rid") && !ops.containsKey(q.get("rid")))
			return notSent("充值信息已过期");
		issue(q.s, phone, "sms");
		return sent(phone);
	}

	// ---------------------------------------------------------------- register

	private Reply register(Req q) {
		Op op;
		if (q.has("SignInfo")) {
			String signed = "2" + cat(q, "AccountType", "Mobile", "Email", "RealName", "IdentificationNo",
					"LoanPlatformAccount", "PlatformMoneymoremore", "RandomTimeStamp", "Remark1", "Remark2", "Remark3",
					"NotifyURL");
			if (!keys.verify(signed, q.get("SignInfo")))
				return result(BAD_SIGN, "签名验证失败");
			op = newOp("register");
			for (String k : new String[] { "AccountType", "Mobile", "Email", "RealName", "IdentificationNo",
					"LoanPlatformAccount", "PlatformMoneymoremore", "NotifyURL" }) {
				op.f.put(k, q.get(k).trim());
			}
		} else if (q.has("sid")) {
			op = ops.get(q.get("sid"));
			if (op == null || !"register".equals(op.kind))
				return result(EXPIRED, "开户信息已过期,请重新开户");
			if (!op.get("sidsigninfo").equals(q.get("sidsigninfo")))
				return result(BAD_SIGN, "sid签名验证失败");
			op.f.put("RealName", q.get("RealName").trim());
			op.f.put("IdentificationNo", q.get("IdentificationNo").trim());
			op.f.put("Mobile", q.get("Mobile").trim());
			op.f.put("Email", "1".equals(q.get("issetemail")) ? "" : q.get("Email").trim());
		} else {
			return result(BAD_SIGN, "缺少签名信息");
		}
		String checkCodeUrl = "http://" + q.host + "/merchant/checkCode.jsp?tempid=" + op.id;
		Json.Obj r = new Json.Obj().put("tempid", op.id).put("SetupLoginPassword", 0)
				.put("CheckCodeURL", checkCodeUrl).put("LoanPlatformAccount", op.get("LoanPlatformAccount"))
				.put("EmailVerify", "2").put("QuestionVerify", "0");
		if (empty(op.f.get("RealName")) || empty(op.f.get("IdentificationNo")) || empty(op.f.get("Mobile"))) {
			String sidSign = keys.sign(op.id);
			op.f.put("sidsigninfo", sidSign);
			return json(r.put("flag", 7).put("sidsigninfo", sidSign));
		}
		Account byId = find(op.get("IdentificationNo"));
		Account byMobile = find(op.get("Mobile"));
		Account byEmail = empty(op.f.get("Email")) ? null : find(op.get("Email"));
		int flag;
		if (byId != null) {
			flag = 1;
		} else if (byMobile != null && byEmail != null) {
			flag = byMobile == byEmail ? 2 : 3;
		} else if (byMobile != null) {
			flag = 4;
		} else if (byEmail != null) {
			flag = 5;
		} else {
			flag = 6;
		}
		r.put("flag", flag);
		if (flag == 6) {
			op.matches.clear();
			return json(r.put("Email", op.get("Email")).put("IdentificationNo", op.get("IdentificationNo"))
					.put("Mobile", op.get("Mobile")).put("RealName", op.get("RealName")));
		}
		Set<Account> found = new LinkedHashSet<Account>();
		for (Account a : new Account[] { byId, byMobile, byEmail }) {
			// An account this platform already holds is not offered again; with none left the list is empty.
			if (a != null && !a.platformAccounts.containsKey(op.get("PlatformMoneymoremore")))
				found.add(a);
		}
		op.matches = new ArrayList<Account>(found);
		List<Json.Obj> bindList = new ArrayList<Json.Obj>();
		for (Account a : found) {
			bindList.add(new Json.Obj().put("MoneymoremoreId", a.mddId).put("MoneymoremoreAccount1", a.mobile)
					.put("MoneymoremoreAccount2", a.email == null ? "" : a.email)
					.put("baseId", String.valueOf(a.baseId)));
		}
		r.put("LoanRegisterBindList", bindList).put("mid", op.id);
		if (flag == 1) {
			r.put("RealName", byId.realName).put("idcardType", byId.accountType == 3 ? 1 : 0)
					.put("IdentificationNo", byId.idCard);
		} else {
			Account q1 = flag == 5 ? byEmail : byMobile;
			r.put("question1", q1.realName).put("question2", q1.accountType == 3 ? "2" : "1")
					.put("question3", q1.idCard);
			if (flag == 3) {
				r.put("answer1", byEmail.realName).put("answer2", byEmail.accountType == 3 ? "2" : "1")
						.put("answer3", byEmail.idCard);
			}
		}
		return json(r);
	}

	/** Register enter (RegisterFinishActivity) and register account (RegisterActivity). */
	private Reply registerEnter(Req q) {
		Op op = ops.get(q.get("tempid"));
		if (op == null || !"register".equals(op.kind))
			return result(EXPIRED, "开户信息已过期,请重新开户");
		if (q.s.imageCode == null || !q.s.imageCode.equals(q.get("Code").trim()))
			return result(32, "图形验证码错误");
		String mobile = q.get("Mobile").trim();
		if (!isMobile(mobile))
			return result(2, "手机号码错误");
		String email = q.get("Email").trim();
		boolean withEmail = !"1".equals(q.get("issetverifyemail")) && !email.isEmpty();
		if (withEmail && !isEmail(email))
			return result(3, "邮箱错误");
		String login = q.get("loginPassword");
		String pay = q.get("securityPassword");
		if (!isPassword(login) || !login.equals(q.get("loginPasswordRe")))
			return result(12, "登录密码错误");
		if (!isPassword(pay) || !pay.equals(q.get("securityPasswordRe")) || pay.equals(login))
			return result(13, "支付密码错误");
		boolean mobileTaken = find(mobile) != null;
		boolean emailTaken = withEmail && find(email) != null;
		if (mobileTaken && emailTaken) {
			return result(9, "手机和邮箱已存在");
		} else if (emailTaken) {
			return result(10, "邮箱已存在");
		} else if (mobileTaken) {
			return result(11, "手机号码已存在");
		}
		if (!codeOk(q.s, mobile, q.get("mobilecode").trim())
				|| withEmail && !codeOk(q.s, email, q.get("emailcode").trim())) {
			return result(22, "手机或邮箱验证码错误");
		}
		Account a = newAccount(null, null, op.get("RealName"), op.get("IdentificationNo"), mobile,
				withEmail ? email : "");
		a.accountType = "3".equals(op.get("AccountType")) ? 3 : 2;
		a.loginPassword = login;
		a.payPassword = pay;
		a.platformAccounts.put(op.get("PlatformMoneymoremore"), op.get("LoanPlatformAccount"));
		if (!"1".equals(q.get("issetquestion"))) {
			for (int i = 1; i <= 3; i++) {
				if (q.has("question" + i))
					a.questions.add(q.get("question" + i) + "=" + q.get("answer" + i));
			}
		}
		ops.remove(op.id);
		q.s.codes.remove(mobile);
		q.s.imageCode = null;
		log("opened account " + a.mddId + " (" + a.accountNo + ") for " + a.realName + " " + a.mobile);
		return json(new Json.Obj().put("ResultCode", 88).put("Message", "开户成功").put("MoneymoremoreId", a.mddId)
				.put("AccountNumber", a.accountNo));
	}

	private Reply bind(Req q) {
		Op op = ops.get(q.get("tempid"));
		if (op == null || !"register".equals(op.kind))
			return result(EXPIRED, "绑定信息已过期,请重新开户");
		Account a = find(q.get("bindId"));
		if (a == null || !a.mddId.equals(q.get("bindId")) || !String.valueOf(a.baseId).equals(q.get("mid"))
				|| !op.matches.contains(a)) {
			return result(NO_ACCOUNT, "绑定的账户不存在");
		}
		if (!a.payPassword.equals(q.get("password")))
			return result(13, "支付密码错误");
		a.platformAccounts.put(op.get("PlatformMoneymoremore"), op.get("LoanPlatformAccount"));
		ops.remove(op.id);
		log("bound " + a.mddId + " to " + op.get("PlatformMoneymoremore") + " user " + op.get("LoanPlatformAccount"));
		return json(new Json.Obj().put("ResultCode", 88).put("Message", "绑定成功").put("AccountNumber", a.accountNo)
				.put("MoneymoremoreId", a.mddId));
	}

	// ---------------------------------------------------------------- recharge

	private Reply recharge(Req q) {
		String signed = cat(q, "RechargeMoneymoremore", "PlatformMoneymoremore", "OrderNo", "Amount") + "2"
				+ cat(q, "FeeType", "RandomTimeStamp", "Remark1", "Remark2", "Remark3", "NotifyURL");
		if (!keys.verify(signed, q.get("SignInfo")))
			return result(BAD_SIGN, "签名验证失败");
		Account a = byMddId(q.get("RechargeMoneymoremore"));
		if (a == null)
			return result(NO_ACCOUNT, "充值账户不存在");
		BigDecimal amount = money(q.get("Amount"));
		if (amount == null || amount.signum() <= 0)
			return result(BAD_FIELD, "充值金额错误");
		Op op = newOp("recharge");
		op.acct = a;
		op.f.put("Amount", fmt(amount));
		op.f.put("OrderNo", q.get("OrderNo"));
		List<Json.Obj> cards = new ArrayList<Json.Obj>();
		for (Account.Card c : a.cards) {
			cards.add(new Json.Obj().put("id", c.id).put("bankId", String.valueOf(c.bankId))
					.put("bankCode", bankCode(c.bankId)).put("bankPicCode", String.valueOf(c.bankId))
					.put("bankName", bankName(c.bankId)).put("tailNo", c.tail()).put("cardNo", c.cardNo)
					.put("mobile", c.mobile));
		}
		return json(new Json.Obj().put("rid", op.id).put("RecordId", op.recordId).put("RealName", a.realName)
				.put("MoneymoremoreAccount", a.accountNo).put("Amount", fmt(amount)).put("IdentificationNo", a.idCard)
				.put("PlatformAccount", a.platformAccount(q.get("PlatformMoneymoremore"))).put("UsedCardList", cards));
	}

	private Reply fastBank(Req q) {
		StringBuilder sb = new StringBuilder();
		for (int id : "2".equals(q.get("act")) ? REMIT_BANKS : QUICK_BANKS) {
			sb.append(sb.length() == 0 ? "" : "|").append(id).append(',').append(bankName(id)).append(',')
					.append(bankCode(id));
		}
		return text(sb.toString());
	}

	private Reply fastPay(Req q) {
		Op op = ops.get(q.get("rid"));
		if (op == null || !"recharge".equals(op.kind) || q.has("RecordId") && !op.recordId.equals(q.get("RecordId")))
			return result(EXPIRED, "充值信息已过期");
		Reply bad = cardCheck(q, op.acct, QUICK_BANKS, true);
		if (bad != null)
			return bad;
		String cardNo = saveCard(q, op.acct);
		BigDecimal amount = new BigDecimal(op.get("Amount"));
		op.acct.balance = op.acct.balance.add(amount);
		ops.remove(op.id);
		String loanNo = "R" + (++seq);
		log("recharged " + fmt(amount) + " to " + op.acct.mddId + " from card " + mask(cardNo) + ", balance "
				+ fmt(op.acct.balance));
		return json(new Json.Obj().put("ResultCode", 88).put("Message", "充值成功").put("LoanNo", loanNo)
				.put("Amount", fmt(amount)).put("OrderNo", op.get("OrderNo")));
	}

	// ---------------------------------------------------------------- withdraw

	private Reply withdraw(Req q) {
		String cardNo = keys.decrypt(q.get("CardNo"));
		if (cardNo == null)
			return result(BAD_SIGN, "银行卡号解密失败");
		String signed = q.get("WithdrawMoneymoremore") + q.get("PlatformMoneymoremore") + q.get("OrderNo")
				+ q.get("Amount") + cat(q, "FeeQuota") + cardNo + q.get("CardType") + q.get("BankCode")
				+ cat(q, "BranchBankName") + q.get("Province") + q.get("City")
				+ cat(q, "RandomTimeStamp", "Remark1", "Remark2", "Remark3") + q.get("NotifyURL");
		if (!keys.verify(signed, q.get("SignInfo")))
			return result(BAD_SIGN, "签名验证失败");
		Account a = byMddId(q.get("WithdrawMoneymoremore"));
		if (a == null)
			return result(NO_ACCOUNT, "提现账户不存在");
		BigDecimal amount = money(q.get("Amount"));
		if (amount == null || amount.signum() <= 0)
			return result(BAD_FIELD, "提现金额错误");
		cardNo = cardNo.replace(" ", "");
		if (!cardNo.matches("\\d{9,30}"))
			return result(BAD_FIELD, "银行卡号错误");
		Account owner = cardOwner(cardNo);
		if (owner != null && owner != a)
			return result(26, "该银行卡已被其他账户绑定");
		BigDecimal fee;
		if (q.has("FeeQuota")) {
			fee = money(q.get("FeeQuota"));
			if (fee == null || fee.signum() < 0)
				return result(BAD_FIELD, "手续费错误");
		} else {
			fee = amount.multiply(new BigDecimal("0.005")).max(new BigDecimal("2"));
		}
		fee = fee.setScale(2, RoundingMode.HALF_UP);
		Account.Card saved = a.card(cardNo);
		int bankId = toInt(q.get("BankCode"));
		if (!isBank(bankId, REMIT_BANKS))
			bankId = saved != null ? saved.bankId : 0;
		Op op = newOp("withdraw");
		op.acct = a;
		op.f.put("Amount", fmt(amount));
		op.f.put("Fee", fmt(fee));
		op.f.put("CardNo", cardNo);
		op.f.put("BankId", String.valueOf(bankId));
		op.f.put("CardType", q.get("CardType"));
		op.f.put("FeePercent", q.has("FeeQuota") ? "" : "0.5");
		op.f.put("cardid", String.valueOf(saved != null ? saved.id : cardSeq++));
		return json(new Json.Obj().put("cardid", op.get("cardid")).put("wid", op.id).put("Amount", fmt(amount))
				.put("BankName", bankId == 0 ? "银行卡" : bankName(bankId)).put("CardNo", mask(cardNo))
				.put("Fee", fmt(fee)).put("MoneymoremoreAccount", a.accountNo)
				.put("PlatformAccount", a.platformAccount(q.get("PlatformMoneymoremore")))
				.put("RealAmount", fmt(amount)).put("RealName", a.realName).put("RecordId", op.recordId)
				.put("SumAmount", fmt(amount.add(fee))));
	}

	private Reply withdrawEnter(Req q) {
		Op op = ops.get(q.get("wid"));
		if (op == null || !"withdraw".equals(op.kind) || !op.get("cardid").equals(q.get("cardid")))
			return result(EXPIRED, "提现信息已过期");
		Account a = op.acct;
		if (!a.payPassword.equals(q.get("payPassword")))
			return result(9, "支付密码错误");
		BigDecimal amount = new BigDecimal(op.get("Amount"));
		BigDecimal fee = new BigDecimal(op.get("Fee"));
		if (a.balance.compareTo(amount.add(fee)) < 0)
			return result(7, "账户余额不足");
		a.balance = a.balance.subtract(amount.add(fee));
		if (a.card(op.get("CardNo")) == null) {
			a.cards.add(new Account.Card(toInt(op.get("cardid")), toInt(op.get("BankId")), op.get("CardNo"), a.mobile,
					toInt(op.get("CardType"))));
		}
		ops.remove(op.id);
		String loanNo = "W" + (++seq);
		log("withdrew " + fmt(amount) + " (fee " + fmt(fee) + ") from " + a.mddId + " to card " + mask(op.get("CardNo"))
				+ ", balance " + fmt(a.balance));
		return json(new Json.Obj().put("ResultCode", 88).put("Message", "提现成功").put("LoanNo", loanNo)
				.put("Amount", fmt(amount)).put("Fee", fmt(fee)).put("FeeWithdraws", fmt(fee))
				.put("FeePercent", op.get("FeePercent")).put("FreeLimit", "0.00"));
	}

	// ---------------------------------------------------------------- transfer

	private Reply transfer(Req q) {
		String raw = q.get("LoanJsonList");
		String list = raw.trim().startsWith("[") ? raw : Json.decode(raw);
		StringBuilder tail = new StringBuilder(q.get("PlatformMoneymoremore") + q.get("TransferAction")
				+ q.get("Action") + q.get("TransferType"));
		if (q.f.containsKey("NeedAudit"))
			tail.append(q.get("NeedAudit"));
		if (q.f.containsKey("DelayTransfer"))
			tail.append(q.get("DelayTransfer"));
		tail.append(cat(q, "RandomTimeStamp", "Remark1", "Remark2", "Remark3")).append(q.get("NotifyURL"));
		if (!keys.verify(list + tail, q.get("SignInfo")) && !keys.verify(raw + tail, q.get("SignInfo")))
			return result(BAD_SIGN, "签名验证失败");
		List<?> items;
		try {
			Object parsed = Json.parse(list);
			items = parsed instanceof List ? (List<?>) parsed : null;
		} catch (RuntimeException e) {
			items = null;
		}
		if (items == null || items.isEmpty())
			return result(BAD_FIELD, "划款信息格式错误");
		Op op = newOp("transfer");
		List<Json.Obj> loanList = new ArrayList<Json.Obj>();
		for (Object item : items) {
			if (!(item instanceof Map))
				return result(BAD_FIELD, "划款信息格式错误");
			Map<?, ?> m = (Map<?, ?>) item;
			Account out = byMddId(String.valueOf(m.get("LoanOutMoneymoremore")));
			Account in = byMddId(String.valueOf(m.get("LoanInMoneymoremore")));
			if (out == null || in == null) {
				return result(NO_ACCOUNT, "账户不存在: " + (out == null ? m.get("LoanOutMoneymoremore")
						: m.get("LoanInMoneymoremore")));
			}
			String amountText = m.get("Amount") == null ? "" : String.valueOf(m.get("Amount"));
			BigDecimal amount = money(amountText);
			String shown = amount == null ? amountText : fmt(amount);
			Map<String, String> loan = new HashMap<String, String>();
			loan.put("out", out.mddId);
			loan.put("in", in.mddId);
			loan.put("Amount", shown);
			op.loans.add(loan);
			loanList.add(new Json.Obj().put("Amount", shown).put("InAccount", in.accountNo).put("InMoneymoremore", in.mddId)
					.put("InName", in.realName).put("OutAccount", out.accountNo).put("OutMoneymoremore", out.mddId)
					.put("OutName", out.realName));
		}
		Account payer = byMddId(op.loans.get(0).get("out"));
		op.acct = payer;
		op.f.put("NeedAudit", q.get("NeedAudit"));
		op.f.put("DelayTransfer", q.get("DelayTransfer"));
		return json(new Json.Obj().put("ids", op.id).put("LoanList", loanList).put("LoanJsonList", raw)
				.put("MoneymoremoreAccount", payer.accountNo)
				.put("PlatformAccount", payer.platformAccount(q.get("PlatformMoneymoremore")))
				.put("RecordId", op.recordId));
	}

	private Reply transferEnter(Req q) {
		Op op = ops.get(q.get("ids"));
		if (op == null || !"transfer".equals(op.kind))
			return result(42, "转账信息已过期");
		if (!op.acct.payPassword.equals(q.get("payPassword")))
			return result(22, "支付密码错误");
		Map<String, BigDecimal> need = new HashMap<String, BigDecimal>();
		BigDecimal total = BigDecimal.ZERO;
		for (Map<String, String> loan : op.loans) {
			BigDecimal amount = money(loan.get("Amount"));
			if (amount == null || amount.signum() <= 0)
				return result(10, "金额不足: " + loan.get("Amount"));
			need.merge(loan.get("out"), amount, BigDecimal::add);
			total = total.add(amount);
		}
		for (Map.Entry<String, BigDecimal> e : need.entrySet()) {
			if (byMddId(e.getKey()).balance.compareTo(e.getValue()) < 0)
				return result(21, "账户可用余额不足");
		}
		boolean audit = "1".equals(op.get("NeedAudit"));
		boolean delay = "1".equals(op.get("DelayTransfer"));
		for (Map<String, String> loan : op.loans) {
			BigDecimal amount = money(loan.get("Amount"));
			Account out = byMddId(loan.get("out"));
			Account in = byMddId(loan.get("in"));
			out.balance = out.balance.subtract(amount);
			if (audit || delay) {
				in.frozen = in.frozen.add(amount);
			} else {
				in.balance = in.balance.add(amount);
			}
		}
		ops.remove(op.id);
		String loanNo = "T" + (++seq);
		log("transferred " + fmt(total) + " in " + op.loans.size() + " loan(s), loan no " + loanNo
				+ (delay ? ", frozen" : "") + (audit ? ", waiting for audit" : ""));
		if (!audit && !delay) {
			return json(new Json.Obj().put("ResultCode", 88).put("Message", "转账成功").put("Amount", fmt(total))
					.put("LoanNo", loanNo));
		}
		List<Json.Obj> parts = new ArrayList<Json.Obj>();
		if (delay) {
			parts.add(new Json.Obj().put("ResultCode", 88).put("Message", "资金已冻结,待解冻划款").put("Amount", fmt(total))
					.put("LoanNo", loanNo));
		}
		if (audit) {
			parts.add(new Json.Obj().put("Action", "1").put("ResultCode", "88").put("Message", "垫资待审核")
					.put("Amount", fmt(total)).put("LoanNo", loanNo));
		}
		return json(parts);
	}

	// ---------------------------------------------------------------- authorization

	private Reply authorize(Req q) {
		String signed = q.get("MoneymoremoreId") + q.get("PlatformMoneymoremore")
				+ cat(q, "AuthorizeTypeOpen", "AuthorizeTypeClose", "RandomTimeStamp", "Remark1", "Remark2", "Remark3")
				+ q.get("NotifyURL");
		if (!keys.verify(signed, q.get("SignInfo")))
			return result(BAD_SIGN, "签名验证失败");
		Account a = byMddId(q.get("MoneymoremoreId"));
		if (a == null)
			return result(NO_ACCOUNT, "授权账户不存在");
		TreeSet<Integer> open = authTypes(q.get("AuthorizeTypeOpen"));
		TreeSet<Integer> close = authTypes(q.get("AuthorizeTypeClose"));
		if (open == null || close == null)
			return result(BAD_FIELD, "授权类型错误");
		for (Integer t : open) {
			if (close.contains(t))
				return result(BAD_FIELD, "同一授权类型不能同时开启和关闭");
		}
		Op op = newOp("authorize");
		op.acct = a;
		for (String k : new String[] { "PlatformMoneymoremore", "AuthorizeTypeOpen", "AuthorizeTypeClose",
				"RandomTimeStamp", "Remark1", "Remark2", "Remark3" }) {
			op.f.put(k, q.get(k));
		}
		List<String> opened = new ArrayList<String>();
		for (int t = 1; t <= 3; t++)
			opened.add(AUTH_NAMES[t] + (a.authorizations.contains(t) ? "(已开启)" : "(未开启)"));
		return json(new Json.Obj().put("smid", op.id).put("LoanPlatformAccount", a.platformAccount(q.get("PlatformMoneymoremore")))
				.put("AuthorizeOpened", String.join("，", opened)).put("AuthorizeOpen", authNames(open))
				.put("AuthorizeClose", authNames(close))
				.put("Disclaimer", "开启授权后，" + PLATFORM_NAME + "可在授权范围内代您操作账户" + a.accountNo + "。")
				.put("AuthorizeTypeOpen", q.get("AuthorizeTypeOpen")).put("AuthorizeTypeClose", q.get("AuthorizeTypeClose"))
				.put("NotifyURL", q.get("NotifyURL")).put("RandomTimeStamp", q.get("RandomTimeStamp"))
				.put("Remark1", q.get("Remark1")).put("Remark2", q.get("Remark2")).put("Remark3", q.get("Remark3"))
				.put("SignInfo", q.get("SignInfo")).put("RecordId", op.recordId));
	}

	private Reply authorizeEnter(Req q) {
		Op op = ops.get(q.get("smid"));
		if (op == null || !"authorize".equals(op.kind))
			return result(EXPIRED, "授权信息已过期");
		Account a = op.acct;
		if (!a.payPassword.equals(q.get("payPassword")))
			return result(5, "支付密码错误");
		a.authorizations.addAll(authTypes(op.get("AuthorizeTypeOpen")));
		a.authorizations.removeAll(authTypes(op.get("AuthorizeTypeClose")));
		ops.remove(op.id);
		StringBuilder now = new StringBuilder();
		for (Integer t : a.authorizations)
			now.append(now.length() == 0 ? "" : "|").append(t);
		String type = now.length() == 0 ? "0" : now.toString();
		log("authorizations of " + a.mddId + " now " + type);
		String signed = a.mddId + op.get("PlatformMoneymoremore") + type + op.get("AuthorizeTypeOpen")
				+ op.get("AuthorizeTypeClose") + op.get("RandomTimeStamp") + op.get("Remark1") + op.get("Remark2")
				+ op.get("Remark3") + "88";
		return json(new Json.Obj().put("ResultCode", 88).put("Message", "授权成功").put("AuthorizeType", type)
				.put("AuthorizeTypeOpen", op.get("AuthorizeTypeOpen")).put("AuthorizeTypeClose", op.get("AuthorizeTypeClose"))
				.put("MoneymoremoreId", a.mddId).put("PlatformMoneymoremore", op.get("PlatformMoneymoremore"))
				.put("RandomTimeStamp", op.get("RandomTimeStamp")).put("Remark1", op.get("Remark1"))
				.put("Remark2", op.get("Remark2")).put("Remark3", op.get("Remark3")).put("SignInfo", keys.sign(signed)));
	}

	/** "1|2" to {1, 2}; "" to {}; null when any part is not 1 to 9. */
	private static TreeSet<Integer> authTypes(String s) {
		TreeSet<Integer> set = new TreeSet<Integer>();
		if (empty(s))
			return set;
		for (String p : s.split("\\|")) {
			int t = toInt(p.trim());
			if (t < 1 || t > 9)
				return null;
			set.add(t);
		}
		return set;
	}

	/** At most three entries joined by '，' (the screen has three slots), "无" when empty. */
	private static String authNames(Set<Integer> types) {
		List<String> names = new ArrayList<String>();
		for (Integer t : types)
			names.add(AUTH_NAMES[t]);
		if (names.isEmpty())
			return "无";
		if (names.size() > 3) {
			int n = names.size();
			names = new ArrayList<String>(names.subList(0, 2));
			names.add("等共" + n + "项");
		}
		return String.join("，", names);
	}

	// ---------------------------------------------------------------- three-in-one, name auth

	private Reply threeinone(Req q) {
		String cardNo = "";
		if (q.has("CardNo")) {
			cardNo = keys.decrypt(q.get("CardNo"));
			if (cardNo == null)
				return result(BAD_SIGN, "银行卡号解密失败");
		}
		String signed = q.get("MoneymoremoreId") + q.get("PlatformMoneymoremore") + q.get("Action")
				+ (empty(cardNo) ? "" : cardNo) + cat(q, "RandomTimeStamp", "Remark1", "Remark2", "Remark3")
				+ q.get("NotifyURL");
		if (!keys.verify(signed, q.get("SignInfo")))
			return result(BAD_SIGN, "签名验证失败");
		Account a = byMddId(q.get("MoneymoremoreId"));
		if (a == null)
			return result(NO_ACCOUNT, "账户不存在");
		String action = q.get("Action");
		if ("2".equals(action)) {
			Account.Card c = a.card(cardNo.replace(" ", ""));
			if (c == null)
				return result(24, "未找到要解绑的银行卡");
			a.cards.remove(c);
			log("unbound card " + mask(c.cardNo) + " from " + a.mddId);
			return result(88, "解绑成功: " + bankName(c.bankId) + "(尾号" + c.tail() + ")");
		}
		int flag;
		if (!a.nameVerified) {
			flag = 1;
		} else if (a.remit != null) {
			flag = 5;
		} else if ("5".equals(action)) {
			List<String> held = new ArrayList<String>();
			for (Account.Card c : a.cards)
				held.add(bankName(c.bankId) + "(尾号" + c.tail() + ")");
			return result(88, held.isEmpty() ? "未绑定银行卡" : "已绑定: " + String.join("，", held));
		} else {
			flag = 2;
		}
		Op op = newOp("tern");
		op.acct = a;
		op.f.put("flag", String.valueOf(flag));
		Json.Obj r = new Json.Obj().put("tempid", op.id).put("flag", flag).put("msgflag", flag == 5 ? 1 : 0)
				.put("CompanyName", platformCompany(q.get("PlatformMoneymoremore")))
				.put("PlatformName", platformName(q.get("PlatformMoneymoremore")))
				.put("LoanPlatformAccount", a.platformAccount(q.get("PlatformMoneymoremore")))
				.put("MoneymoremoreAccount", a.accountNo).put("RealName", a.realName).put("IdentificationNo", a.idCard)
				.put("AccountType", String.valueOf(a.accountType)).put("cardType", 1);
		if (flag == 5) {
			r.put("CardBindType", "2").put("BankName", bankName(a.remit.bankId)).put("CardNo", a.remit.cardNo)
					.put("CityInfo", a.remit.cityInfo).put("BranchBankName", a.remit.branch).put("remitState", "1");
		} else {
			r.put("CardBindType", "");
		}
		return json(r);
	}

	private Reply threeinoneEnter(Req q) {
		Op op = ops.get(q.get("tempid"));
		if (op == null || !"tern".equals(op.kind))
			return result(EXPIRED, "绑卡信息已过期");
		Account a = op.acct;
		int flag = toInt(op.get("flag"));
		if (flag == 5) {
			BigDecimal typed = money(q.get("Amount"));
			if (a.remit == null)
				return result(EXPIRED, "没有待确认的汇款");
			if (typed == null || typed.compareTo(a.remit.amount) != 0)
				return result(25, "汇款金额不正确");
			a.cards.add(new Account.Card(cardSeq++, a.remit.bankId, a.remit.cardNo, a.mobile, 0));
			String tail = a.cards.get(a.cards.size() - 1).tail();
			a.remit = null;
			ops.remove(op.id);
			log("remittance confirmed, card ..." + tail + " bound to " + a.mddId);
			return result(88, "绑卡成功,尾号" + tail);
		}
		boolean remit = flag == 2 && "2".equals(q.get("modifytype2"));
		Reply bad = cardCheck(q, a, remit ? REMIT_BANKS : QUICK_BANKS, !remit);
		if (bad != null)
			return bad;
		if (remit) {
			if (!q.has("Province") || !q.has("City") || !q.has("BranchBankName"))
				return result(BAD_FIELD, "请填写开户省市和支行");
			String cardNo = q.get("TxtCardNo").replace(" ", "");
			BigDecimal amount = new BigDecimal(1 + random.nextInt(99)).movePointLeft(2);
			a.remit = new Account.Remit(toInt(q.get("TxtBankCode")), cardNo, areaName(q.get("Province"), q.get("City")),
					q.get("BranchBankName"), amount);
			lastRemitAmount = fmt(amount);
			ops.remove(op.id);
			log("remitted " + fmt(amount) + " to card " + mask(cardNo) + " of " + a.mddId + " (confirm it with flag 5)");
			return result(88, "已向尾号" + cardNo.substring(cardNo.length() - 4) + "的银行卡汇入一笔小额款项,请查收后确认金额");
		}
		String cardNo = saveCard(q, a);
		ops.remove(op.id);
		if (flag == 1) {
			a.nameVerified = true;
			log("name check passed for " + a.mddId + " with card " + mask(cardNo));
			return result(88, "实名认证成功");
		}
		log("card " + mask(cardNo) + " bound to " + a.mddId);
		return result(88, "绑卡成功");
	}

	/** tempid: any id handed out for an account, or the account's MoneymoremoreId or mobile. */
	private Reply nameAuth(Req q) {
		String tempid = q.get("tempid");
		Op op = ops.get(tempid);
		Account a = op != null && op.acct != null ? op.acct : find(tempid);
		if (a == null)
			return result(EXPIRED, "认证信息不存在");
		Reply bad = cardCheck(q, a, REMIT_BANKS, true);
		if (bad != null)
			return bad;
		String cardNo = saveCard(q, a);
		a.nameVerified = true;
		if (op != null)
			ops.remove(op.id);
		log("name auth passed for " + a.mddId + " with card " + mask(cardNo));
		return json(new Json.Obj().put("ResultCode", "88").put("Message", "认证成功"));
	}

	/** Checks a posted card (TxtCardNo, TxtBankCode, Mobile, paycode) for account a; null when it passes. */
	private Reply cardCheck(Req q, Account a, int[] banks, boolean needCode) {
		String cardNo = q.get("TxtCardNo").replace(" ", "");
		Account owner = cardOwner(cardNo);
		if (!cardNo.matches("\\d{9,30}"))
			return result(BAD_FIELD, "银行卡号错误");
		if (!isBank(toInt(q.get("TxtBankCode")), banks))
			return result(31, "不支持该银行");
		if (needCode && !codeOk(q.s, q.get("Mobile").trim(), q.get("paycode").trim()))
			return result(22, "短信验证码错误");
		if (owner != null && owner != a)
			return result(26, "该银行卡已被其他账户绑定");
		return null;
	}

	/** Saves the posted card on a when new, forgets the SMS code used, returns the card number. */
	private String saveCard(Req q, Account a) {
		String cardNo = q.get("TxtCardNo").replace(" ", "");
		String mobile = q.get("Mobile").trim();
		q.s.codes.remove(mobile);
		if (a.card(cardNo) == null)
			a.cards.add(new Account.Card(cardSeq++, toInt(q.get("TxtBankCode")), cardNo, mobile, toInt(q.get("TxtCardType"))));
		return cardNo;
	}

	// ---------------------------------------------------------------- helpers

	private Op newOp(String kind) {
		String id = kind.substring(0, 1).toUpperCase() + (++seq) + digits(4);
		Op op = new Op(id, kind, "RD" + seq);
		ops.put(id, op);
		return op;
	}

	private Account find(String key) {
		if (empty(key))
			return null;
		for (Account a : accounts) {
			if (key.equals(a.mddId) || key.equals(a.mobile) || key.equals(a.idCard) || key.equals(a.email))
				return a;
		}
		return null;
	}

	private Account byMddId(String id) {
		return accounts.stream().filter(a -> a.mddId.equals(id)).findFirst().orElse(null);
	}

	private Account cardOwner(String cardNo) {
		return accounts.stream().filter(a -> a.card(cardNo) != null).findFirst().orElse(null);
	}

	private String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append(random.nextInt(10));
		return sb.toString();
	}

	/** Concatenates the non-empty values of these fields, as the data classes' sign methods do. */
	private static String cat(Req q, String... keys) {
		StringBuilder sb = new StringBuilder();
		for (String k : keys) {
			if (q.has(k))
				sb.append(q.get(k));
		}
		return sb.toString();
	}

	/** The SDK's StringUtil.isEmpty: null, blank or the text "null". */
	static boolean empty(String s) {
		return s == null || s.trim().isEmpty() || "null".equals(s.trim());
	}

	static boolean isMobile(String s) {
		return s != null && s.matches(MOBILE_RE);
	}

	static boolean isEmail(String s) {
		return s != null && s.matches("\\w+@(\\w+\\.)+[a-z]{2,3}");
	}

	static boolean isPassword(String s) {
		return s != null && s.matches("[0-9a-zA-Z]{6,}") && !s.matches("[0-9]+") && !s.matches("[a-zA-Z]+");
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static BigDecimal money(String s) {
		try {
			return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String fmt(BigDecimal d) {
		return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String mask(String s) {
		if (s.contains("@")) {
			int at = s.indexOf('@');
			return s.substring(0, Math.min(2, at)) + "***" + s.substring(at);
		}
		return s.length() <= 7 ? s : s.substring(0, 3) + "****" + s.substring(s.length() - 4);
	}

	private static boolean isBank(int id, int[] list) {
		return IntStream.of(list).anyMatch(b -> b == id);
	}

	static String bankName(int id) {
		return String.format("示例银行%02d", id);
	}

	static String bankCode(int id) {
		return String.format("DB%02d", id);
	}

	private static String platformName(String platform) {
		return PLATFORM.equals(platform) ? PLATFORM_NAME : "平台" + platform;
	}

	private static String platformCompany(String platform) {
		return PLATFORM.equals(platform) ? PLATFORM_COMPANY : "平台" + platform + "运营公司";
	}

	private static List<List<String>> areaList(String[][] rows) {
		return Stream.of(rows).map(r -> Arrays.asList(r[0], r[1])).collect(Collectors.toList());
	}

	private static String areaName(String province, String city) {
		String p = province;
		for (String[] r : PROVINCES) {
			if (r[1].equals(province))
				p = r[0];
		}
		String c = city;
		for (String[] r : CITIES.getOrDefault(province, new String[0][])) {
			if (r[1].equals(city))
				c = r[0];
		}
		return p + " " + c;
	}

	private static void log(String s) {
		System.out.println("[stand-in] " + s);
		System.out.flush();
	}
}
