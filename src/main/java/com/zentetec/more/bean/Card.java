/*
 * An Android Parcelable holder for one bank card, plus a choose flag marking selection.
 * writeToParcel() and the Card(Parcel) constructor must keep the same field order, one int and
 * then seven strings, or values land in the wrong fields.
 */
package com.zentetec.more.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Card implements Parcelable {
	/** 服务端的id*/
	private int id;
	/** 银行Id */
	private String bankID;
	/**银行代码*/
	private String bankCode;
	/**银行图片代码*/
	private String bankPicCode;
	/**银行名称*/
	private String bankName;
	/** 卡号尾号 */
	private String tailNo;
	/** 用户的卡号，客户端添加了才有*/
	private String cardNo;
	/**预留手机号*/
	private String mobile;
	
	/**判断是否被选中*/
	private boolean choose;
	
	public Card() {
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getBankID() {
		return bankID;
	}
	public void setBankID(String bankID) {
		this.bankID = bankID;
	}
	public String getBankCode() {
		return bankCode;
	}
	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}
	public String getBankPicCode() {
		return bankPicCode;
	}
	public void setBankPicCode(String bankPicCode) {
		this.bankPicCode = bankPicCode;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getTailNo() {
		return tailNo;
	}
	public void setTailNo(String tailNo) {
		this.tailNo = tailNo;
	}
	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public boolean isChoose() {
		return choose;
	}
	public void setChoose(boolean choose) {
		this.choose = choose;
	}
	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// choose is not written, so a card rebuilt from a parcel has choose false whatever it was
		// before.
		dest.writeInt(id);//服务端卡id
		dest.writeString(bankID);//银行Id
		dest.writeString(bankCode);//银行代码
		dest.writeString(bankPicCode);//银行图片代码
		dest.writeString(bankName);//银行名称
		dest.writeString(tailNo);//尾号
		dest.writeString(cardNo);//客户端卡号
		dest.writeString(mobile);//预留手机号
		
	}
	
	Card(Parcel source){
		// Reads back in exactly the order writeToParcel() wrote. A new field has to be added at
		// the same position in both methods.
		id=source.readInt();
		bankID=source.readString();
		bankCode=source.readString();
		bankPicCode=source.readString();
		bankName=source.readString();
		tailNo=source.readString();
		cardNo=source.readString();
		mobile=source.readString();
	}
	
	/**
	 * Parcelable needs a public static CREATOR. The package-private Card(Parcel) constructor can
	 * be reached from a class in this package.
	 */
	public static final Parcelable.Creator CREATOR=new CardParcelCreator();
}
