/*
 * Holds a bank card bind, unbind or query request, checks it, signs it and builds the map to send.
 * checkData() comes first. signData() returns a signature that the caller stores with
 * setSignData(), and constructTernData() then reads that field for SignInfo. The card number is
 * signed as plain text but sent only in RSA-encrypted form under the public key from Conts.
 */
package com.zentetec.more.bean;

import com.zentetec.more.basil.Conts;
import com.zentetec.more.utils.RSAUtil;
import com.zentetec.more.utils.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 绑卡信息
 */
public class TernData implements Serializable{

	//用户丁丁号:用户的平台丁丁号 
	private String mddid;
	//平台的平台丁丁流水号：平台自动生成的流水号
	private String platformmdd;
	//动作：1=绑卡，2=解绑卡，5=绑卡查询
	private int action;
	//银行卡号：构建数据时用RSA公钥加密
	private String cardno;
	//随机时间戳：由字母和数字组成的随机串，防止重复提交 
	private String randomTime;
    //备注1：
	private String remark1;
	//备注2
	private String remark2;
	//备注3
	private String remark3;
	//页面跳转的url 
	private String notifyurl; 
	//加密字符串
	private String signData;
	
	public String getMddid() {
		return mddid;
	}
	public void setMddid(String mddid) {
		this.mddid = mddid;
	}
	public String getPlatformmdd() {
		return platformmdd;
	}
	public void setPlatformmdd(String platformmdd) {
		this.platformmdd = platformmdd;
	}
	public int getAction() {
		return action;
	}
	public void setAction(int action) {
		this.action = action;
	}
	public String getCardno() {
		return cardno;
	}
	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
	public String getRandomTime() {
		return randomTime;
	}
	public void setRandomTime(String randomTime) {
		this.randomTime = randomTime;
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
	public String getNotifyurl() {
		return notifyurl;
	}
	public void setNotifyurl(String notifyurl) {
		this.notifyurl = notifyurl;
	}
	public String getSignData() {
		return signData;
	}
	public void setSignData(String signData) {
		this.signData = signData;
	} 
	
	/**
	 * 敏感数据校验
	 * @return
	 */
	public String checkData() {
	    //平台无效、数据有误等方面验证
		if(StringUtil.isEmpty(mddid))
			return "mddid";
		if(!StringUtil.isPlatform(platformmdd))
			return "platformmdd";
		// Only 1, 2 and 5 pass. 0, the default of an unset int, fails here.
		if(!(action==1||action==2||action==5))
			return "action";
		if(StringUtil.isEmpty(notifyurl))
			return "notifyurl";
		return null;
	}
	
	/**
	 * 签名
	 * @return
	 */
	public String signData() {
		// action is appended as its decimal digits, and an empty optional value adds nothing. For
		// example, mddid m, platformmdd p, action 5, no card or optional value and notifyurl u
		// gives mp5u.
		StringBuilder sb=new StringBuilder();
		sb.append(mddid)//用户的平台丁丁号.
		.append(platformmdd)//平台的平台丁丁流水号.
		.append(action);
		
		if(!StringUtil.isEmpty(cardno))
			sb.append(cardno);//银行卡号.
		if(!StringUtil.isEmpty(randomTime))
			sb.append(randomTime);//随机时间戳.
		if(!StringUtil.isEmpty(remark1))
			sb.append(remark1);//备注1.
		if(!StringUtil.isEmpty(remark2))
			sb.append(remark2);//备注2.
		if(!StringUtil.isEmpty(remark3))
			sb.append(remark3);//备注3.
		// Appended without a test, since checkData() has already rejected an empty value.
		sb.append(notifyurl);

		// The signature is returned, not stored in the signData field.
		return RSAUtil.getInstance().signData(sb.toString(), Conts.getMddPrivateKey());
	}

	
	/**
	 * 构建绑卡数据
	 * @return
	 */
	public Map constructTernData() {
		Map<String,String>ternData=new HashMap<String, String>();
		ternData.put("phone", "1");
		ternData.put("MoneymoremoreId", mddid);
		ternData.put("PlatformMoneymoremore", platformmdd);
		ternData.put("Action", String.valueOf(action));
		
		if(!StringUtil.isEmpty(cardno))
			ternData.put("CardNo", RSAUtil.getInstance().encryptData(cardno, Conts.getMddPublicKey()));//需要RSA加密
		if(!StringUtil.isEmpty(randomTime))
			ternData.put("RandomTimeStamp", randomTime);//随机时间戳.
		if(!StringUtil.isEmpty(remark1))
			ternData.put("Remark1", remark1);//备注1.
		if(!StringUtil.isEmpty(remark2))
			ternData.put("Remark2", remark2);//备注2.
		if(!StringUtil.isEmpty(remark3))
			ternData.put("Remark3", remark3);//备注3.
		ternData.put("NotifyURL", notifyurl);//页面跳转的url.
		// Null unless setSignData() stored the output of signData().
		ternData.put("SignInfo",signData);
		
		return ternData;
	}
}
