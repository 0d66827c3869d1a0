/*
 * Collects the parameters of one withdrawal request, checks that the required ones are present,
 * signs them and turns them into a request map. The calls have an order: checkDate first, then
 * signData, then setSignDate with the value signData returns, and only then constructWithdrwaData.
 * signData also replaces cardno with its encrypted form, so the signature covers the plain card
 * number while the map carries the encrypted one. Optional string fields are skipped in the signed
 * text and left out of the map under the same emptiness test, so both carry the same fields.
 */
package com.zentetec.more.bean;

import com.zentetec.more.basil.Conts;
import com.zentetec.more.utils.RSAUtil;
import com.zentetec.more.utils.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 提现 需要的参数
 */
public class WithdrawData implements Serializable {
    private String withdrawnum;// 提现流水号 必填
    private String platformmdd;
    private String orderno;// 订单号 必填
    private String amount;// 提现金额 必填
    private String feequota;// 手续费额度 非必填
    private String cardno;// 提现银行卡卡号 必填
    /**
     * checkDate accepts only 0 or 1 here; any other number is reported as the "cardtype" error.
     */
    private int cardtype;// 提现银行卡卡类型 必填
    private int bankCode;// 银行码
    private String branchBankName;// 支行名称 非必填
    /**
     * province, city and bankCode are ints, so they are always signed and sent, as "0" when never
     * set.
     */
    private int province;// 省份 非必填
    private int city;// 城市 非必填
    private String randomTime;// 毫秒级时间戳 非必填
    private String remark1;// 非必填
    private String remark2;// 非必填
    private String remark3;// 非必填
    private String notifyURL;// 通知地址 必填
    /**
     * Filled only through setSignDate; signData returns a signature but does not store it here.
     */
    private String signDate;// 加签结果

    public String getWithdrawnum() {
        return withdrawnum;
    }

    public void setWithdrawnum(String withdrawnum) {
        this.withdrawnum = withdrawnum;
    }

    public String getPlatformmdd() {
        return platformmdd;
    }

    public void setPlatformmdd(String platformmdd) {
        this.platformmdd = platformmdd;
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

    public String getFeequota() {
        return feequota;
    }

    public void setFeequota(String feequota) {
        this.feequota = feequota;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public int getCardtype() {
        return cardtype;
    }

    public void setCardtype(int cardtype) {
        this.cardtype = cardtype;
    }

    public int getBankCode() {
        return bankCode;
    }

    public void setBankCode(int bankCode) {
        this.bankCode = bankCode;
    }

    public String getBranchBankName() {
        return branchBankName;
    }

    public void setBranchBankName(String branchBankName) {
        this.branchBankName = branchBankName;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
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

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    /**
     * Returns the name of the first missing or invalid required field, or null when all pass,
     * checking in a fixed order. For example, with withdrawnum set but platformmdd empty it
     * returns "platformmdd" without looking at later fields. Optional fields are not checked.
     */
    public String checkDate() {
        if (StringUtil.isEmpty(withdrawnum)) {
            return "withdrawnum";
        }

        if (StringUtil.isEmpty(platformmdd)) {
            return "platformmdd";
        }

        if (StringUtil.isEmpty(orderno)) {
            return "orderno";
        }

        if (StringUtil.isEmpty(amount)) {
            return "amount";
        }

        if (StringUtil.isEmpty(cardno)) {
            return "cardno";
        }

        if (cardtype != 0 && cardtype != 1) {
            return "cardtype";
        }

        if (StringUtil.isEmpty(notifyURL)) {
            return "notifyURL";
        }

        return null;
    }

    /**
     * Builds one string from the fields in a fixed order and returns its signature made with
     * RSAUtil and the key from Conts.getMddPrivateKey. Example: withdrawnum "W1", platformmdd "P",
     * orderno "O", amount "10", no fee, cardno "6222", cardtype 0, bankCode 1, province 0, city 0,
     * no optionals, notifyURL "u" gives "W1PO1062220100u". StringBuilder appends a null String as
     * "null", so run checkDate first.
     */
    public String signData() {
        StringBuilder str = new StringBuilder();
        str.append(withdrawnum).append(platformmdd).append(orderno).append(amount);
        // Optional strings are appended only when non-empty, with no separator, so the empty cases
        // add nothing to the signed text.
        if (!StringUtil.isEmpty(feequota)) {
            str.append(feequota);
        }
        // The plain card number is appended before cardno is overwritten with its encrypted form;
        // calling signData a second time would sign and re-encrypt the already encrypted value.
        str.append(cardno);
        // 加密卡号
        setCardno(RSAUtil.getInstance().encryptData(cardno,
                Conts.getMddPublicKey()));
        // Ints append as decimal digits, for example cardtype 1 and bankCode 3 add "13".
        str.append(cardtype).append(bankCode);
        if (!StringUtil.isEmpty(branchBankName)) {
            str.append(branchBankName);
        }
        str.append(province).append(city);
        if (!StringUtil.isEmpty(randomTime)) {
            str.append(randomTime);
        }
        if (!StringUtil.isEmpty(remark1)) {
            str.append(remark1);
        }
        if (!StringUtil.isEmpty(remark2)) {
            str.append(remark2);
        }
        if (!StringUtil.isEmpty(remark3)) {
            str.append(remark3);
        }
        // notifyURL is always last in the signed string.
        str.append(notifyURL);
        return RSAUtil.getInstance().signData(str.toString(),
                Conts.getMddPrivateKey());
    }

    /**
     * Returns a map of String values keyed by request parameter name; call it after signData and
     * setSignDate so CardNo is encrypted and SignInfo is not null.
     */
    public Map constructWithdrwaData() {
        Map map = new HashMap();
        // The "phone" entry is always "1" and is not part of the signed string.
        map.put("phone", "1");
        map.put("WithdrawMoneymoremore", withdrawnum);
        map.put("PlatformMoneymoremore", platformmdd);
        map.put("OrderNo", orderno);
        map.put("Amount", amount);
        // Each optional key is present only when its field is non-empty, the same test signData
        // uses.
        if (!StringUtil.isEmpty(feequota)){
            // 没有手续费时不传这个数据
            map.put("FeeQuota", feequota);
        }
        map.put("CardNo", cardno);
        // Int fields go through String.valueOf, so 0 is sent as "0".
        map.put("CardType", String.valueOf(cardtype));
        map.put("BankCode", String.valueOf(bankCode));
        if (!StringUtil.isEmpty(branchBankName)) {
            map.put("BranchBankName", branchBankName);
        }
        map.put("Province", String.valueOf(province));
        map.put("City", String.valueOf(city));
        if (!StringUtil.isEmpty(randomTime)) {
            map.put("RandomTimeStamp", randomTime);
        }
        if (!StringUtil.isEmpty(remark1)) {
            map.put("Remark1", remark1);
        }
        if (!StringUtil.isEmpty(remark2)) {
            map.put("Remark2", remark2);
        }
        if (!StringUtil.isEmpty(remark3)) {
            map.put("Remark3", remark3);
        }
        map.put("NotifyURL", notifyURL);
        map.put("SignInfo", signDate);
        return map;
    }
}
