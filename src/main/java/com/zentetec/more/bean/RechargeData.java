/*
 * Collects a recharge request, checks that its required fields are set, signs them and packs them
 * into a map to send. checkDate() names the first missing required field, signDate() builds and
 * signs the string, and constructRechargeData() builds the map. signDate() does not store its
 * result, so pass it to setSignDate() before constructRechargeData(), which reads the signDate
 * field for SignInfo. A fixed recharge type of 2 is signed and sent along with the fields.
 */
package com.zentetec.more.bean;

import com.zentetec.more.basil.Conts;
import com.zentetec.more.utils.RSAUtil;
import com.zentetec.more.utils.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 充值信息
 */
public class RechargeData implements Serializable{

	//充值丁丁号：充值人的平台丁丁号
	private String rechargemdd;
	//平台丁丁流水号：平台订单号，平台内部唯一
	private String platformdd;
	//本平台的流水号
	private String orderno;
	//本次充值金额：格式：元保留2位小数
	private String amount;
	//费用类型：1=从平台扣取 2=从用户的余额上收取
	private String feeType;
	//随机时间戳：由字母和数字组成的随机串，防止重复提交（非必填）
    private String randomTime;
	//备注1：
	private String remark1;
	//备注2
	private String remark2;
	//备注3
	private String remark3;
	//签名：以上字段加密之后得到的字符串
	private String signDate;
	//页面跳转的url 
	private String notifyURL;
	
	
	
	public String getRechargemdd() {
		return rechargemdd;
	}
	public void setRechargemdd(String rechargemdd) {
		this.rechargemdd = rechargemdd;
	}
	public String getPlatformdd() {
		return platformdd;
	}
	public void setPlatformdd(String platformdd) {
		this.platformdd = platformdd;
	}
	public String getOrderno() {
		return orderno;
	}
	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getFeeType() {
		return feeType;
	}
	public void setFeeType(String feeType) {
		this.feeType = feeType;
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
	public String getSignDate() {
		return signDate;
	}
	public void setSignDate(String signDate) {
		this.signDate = signDate;
	}
	
	public String getNotifyURL() {
		return notifyURL;
	}
	public void setNotifyURL(String notifyURL) {
		this.notifyURL = notifyURL;
	}
	
	
	
	/**
	 * 签名
	 * @return
	 */
	public String signDate() {
		// Every field here, required ones included, is appended only when non-empty, so the order
		// below fixes the signed layout. For example, rechargemdd r, platformdd p, orderno o,
		// amount 10.00, feeType 1, no optional value and notifyURL u gives rpo10.0021u.
		StringBuilder sb=new StringBuilder();
		if(!StringUtil.isEmpty(rechargemdd))
			sb.append(rechargemdd);
		if(!StringUtil.isEmpty(platformdd))
			sb.append(platformdd);
		if(!StringUtil.isEmpty(orderno))
			sb.append(orderno);
		if(!StringUtil.isEmpty(amount))
			sb.append(amount);
		// The constant sits between amount and feeType and must match the RechargeType value put
		// in the map.
		sb.append(2);//充值类型固定为2
        if(!StringUtil.isEmpty(feeType))
        	sb.append(feeType);
        if(!StringUtil.isEmpty(randomTime))
        	sb.append(randomTime);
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
	 * 检测数据完整性
	 * @return
	 */
	public String checkDate() {
		// Checks rechargemdd, platformdd, orderno, amount, feeType and notifyURL in that order and
		// returns the name of the first empty one, reporting orderno as OrderNo. Null means all
		// are set. The amount format and the feeType value are not checked.
		if (StringUtil.isEmpty(rechargemdd)) {
			return "rechargemdd";
		}
		if (StringUtil.isEmpty(platformdd)) {
			return "platformdd";
		}
		if (StringUtil.isEmpty(orderno)) {
			return "OrderNo";
		}
		if (StringUtil.isEmpty(amount)) {
			return "amount";
		}
		if (StringUtil.isEmpty(feeType)) {
			return "feeType";
		}
		if (StringUtil.isEmpty(notifyURL)) {
			return "notifyURL";
		}
		return null;
	}
	
	
	/**
	 * 构建充值数据
	 * @return
	 */
	public Map constructRechargeData() {
		// Required values are put even when empty or null. Only the four optional ones are skipped
		// when empty.
		Map<String,String>rechargeData=new HashMap<String, String>();
		rechargeData.put("phone", "1");
		rechargeData.put("RechargeMoneymoremore", rechargemdd);
		rechargeData.put("PlatformMoneymoremore", platformdd);
		rechargeData.put("OrderNo", orderno);//本平台的流水号.
		rechargeData.put("Amount",amount);//充值金额.
		rechargeData.put("RechargeType","2");//充值类型
		rechargeData.put("FeeType",feeType);//费用类型
		//非必填参数
		if(!StringUtil.isEmpty(randomTime))
			rechargeData.put("RandomTimeStamp", randomTime);//随机时间戳.
		if(!StringUtil.isEmpty(remark1))
			rechargeData.put("Remark1", remark1);//备注1.
		if(!StringUtil.isEmpty(remark2))
			rechargeData.put("Remark2", remark2);//备注2.
		if(!StringUtil.isEmpty(remark3))
			rechargeData.put("Remark3", remark3);//备注3.
		rechargeData.put("NotifyURL", notifyURL);//页面跳转的url.
		// This is the signDate field, not the method, so it holds whatever setSignDate() stored.
		rechargeData.put("SignInfo",signDate);
		return rechargeData;
	}

}
