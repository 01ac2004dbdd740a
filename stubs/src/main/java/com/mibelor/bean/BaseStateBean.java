/*
 * Stand-in for the Mibelor reader SDK's BaseStateBean, which can't be had. A result parsed from
 * one reply line of the reader: "success;..." or an error code first.
 */
package com.mibelor.bean;

public class BaseStateBean {
	/** The reply's fields, split on ';' with empty fields kept. */
	protected final String[] fields;

	public BaseStateBean(String reply) {
		fields = reply.split(";", -1);
	}

	public boolean getResult() {
		return "success".equals(fields[0]);
	}

	public String getCode() {
		return fields[0];
	}
}
