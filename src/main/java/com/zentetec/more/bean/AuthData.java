/*
 * Holds the fields of an authorization request, checks the required ones, signs them and packs
 * them into a key/value map. Call checkDate() first: signData() appends mddid, platformdd and
 * notifyURL without a test, and a null would add the text "null" to the signed string. signData()
 * only returns the signature. The caller must store it with setSignData(), because
 * constructAuthData() reads the signData field for SignInfo. The signed string and the map take
 * the optional fields under the same emptiness test, so both carry the same values.
 */
package com.zentetec.more.bean;

import com.zentetec.more.basil.Conts;
import com.zentetec.more.utils.RSAUtil;
import com.zentetec.more.utils.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AuthData implements Serializable{

	//平台丁丁号:授权用户的平台丁丁号
	private String mddid;
	//平台丁丁流水号：平台自动生成的流水号
	private String platformdd;
	//开启授权项目类型：授权项目开通类型，数值之间请用“|”连接 
	//1=投标授权  2=投资授权  3=担保金代偿授权  4=自动扣款授权  5=债权转让授权 
	//6=复审授权 7=自动还款扣款授权  8=审核放款授权 9=自动提现扣款授权
	//0=无任何开通业务，平台注册用户不能做任何需授权类交易。
	private String opentype;
	//关闭授权项目类型：授权项目关闭类型，数值之间请用“|”连接
	//1=投标授权  2=投资授权  3=担保金代偿授权8=审核放款授权 4=自动扣款授权 
	//5=债权转让授权6=复审授权 7=自动还款扣款授权 9=自动提现扣款授权
	private String closetype; 
	//随机数：由字母和数字组成的随机串，防止重复提交
	private String randomTime;
	//备注1
	private String remark1;
	//备注2
	private String remark2;
	//备注3
	private String remark3;
	//页面跳转的url 
	private String notifyURL;

	//加密字符串
	private String signData;
	
	public String getMddid() {
		return mddid;
	}
	public void setMddid(String mddid) {
		this.mddid = mddid;
	}
	public String getPlatformdd() {
		return platformdd;
	}
	public void setPlatformdd(String platformdd) {
		this.platformdd = platformdd;
	}
	public String getOpentype() {
		return opentype;
	}
	public void setOpentype(String opentype) {
		this.opentype = opentype;
	}
	public String getClosetype() {
		return closetype;
	}
	public void setClosetype(String closetype) {
		this.closetype = closetype;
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
	public String getNotifyURL() {
		return notifyURL;
	}
	public void setNotifyURL(String notifyURL) {
		this.notifyURL = notifyURL;
	}
	public String getSignData() {
		return signData;
	}
	public void setSignData(String signData) {
		this.signData = signData;
	}

	/**
	 * 检查页面请求数据
	 * @return
	 */
	public String checkDate() {
		// Tests mddid, platformdd, then notifyURL, and returns the name of the first empty one, or
		// null when all three are set. opentype, closetype and the other optional fields are not
		// checked.
		if (StringUtil.isEmpty(mddid)) {
			return "mddid";
		}
		if (StringUtil.isEmpty(platformdd)) {
			return "platformdd";
		}
		if (StringUtil.isEmpty(notifyURL)) {
			return "notifyURL";
		}
		return null;
	}

	/**
	 * 加签
	 * @return
	 */
	public String signData() {
		// Values are joined with no separator in a fixed order, and an empty optional field adds
		// nothing. For example, mddid m1, platformdd p2, opentype 1|2, no other optional value and
		// notifyURL u gives m1p21|2u.
		StringBuilder sb=new StringBuilder();
		sb.append(mddid)//用户的平台丁丁号.
		.append(platformdd);//平台的平台丁丁流水号.

		if(!StringUtil.isEmpty(opentype))
			sb.append(opentype);//开启授权项目类型，数值之间请用“|”连接.

		if(!StringUtil.isEmpty(closetype))
			sb.append(closetype);//关闭授权项目类型，数值之间请用“|”连接.
		if(!StringUtil.isEmpty(randomTime))
			sb.append(randomTime);//随机时间戳.
		if(!StringUtil.isEmpty(remark1))
			sb.append(remark1);//备注1.
		if(!StringUtil.isEmpty(remark2))
			sb.append(remark2);//备注2.
		if(!StringUtil.isEmpty(remark3))
			sb.append(remark3);//备注3.

		sb.append(notifyURL);//页面跳转的url.

		// The joined text is signed with the private key from Conts. The result is only returned,
		// not kept in this object.
		return RSAUtil.getInstance().signData(sb.toString(), Conts.getMddPrivateKey());
	}


	/**
	 * 构建授权的数据
	 * @return
	 */
	public Map constructAuthData() {
		// The map's key names differ from the field names. The fixed phone entry and the required
		// values are always put, and each optional value only when it is non-empty, matching the
		// tests in signData().
		Map<String,String>authorizeData=new HashMap<String, String>();
		authorizeData.put("phone", "1");
		authorizeData.put("MoneymoremoreId", mddid);
		authorizeData.put("PlatformMoneymoremore", platformdd);

		if(!StringUtil.isEmpty(opentype))
			authorizeData.put("AuthorizeTypeOpen", opentype);//开启授权项目类型，数值之间请用“|”连接.

		if(!StringUtil.isEmpty(closetype))
			authorizeData.put("AuthorizeTypeClose", closetype);//关闭授权项目类型，数值之间请用“|”连接.

		if(!StringUtil.isEmpty(randomTime))
			authorizeData.put("RandomTimeStamp", randomTime);//随机时间戳.
		if(!StringUtil.isEmpty(remark1))
			authorizeData.put("Remark1", remark1);//备注1.
		if(!StringUtil.isEmpty(remark2))
			authorizeData.put("Remark2", remark2);//备注2.
		if(!StringUtil.isEmpty(remark3))
			authorizeData.put("Remark3", remark3);//备注3.
		authorizeData.put("NotifyURL", notifyURL);//页面跳转的url.
		// This reads the stored field, so it is null unless setSignData() was called with the
		// output of signData().
		authorizeData.put("SignInfo",signData);


		return authorizeData;
	}
}
