/*
 * Holds one user's account, security, loan, withdrawal and authorization values as plain fields,
 * reached only through getters and setters that do no validation or conversion. Amounts and most
 * status values are kept as Strings, while a few flags and types are ints that read as 0 until
 * set. The class implements Serializable without declaring serialVersionUID, so the runtime
 * derives one from the class structure, and adding, removing or retyping a field makes previously
 * serialized instances fail to deserialize. No field is transient, so both password fields and the
 * loan list are written along with everything else.
 */
package com.zentetec.more.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息 Bean
 */
public class User implements Serializable {
    /**
     * An int starts at 0, so a User whose id was never set reads as id 0 and can't be told apart
     * from a real 0.
     */
    private int id;
    private String name;// 用户名
    private String mddAccount;
    private String realname;// 真实姓名
    /**
     * Money values here and in fee, realAmount and sumAmount are plain Strings, so no parsing,
     * rounding or arithmetic happens in this class; any number format the caller stores comes back
     * unchanged.
     */
    private String amount;// 金额
    private String idcard;// 身份证号码
    private String platformAccount;
    private String recordId;// 流水号
    private String rid;
    /**
     * Raw List with no element type, so anything can be added without a compile-time check;
     * serializing a User throws NotSerializableException if any element is not Serializable.
     */
    private List loanList;
    /**
     * Kept apart from loanList: neither setter touches the other field, so the two can hold
     * different loans unless the caller keeps them in step.
     */
    private String loanjsonList;
    private String checkCodeURL;
    /**
     * An int rather than a boolean, so any number can be stored; 0 is what an unset value reads
     * as.
     */
    private int setupLoginPassword;

    /**
     * The card number is held as given, with no masking or format check.
     */
    private String cardNo;//银行卡号
    private String fee;//手续费
    private String realAmount;
    private String sumAmount;
    /**
     * Stored as a String, so an empty string and null are both possible and distinct.
     */
    private String cardId;//新卡id
    private String wid;
    private String bankName;

    // 安全信息部分
    private String email;// 邮箱
    /**
     * Stored as a String rather than a boolean, so callers must compare its text to learn the
     * state.
     */
    private String emailVerify;// 邮箱是否通过验证
    private String mobile;// 手机
    /**
     * Like emailVerify, a String, so it is whatever text was last set, or null.
     */
    private String questionVerify;// 是否设置问题
    /**
     * These three ints read as 0 until set, so 0 must be treated as a possible unset value.
     */
    private int flag;
    private int cardType;
    private int emailType;

    private String mid;

    // 借款部分
    private String mlrtId;
    /**
     * An int that reads as 0 when no loan type was set.
     */
    private int loanType;

    // 提现部分
    private String identificationNo;
    /**
     * An int that reads as 0 until set; msgurl is kept in a separate String with no link between
     * the two.
     */
    private int msgflag;
    private String msgurl;

    // 授权结果查询部分
    private String smid;
    /**
     * The authorization values are all Strings, so each open and close state is just stored text
     * with no type check.
     */
    private String authorizeOpened;
    private String authorizeOpen;
    private String authorizeClose;
    private String disclaimer;
    private String authorizeTypeOpen;
    private String authorizeTypeClose;

    /**
     * notifyURL, randomTimeStamp, the three remarks and signInfo are held as given; nothing here
     * computes or checks the signature.
     */
    private String notifyURL;
    private String randomTimeStamp;
    private String remark1;
    private String remark2;
    private String remark3;
    private String signInfo;

    private String companyName;
    /**
     * Existing per-field notes aside, these location and bank values carry no format rules in this
     * class.
     */
    private String platformName;// 平台名称
    private String accountType;// 账户类型
    private String bindType;
    private String cityInfo;
    private String branchBankName;
    private String remitState;

    /**
     * Held as an ordinary String field, so the value set here is kept in memory and included when
     * the object is serialized.
     */
    private String loginpsd;//登录密码
    private String paypsd;//支付密码

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLoanType() {
        return loanType;
    }

    public void setLoanType(int loanType) {
        this.loanType = loanType;
    }

    public String getMddAccount() {
        return mddAccount;
    }

    public void setMddAccount(String mddAccount) {
        this.mddAccount = mddAccount;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getPlatformAccount() {
        return platformAccount;
    }

    public void setPlatformAccount(String platformAccount) {
        this.platformAccount = platformAccount;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * mlrtId has two accessor pairs, this one and getMlrtid/setMlrtid; both read and write the
     * same field, so a write through either is seen by both.
     */
    public String getMlrtId() {
        return mlrtId;
    }

    public void setMlrtId(String mlrtId) {
        this.mlrtId = mlrtId;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    /**
     * Returns the stored list reference itself, so changes made to the returned list change this
     * User's list too.
     */
    public List getLoanList() {
        return loanList;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
     * that list show up here; null is accepted.
     */
    public void setLoanList(List loanList) {
        this.loanList = loanList;
    }

    public String getLoanjsonList() {
        return loanjsonList;
    }

    public void setLoanjsonList(String loanjsonList) {
        this.loanjsonList = loanjsonList;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(String realAmount) {
        this.realAmount = realAmount;
    }

    public String getSumAmount() {
        return sumAmount;
    }

    public void setSumAmount(String sumAmount) {
        this.sumAmount = sumAmount;
    }


    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }


    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailVerify() {
        return emailVerify;
    }

    public void setEmailVerify(String emailVerify) {
        this.emailVerify = emailVerify;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getQuestionVerify() {
        return questionVerify;
    }

    public void setQuestionVerify(String questionVerify) {
        this.questionVerify = questionVerify;
    }


    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getEmailType() {
        return emailType;
    }

    public void setEmailType(int emailType) {
        this.emailType = emailType;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getSmid() {
        return smid;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }

    public String getAuthorizeOpened() {
        return authorizeOpened;
    }

    public void setAuthorizeOpened(String authorizeOpened) {
        this.authorizeOpened = authorizeOpened;
    }

    public String getAuthorizeOpen() {
        return authorizeOpen;
    }

    public void setAuthorizeOpen(String authorizeOpen) {
        this.authorizeOpen = authorizeOpen;
    }

    public String getAuthorizeClose() {
        return authorizeClose;
    }

    public void setAuthorizeClose(String authorizeClose) {
        this.authorizeClose = authorizeClose;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public String getAuthorizeTypeOpen() {
        return authorizeTypeOpen;
    }

    public void setAuthorizeTypeOpen(String authorizeTypeOpen) {
        this.authorizeTypeOpen = authorizeTypeOpen;
    }

    public String getAuthorizeTypeClose() {
        return authorizeTypeClose;
    }

    public void setAuthorizeTypeClose(String authorizeTypeClose) {
        this.authorizeTypeClose = authorizeTypeClose;
    }

    public String getNotifyURL() {
        return notifyURL;
    }

    public void setNotifyURL(String notifyURL) {
        this.notifyURL = notifyURL;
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

    public String getSignInfo() {
        return signInfo;
    }

    public void setSignInfo(String signInfo) {
        this.signInfo = signInfo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public String getCityInfo() {
        return cityInfo;
    }

    public void setCityInfo(String cityInfo) {
        this.cityInfo = cityInfo;
    }

    public String getBranchBankName() {
        return branchBankName;
    }

    public void setBranchBankName(String branchBankName) {
        this.branchBankName = branchBankName;
    }

    public String getRemitState() {
        return remitState;
    }

    public void setRemitState(String remitState) {
        this.remitState = remitState;
    }

    public String getIdentificationNo() {
        return identificationNo;
    }

    public void setIdentificationNo(String identificationNo) {
        this.identificationNo = identificationNo;
    }

    /**
     * Same field as getMlrtId, differing only in letter case in the name.
     */
    public String getMlrtid() {
        return mlrtId;
    }

    /**
     * Writes the same field as setMlrtId; the parameter shadows the field, hence the this. prefix.
     */
    public void setMlrtid(String mlrtId) {
        this.mlrtId = mlrtId;
    }

    /**
     * Returns 0 when setSetupLoginPassword was never called.
     */
    public int getSetupLoginPassword() {
        return setupLoginPassword;
    }

    public void setSetupLoginPassword(int setupLoginPassword) {
        this.setupLoginPassword = setupLoginPassword;
    }

    public String getCheckCodeURL() {
        return checkCodeURL;
    }

    public void setCheckCodeURL(String checkCodeURL) {
        this.checkCodeURL = checkCodeURL;
    }

    public String getLoginpsd() {
        return loginpsd;
    }

    public void setLoginpsd(String loginpsd) {
        this.loginpsd = loginpsd;
    }

    public String getPaypsd() {
        return paypsd;
    }

    public void setPaypsd(String paypsd) {
        this.paypsd = paypsd;
    }

    public String getMsgurl() {
        return msgurl;
    }

    public void setMsgurl(String msgurl) {
        this.msgurl = msgurl;
    }

    public int getMsgflag() {
        return msgflag;
    }

    public void setMsgflag(int msgflag) {
        this.msgflag = msgflag;
    }
}
