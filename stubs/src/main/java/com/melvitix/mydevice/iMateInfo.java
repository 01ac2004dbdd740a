/*
 * Stand-in for the Shensi reader SDK's iMateInfo, which can't be had. It speaks to the reader
 * through the Mibelor stand-in's BluedeviceManager, over the same Bluetooth link and reply
 * protocol; the link goes to the first bonded device.
 */
package com.melvitix.mydevice;

import android.content.Context;
import android.os.Bundle;

import com.mibelor.bean.ICCardInfo;
import com.mibelor.bean.IDCardBean;
import com.mibelor.bean.MagCardInfo;
import com.mibelor.service.BluedeviceManager;

public class iMateInfo {
	private static final BluedeviceManager reader = new BluedeviceManager();

	private final DataTypes.Operate operate;
	private final iMateCallback callback;
	private int timeOut = 10000;

	public iMateInfo(Context context, DataTypes.Operate operate, iMateCallback callback) {
		this.operate = operate;
		this.callback = callback;
	}

	public void settimeOut(int time) {
		timeOut = time;
	}

	/** Runs the operation on a new thread and answers through the callback. */
	public void startImate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bundle result = new Bundle();
				String outcome = operate(result);
				if (outcome.equals("success")) {
					result.putString("status", outcome);
					callback.onSucceed(result);
				} else {
					result.putString("status", "error");
					result.putString("message", outcome);
					callback.onError(result);
				}
			}
		}).start();
	}

	/** Puts a success's data into result; gives "success" or what went wrong. */
	private String operate(Bundle result) {
		if (operate == DataTypes.Operate.BLUETOOTH_LINK_STATUS) {
			reader.macAddr = reader.getMacAddr("");
			if (reader.macAddr.isEmpty()) return "no bonded device";
			if (!reader.isConnDevice && reader.connBlueTooth() != 0) return "connect failed";
			result.putInt("TYPE", 0);
			return "success";
		}
		if (!reader.isConnDevice) return "not linked";
		switch (operate) {
			case READ_IDENTITY: {
				IDCardBean card = reader.readIDCardInfo(timeOut);
				if (card.getResult()) result.putParcelable("data", new IdentityInfoBean(card));
				return card.getCode();
			}
			case READ_IC_CARD: {
				ICCardInfo card = reader.readICCardInfo(0x02, "A000000333010101", "ABCDEFGHIJ", timeOut);
				if (card.getResult()) result.putString("CardNum", card.getId());
				return card.getCode();
			}
			case READ_MAGNETISM: {
				MagCardInfo card = reader.readMAGCard(timeOut);
				if (card.getResult()) result.putParcelable("data", new BankCardInfoBean(card.getId()));
				return card.getCode();
			}
			case READ_PASSWORD:
				return field(reader.getPin(6, timeOut), "key", result);
			default:
				return field(reader.readWeiErFinger(timeOut), "data", result);
		}
	}

	/** For a success reply, puts its second field under key; gives the first field. */
	private static String field(String reply, String key, Bundle result) {
		String[] fields = reply.split(";", -1);
		if (fields[0].equals("success")) result.putString(key, fields[1]);
		return fields[0];
	}
}
