/*
 * Stand-in for the Shensi reader SDK's DataTypes, which can't be had.
 */
package com.melvitix.mydevice;

public class DataTypes {
	public enum Operate {
		BLUETOOTH_LINK_STATUS,
		READ_IDENTITY,
		READ_IC_CARD,
		READ_MAGNETISM,
		READ_PASSWORD,
		FINGERPRINTEROLL
	}
}
