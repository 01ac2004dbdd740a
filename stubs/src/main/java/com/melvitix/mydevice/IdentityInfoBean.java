/*
 * Stand-in for the Shensi reader SDK's IdentityInfoBean, which can't be had.
 */
package com.melvitix.mydevice;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.mibelor.bean.IDCardBean;

public class IdentityInfoBean implements Parcelable {
	public String fullName, sex, nation, birthday, idAddr, idNo, idOrg, beginDate, endDate;
	public Bitmap icon;

	IdentityInfoBean(IDCardBean card) {
		this(new String[] {card.getName(), card.getSex(), card.getNation(), card.getBirthday(), card.getAddress(),
				card.getIdNumber(), card.getIssuer(), card.getValidDateBegin(), card.getValidDateEnd()}, card.getIdpic());
	}

	private IdentityInfoBean(String[] text, Bitmap icon) {
		fullName = text[0];
		sex = text[1];
		nation = text[2];
		birthday = text[3];
		idAddr = text[4];
		idNo = text[5];
		idOrg = text[6];
		beginDate = text[7];
		endDate = text[8];
		this.icon = icon;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] {fullName, sex, nation, birthday, idAddr, idNo, idOrg, beginDate, endDate});
		dest.writeParcelable(icon, flags);
	}

	public static final Creator<IdentityInfoBean> CREATOR = new Creator<IdentityInfoBean>() {
		@Override
		public IdentityInfoBean createFromParcel(Parcel in) {
			return new IdentityInfoBean(in.createStringArray(), in.readParcelable(Bitmap.class.getClassLoader()));
		}

		@Override
		public IdentityInfoBean[] newArray(int size) {
			return new IdentityInfoBean[size];
		}
	};
}
