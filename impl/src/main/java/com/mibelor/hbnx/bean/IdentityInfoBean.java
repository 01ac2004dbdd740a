/*
 * Carries the fields read from an identity card, with the card photo as a Bitmap, and copies them
 * through an Android Parcel so the bean can ride in a Bundle.
 */
package com.mibelor.hbnx.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 身份证信息
 */
public class IdentityInfoBean implements Parcelable {
	public String fullName;
	public String sex;
	public Bitmap icon;
	public String nation;
	public String birthday;
	public String idAddr;
	public String idNo;
	public String idOrg;
	public String beginDate;
	public String endDate;

	public IdentityInfoBean() {
	}

	private IdentityInfoBean(Parcel in) {
		fullName = in.readString();
		sex = in.readString();
		// The photo is third in the parcel, between sex and nation, matching writeToParcel. The
		// Bitmap class loader is passed so the read rebuilds it as a Bitmap.
		icon = in.readParcelable(Bitmap.class.getClassLoader());
		nation = in.readString();
		birthday = in.readString();
		idAddr = in.readString();
		idNo = in.readString();
		idOrg = in.readString();
		beginDate = in.readString();
		endDate = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fullName);
		dest.writeString(sex);
		// Passes the caller's flags on to the Bitmap's own write.
		dest.writeParcelable(icon, flags);
		dest.writeString(nation);
		dest.writeString(birthday);
		dest.writeString(idAddr);
		dest.writeString(idNo);
		dest.writeString(idOrg);
		dest.writeString(beginDate);
		dest.writeString(endDate);
	}

	public static final Creator<IdentityInfoBean> CREATOR = new Creator<IdentityInfoBean>() {
		@Override
		public IdentityInfoBean createFromParcel(Parcel in) {
			return new IdentityInfoBean(in);
		}

		@Override
		public IdentityInfoBean[] newArray(int size) {
			return new IdentityInfoBean[size];
		}
	};
}
