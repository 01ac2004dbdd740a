/*
 * Stand-in for the Mibelor reader SDK's MagCardInfo, which can't be had.
 * Reply: success;cardNo;track1;track2;track3.
 */
package com.mibelor.bean;

public class MagCardInfo extends BaseStateBean {
	public MagCardInfo(String reply) {
		super(reply);
	}

	public String getId() {
		return fields[1];
	}

	public String getTrack1() {
		return fields[2];
	}

	public String getTrack2() {
		return fields[3];
	}

	public String getTrack3() {
		return fields[4];
	}
}
