/*
 * Carries a bank card number and its three magnetic track strings, and copies them through an
 * Android Parcel. writeToParcel and the Parcel constructor handle the four strings in the same
 * order, so a new field must go at the same place in both.
 */
package com.mibelor.hbnx.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 银行卡信息
 */
public class BankCardInfoBean implements Parcelable {
	public String cardNo;
	public String oneMagneticTrack;
	public String twoMagneticTrack;
	public String threeMagneticTrack;

	public BankCardInfoBean() {
	}

	private BankCardInfoBean(Parcel in) {
		cardNo = in.readString();
		oneMagneticTrack = in.readString();
		twoMagneticTrack = in.readString();
		threeMagneticTrack = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cardNo);
		dest.writeString(oneMagneticTrack);
		dest.writeString(twoMagneticTrack);
		dest.writeString(threeMagneticTrack);
	}

	public static final Creator<BankCardInfoBean> CREATOR = new Creator<BankCardInfoBean>() {
		@Override
		public BankCardInfoBean createFromParcel(Parcel in) {
			return new BankCardInfoBean(in);
		}

		@Override
		public BankCardInfoBean[] newArray(int size) {
			return new BankCardInfoBean[size];
		}
	};
}
