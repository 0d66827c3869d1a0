/*
 * Rebuilds Card objects from a Parcel through Card's Parcel constructor, and allocates Card arrays
 * of the requested size.
 */
package com.zentetec.more.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CardParcelCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return new Card(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new Card[size];
	}

}
