/*
 * Rebuilds Bank objects from a Parcel through Bank's Parcel constructor, and allocates Bank arrays
 * of the requested size.
 */
package com.zentetec.more.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class BankParcelCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return new Bank(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new Bank[size];
	}

}
