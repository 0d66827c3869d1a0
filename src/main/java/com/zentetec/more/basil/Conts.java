/*
 * Holds process-wide settings in static fields: the service base URL and the two Base64 RSA keys,
 * all empty until a caller sets them. It also holds the fixed endpoint paths. Because every field
 * is static, a value set by one screen or test stays in place for all later code in the process,
 * which is why the tests reset it afterwards. The path getters return constants and never depend
 * on the settings.
 */
package com.zentetec.more.basil;

/**
 * 托管系统的配置：服务地址、RSA密钥以及各接口路径。服务地址和密钥由调用方设置，设置前为空。
 */
public class Conts {
	//服务地址，如 http://127.0.0.1:8080
	private static String serviceUrl = "";
	//平台私钥（加签），Base64
	private static String mddPrivateKey = "";
	//托管方公钥（加密），Base64
	private static String mddPublicKey = "";
	//预设密保问题，第0项为未选择
	private static final String[] QUESTIONS = { "请选择密保问题", "您母亲的姓名是？", "您父亲的姓名是？",
			"您配偶的姓名是？", "您的出生地是？", "您小学的名称是？", "您最喜欢的颜色是？" };

	/**
	 * Returns an empty string, not null, before setServiceUrl is called; ControllerActivityTest
	 * shows ControllerActivity answering code 99 in that case.
	 */
	public static String getServiceUrl() {
		return serviceUrl;
	}

	public static void setServiceUrl(String serviceUrl) {
		Conts.serviceUrl = serviceUrl;
	}

	public static String getMddPrivateKey() {
		return mddPrivateKey;
	}

	public static void setMddPrivateKey(String mddPrivateKey) {
		Conts.mddPrivateKey = mddPrivateKey;
	}

	public static String getMddPublicKey() {
		return mddPublicKey;
	}

	public static void setMddPublicKey(String mddPublicKey) {
		Conts.mddPublicKey = mddPublicKey;
	}

	/**
	 * Returns the array itself, so a caller that writes into it changes the list everywhere. Index
	 * 0 is the prompt entry, not a question.
	 */
	public static String[] getQuestions() {
		return QUESTIONS;
	}

	//开户
	public static String getRegisterAction() {
		// Every path begins with "/" and is used relative to the service URL.
		return "/register/loanRegister.action";
	}

	//开户提交
	public static String getRegisterEnterAction() {
		return "/register/registerEnter.action";
	}

	//开户验证码（旧版开户页）
	public static String getSendRegisterCode() {
		return "/register/sendCode.action";
	}

	//开户提交（旧版开户页）
	public static String getRegisterAccount() {
		return "/register/registerAccount.action";
	}

	//绑定已有账户
	public static String getRegisterBind() {
		return "/register/registerBind.action";
	}

	//充值
	public static String getRechargeAction() {
		return "/recharge/loanRecharge.action";
	}

	//快捷支付银行列表
	public static String getFastBankAction() {
		return "/recharge/fastBank.action";
	}

	//快捷支付
	public static String getFastPayAction() {
		return "/recharge/fastPay.action";
	}

	//短信验证码
	public static String getSendMessageAction() {
		return "/recharge/sendMessage.action";
	}

	//代扣短信验证码
	public static String getSendDkmeassageAction() {
		return "/recharge/sendDkMessage.action";
	}

	//提现
	public static String getWidthdrawAction() {
		return "/withdraw/loanWithdraw.action";
	}

	//提现确认
	public static String getWidthdrawActionEnter() {
		return "/withdraw/withdrawEnter.action";
	}

	//转账
	public static String getTransferAction() {
		return "/transfer/loanTransfer.action";
	}

	//转账确认
	public static String getTransferEnterAction() {
		return "/transfer/transferEnter.action";
	}

	//授权
	public static String getAuthorizationAction() {
		return "/authorize/loanAuthorize.action";
	}

	//授权确认
	public static String getAuthorizationEnterAction() {
		return "/authorize/authorizeEnter.action";
	}

	//三合一
	public static String getThreeinoneAction() {
		return "/threeinone/loanThreeinone.action";
	}

	//三合一确认
	public static String getThreeinoneEnterAction() {
		return "/threeinone/threeinoneEnter.action";
	}

	//省份列表
	public static String getProvinceAction() {
		return "/area/province.action";
	}

	//城市列表
	public static String getCityAction() {
		return "/area/city.action";
	}

	//实名认证
	public static String getNameAuthAction() {
		return "/nameauth/nameAuth.action";
	}
}
