/*
 * Stand-in for the Mibelor reader SDK's ICCardInfo, which can't be had. Reply: success;cardNo.
 */
package com.mibelor.bean;

public class ICCardInfo extends BaseStateBean {
	public ICCardInfo(String reply) {
		super(reply);
	}

	public String getId() {
		return fields[1];
	}
}
