/*
 * Stand-in for the Mibelor reader SDK's IDCardBean, which can't be had. Reply:
 * success;name;sex;nation;birthday;address;idNo;issuer;beginDate;endDate;photo, the photo being
 * an image file's bytes in Base64 (empty for none).
 */
package com.mibelor.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class IDCardBean extends BaseStateBean {
	public IDCardBean(String reply) {
		super(reply);
	}

	public String getName() {
		return fields[1];
	}

	public String getSex() {
		return fields[2];
	}

	public String getNation() {
		return fields[3];
	}

	public String getBirthday() {
		return fields[4];
	}

	public String getAddress() {
		return fields[5];
	}

	public String getIdNumber() {
		return fields[6];
	}

	public String getIssuer() {
		return fields[7];
	}

	public String getValidDateBegin() {
		return fields[8];
	}

	public String getValidDateEnd() {
		return fields[9];
	}

	public Bitmap getIdpic() {
		byte[] photo = Base64.decode(fields[10], Base64.DEFAULT);
		return photo.length == 0 ? null : BitmapFactory.decodeByteArray(photo, 0, photo.length);
	}
}
