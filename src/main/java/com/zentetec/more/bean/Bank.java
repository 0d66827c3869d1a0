/*
 * Carries one quick-pay bank between screens as a Parcelable. writeToParcel and the Parcel
 * constructor must handle id, name, code and imageId in the same order and with the same types.
 * CREATOR rebuilds instances from that stream. Adding a field means changing both sides.
 */
package com.zentetec.more.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 快捷支付银行，由银行列表 "id,名称,代码|..." 解析而来
 */
public class Bank implements Parcelable {
	/** 服务端的银行id */
	private int id;
	/** 银行名称 */
	private String name;
	/** 银行代码 */
	private String code;
	/** 银行图片资源id */
	private int imageId;

	public Bank() {
	}

	/**
	 * Package-private, so BankParcelCreator in the same package can build instances from a Parcel.
	 */
	Bank(Parcel source) {
		// Reads the fields in exactly the order writeToParcel() wrote them.
		id = source.readInt();
		name = source.readString();
		code = source.readString();
		imageId = source.readInt();
	}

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
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getImageId() {
		return imageId;
	}
	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(code);
		dest.writeInt(imageId);
	}

	/**
	 * Android looks this field up by name when unparcelling, so it must stay public, static and
	 * named CREATOR.
	 */
	public static final Parcelable.Creator CREATOR = new BankParcelCreator();
}
