/*
 * Stand-in for the Shensi reader SDK's BankCardInfoBean, which can't be had.
 */
package com.melvitix.mydevice;

import android.os.Parcel;
import android.os.Parcelable;

public class BankCardInfoBean implements Parcelable {
	public String cardNo;

	public BankCardInfoBean(String cardNo) {
		this.cardNo = cardNo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cardNo);
	}

	public static final Creator<BankCardInfoBean> CREATOR = new Creator<BankCardInfoBean>() {
		@Override
		public BankCardInfoBean createFromParcel(Parcel in) {
			return new BankCardInfoBean(in.readString());
		}

		@Override
		public BankCardInfoBean[] newArray(int size) {
			return new BankCardInfoBean[size];
		}
	};
}
