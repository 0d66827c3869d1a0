/*
 * Collects an account registration request, signs it and packs it into a map. signParam() also
 * demands signInfo, so it passes only after signDate() has run and its result has been stored with
 * setSignInfo(). Every field, the required ones too, enters the signed string and the map only
 * when non-empty. The one exception is AccountType, which the map always holds. A fixed register
 * type of 2 leads the signed string and is sent as RegisterType.
 */
package com.zentetec.more.bean;

import com.zentetec.more.basil.Conts;
import com.zentetec.more.utils.BaseUtil;
import com.zentetec.more.utils.RSAUtil;
import com.zentetec.more.utils.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 注册接口的数据封装实体
 */
public class RegisterData implements Serializable{
	//账户类型：2 = 个人，3 = 企业
	private String accountType;
	//客户手机号
	private String mobile;
	//客户邮箱号
	private String email;
	//客户真实姓名
	private String realName;
	//客户身份证号
	private String identificationNo;
	//平台的会员名：填写各平台自己的用户名
	private String loanPlatAccount;
	//主动人流水号：主动人流水号为向托管开户的商户号，需以“P+商户号”的方式提交（必填）
	private String platAccount;
	//随机时间戳
	private String randomTimeStamp;
	//备注1
	private String remark1;
	//备注2
	private String remark2;
	//备注3
	private String remark3;
	//页面跳转的url 
	private String notifyURL;

	//加密字符串
	private String signInfo;
	public String getAccountType() {
		return accountType;
	}
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getIdentificationNo() {
		return identificationNo;
	}
	public void setIdentificationNo(String identificationNo) {
		this.identificationNo = identificationNo;
	}
	public String getLoanPlatAccount() {
		return loanPlatAccount;
	}
	public void setLoanPlatAccount(String loanPlatAccount) {
		this.loanPlatAccount = loanPlatAccount;
	}
	public String getPlatAccount() {
		return platAccount;
	}
	public void setPlatAccount(String platAccount) {
		this.platAccount = platAccount;
	}
	public String getRandomTimeStamp() {
		return randomTimeStamp;
	}
	public void setRandomTimeStamp(String randomTimeStamp) {
		this.randomTimeStamp = randomTimeStamp;
	}
	public String getRemark1() {
		return remark1;
	}
	public void setRemark1(String remark1) {
		this.remark1 = remark1;
	}
	public String getRemark2() {
		return remark2;
	}
	public void setRemark2(String remark2) {
		this.remark2 = remark2;
	}
	public String getRemark3() {
		return remark3;
	}
	public void setRemark3(String remark3) {
		this.remark3 = remark3;
	}
	public String getNotifyURL() {
		return notifyURL;
	}
	public void setNotifyURL(String notifyURL) {
		this.notifyURL = notifyURL;
	}
	
	public String getSignInfo() {
		return signInfo;
	}
	public void setSignInfo(String signInfo) {
		this.signInfo = signInfo;
	}
	/**
	 * 1、加签
	 * RegisterType注册方式
	 * 1=页面注册，2=页面注册并提交银行卡和地址，3=页面注册并提交银行卡和地址并开通授权（联动优势充值余额支付方式需要提供），4=转账注册
	 * @return
	 */
	public String signDate() {
		// Starts with the fixed register type so the signature covers it, and it must match the
		// RegisterType value in the map. For example, accountType 2, mobile 139 and only notifyURL
		// u after them gives 22139u.
		StringBuilder sb = new StringBuilder("2");//RegisterType
		if(!StringUtil.isEmpty(accountType))
			sb.append(accountType);//accountType账户类型：2 = 个人，3 = 企业
		if(!StringUtil.isEmpty(mobile))
			sb.append(mobile);//客户手机号
		if(!StringUtil.isEmpty(email))
			sb.append(email);//客户邮箱号
		if(!StringUtil.isEmpty(realName))
			sb.append(realName);
		if(!StringUtil.isEmpty(identificationNo))
			sb.append(identificationNo);
		if(!StringUtil.isEmpty(loanPlatAccount))
			sb.append(loanPlatAccount);
		if(!StringUtil.isEmpty(platAccount))
			sb.append(platAccount);
		if(!StringUtil.isEmpty(randomTimeStamp))
			sb.append(randomTimeStamp);
		if(!StringUtil.isEmpty(remark1))
			sb.append(remark1);
		if(!StringUtil.isEmpty(remark2))
			sb.append(remark2);
		if(!StringUtil.isEmpty(remark3))
			sb.append(remark3);
		if(!StringUtil.isEmpty(notifyURL))
			sb.append(notifyURL);

		return RSAUtil.getInstance().signData(sb.toString(), Conts.getMddPrivateKey());
	}
	/**
	 * 2、签到参数校验
	 *    加签之前需要对用户需要传送来的参数做检测
	 * @return
	 */
	public String signParam() {
		
		// Returns the name of the first invalid field, or null. platAccount alone is tested
		// against a pattern, BaseUtil.regexString with a lowercase p followed by one or more
		// digits, rather than for emptiness.
		if(StringUtil.isEmpty(loanPlatAccount))//平台的会员名：填写各平台自己的用户名
			return "loanPlatAccount";
		
		if(!BaseUtil.regexString(platAccount,"[p]{1}[0-9]+"))
			return "platAccount";
		if(StringUtil.isEmpty(notifyURL))
			return "notifyURL";
		// signInfo is set only through setSignInfo(), so this check fails until the signature from
		// signDate() has been stored.
		if(StringUtil.isEmpty(signInfo))
			return "signInfo";
		return null;
	}
	
	/**构建注册信息
	 * 
	 */
	public Map constructRegisterData() {
		Map<String,String>registerData=new HashMap<String, String>();
		registerData.put("phone", "1");
		// Must match the leading 2 in signDate().
		registerData.put("RegisterType", "2");
		// AccountType is put even when empty, as an empty string, while the signed string leaves
		// it out in that case.
		if(!StringUtil.isEmpty(accountType))
			registerData.put("AccountType", accountType);
		else
			registerData.put("AccountType", "");
		if(!StringUtil.isEmpty(mobile))
			registerData.put("Mobile", mobile);
		if(!StringUtil.isEmpty(email))
			registerData.put("Email", email);
		if(!StringUtil.isEmpty(realName))
			registerData.put("RealName", realName);
		if(!StringUtil.isEmpty(identificationNo))
			registerData.put("IdentificationNo", identificationNo);
		if(!StringUtil.isEmpty(loanPlatAccount))
			registerData.put("LoanPlatformAccount", loanPlatAccount);
		// platAccount goes out under the same key that the other request maps use for the platform
		// serial number.
		if(!StringUtil.isEmpty(platAccount))
			registerData.put("PlatformMoneymoremore", platAccount);
		if(!StringUtil.isEmpty(randomTimeStamp))
			registerData.put("RandomTimeStamp", randomTimeStamp);
		if(!StringUtil.isEmpty(remark1))
			registerData.put("Remark1", remark1);
		if(!StringUtil.isEmpty(remark2))
			registerData.put("Remark2", remark2);
		if(!StringUtil.isEmpty(remark3))
			registerData.put("Remark3", remark3);
		if(!StringUtil.isEmpty(notifyURL))
			registerData.put("NotifyURL", notifyURL);
		// A map built before the signature is stored has no SignInfo key at all.
		if(!StringUtil.isEmpty(signInfo))
			registerData.put("SignInfo", signInfo);
		
		return registerData;
	}

}
