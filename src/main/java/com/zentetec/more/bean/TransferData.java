/*
 * Holds a fund transfer request whose transfer lines arrive as one JSON text, checks it, signs it
 * and builds the map to send. checkData() validates the request. signData() returns a signature
 * that the caller stores with setSignData(), and constructTransferData() reads that field for
 * SignInfo and URL-encodes the JSON in its copy. needAudit and delayTransfer are included whenever
 * they are not null, even when empty, while the other optional values must be non-empty.
 */
package com.zentetec.more.bean;

import com.zentetec.more.basil.Conts;
import com.zentetec.more.utils.RSAUtil;
import com.zentetec.more.utils.StringUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 划款接口
 */
public class TransferData implements Serializable{
 
	//划款信息：json数组形式提交：1、LoanOutMoneymoremore：出款人平台丁丁号。
	//2、LoanInMoneymoremore：入款人平台丁丁号。3、Amount: 出款金额，格式：元保留2位小数。
	//4、FullAmount：若借款订单有分润，且分润一起划转，填写该订单的借款总金额，格式：元保留2位小数。 
	//5、Remark1-3：备注，该字段会原样返回，根据业务需求自定义。
	//6、SubOrderNo:自定义子订单号，选填项。
	//7、Channel:转账渠道类型。
	//构建数据时会进行URL编码
	private String loanJsonList;
	//订单信息：平台订单号，平台内部唯一 
	private String platformdd;
	private int transferAction;//划款方式：1、2、3
	
	private int action;//动作
	
	private int transferType;//1=批量转账、2=全部转账
	
	//进行审核：当前填入该域的值为“1”时，转账后会出现垫资待审状态，由商家进行审核垫资
	private String needAudit;
	//延迟划转：当前填入该域的值为“1”时，要求转账后状态为冻结状态，需调 用独立的冻结转账解冻接口，进行解冻划款
	private String delayTransfer;
	//随机时间戳：由字母和数字组成的随机串，防止重复提交，此字段可不填
    private String randomTime;
	//备注1：该字段会原样返回
	private String remark1;
	//备注2
	private String remark2;
	//备注3
	private String remark3;
	//页面跳转的url 
	private String notifyurl; 
	//加密字符串
	private String signData;
	public String getLoanJsonList() {
		return loanJsonList;
	}
	public void setLoanJsonList(String loanJsonList) {
		this.loanJsonList = loanJsonList;
	}
	public String getPlatformdd() {
		return platformdd;
	}
	public void setPlatformdd(String platformdd) {
		this.platformdd = platformdd;
	}
	public int getTransferAction() {
		return transferAction;
	}
	public void setTransferAction(int transferAction) {
		this.transferAction = transferAction;
	}
	public int getAction() {
		return action;
	}
	public void setAction(int action) {
		this.action = action;
	}
	public int getTransferType() {
		return transferType;
	}
	public void setTransferType(int transferType) {
		this.transferType = transferType;
	}
	public String getNeedAudit() {
		return needAudit;
	}
	public void setNeedAudit(String needAudit) {
		this.needAudit = needAudit;
	}
	public String getDelayTransfer() {
		return delayTransfer;
	}
	public void setDelayTransfer(String delayTransfer) {
		this.delayTransfer = delayTransfer;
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
	 * 检查数据的完整性
	 * @return
	 */
	public String checkData() {
		// Returns the first failing field name, or null. It requires a non-empty JSON text, a
		// platformdd accepted by StringUtil.isPlatform, transferAction 1 to 3, action exactly 1
		// and transferType 1 or 2. Unset ints are 0 and fail. The JSON content itself is not
		// parsed.
		if(StringUtil.isEmpty(loanJsonList))//json不为空
			return "loanJsonList";
		if(!StringUtil.isPlatform(platformdd))
			return "platformdd";
		if(!(transferAction==1||transferAction==2||transferAction==3))
			return "transferAction";
		
		if(action!=1)
			return "action";
		if(!(transferType==1||transferType==2))
			return "transferType";
		
		// The name returned here is notifyURL, though the field is notifyurl.
		if(StringUtil.isEmpty(notifyurl))
			return "notifyURL";
		
		return null;
	}
	
	/**
	 * 签名
	 * @return
	 */
	public String signData() {
		// The ints are appended as decimal digits with no separators. For example, transferAction
		// 2, action 1 and transferType 1 add "211" after loanJsonList and platformdd. loanJsonList
		// is signed as the caller set it; only the map that constructTransferData() builds holds
		// the URL-encoded text.
		StringBuilder sb=new StringBuilder();
		sb.append(loanJsonList)//划款信息
		.append(platformdd)//平台丁丁流水号.
		.append(transferAction)//划款方式.
		.append(action)//动作
		.append(transferType);//划款类型
		
		// These two are tested against null only. An empty needAudit or delayTransfer passes, adds
		// nothing to the signed text and still puts an empty value in the map.
		if(null!=needAudit)
			sb.append(needAudit);//进行审核
		if(null!=delayTransfer)
			sb.append(delayTransfer);//延迟划转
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
	 * 构建的数据
	 * @return
	 */
	public Map constructTransferData() {
		Map<String,String> transferData=new HashMap<String, String>();
		transferData.put("phone", "1");

		// Starts as the raw text, so the map still gets a value if encoding throws.
		String encodedList=loanJsonList;
		try {
			// Encodes a copy: the field keeps the caller's text, so each call sends it encoded once.
			// URLEncoder throws NullPointerException on null, which checkData() rules out.
			encodedList=URLEncoder.encode(loanJsonList, "utf-8");
		} catch (UnsupportedEncodingException e) {
			// On failure the stack trace is printed and the unencoded text is sent. Every Java
			// platform must support UTF-8, so this branch is not reached in practice.
			e.printStackTrace();
		}
		transferData.put("LoanJsonList", encodedList);
		transferData.put("PlatformMoneymoremore", platformdd);
		transferData.put("TransferAction", String.valueOf(transferAction));
		transferData.put("Action", String.valueOf(action));
		transferData.put("TransferType", String.valueOf(transferType));
		
		// Uses the same null-only tests as signData(), so the map and the signed string agree on
		// which of these two values are present.
		if(null!=needAudit)
			transferData.put("NeedAudit", needAudit);
		if(null!=delayTransfer)
			transferData.put("DelayTransfer", delayTransfer);
		if(!StringUtil.isEmpty(randomTime))
			transferData.put("RandomTimeStamp", randomTime);
		if(!StringUtil.isEmpty(remark1))
			transferData.put("Remark1", remark1);
		if(!StringUtil.isEmpty(remark2))
			transferData.put("Remark2", remark2);
		if(!StringUtil.isEmpty(remark3))
			transferData.put("Remark3", remark3);
		
		transferData.put("NotifyURL", notifyurl);
		// Null unless setSignData() stored the output of signData().
		transferData.put("SignInfo",signData);
		
		return transferData;	
	}
}
