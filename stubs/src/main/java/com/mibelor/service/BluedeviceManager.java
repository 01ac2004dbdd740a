/*
 * Stand-in for the Mibelor reader SDK's BluedeviceManager, which can't be had. It talks to the
 * reader over a Bluetooth serial link: each read sends one request line naming the read and
 * blocks for one reply line (UTF-8, fields split on ';'), "success;..." or an error code first.
 */
package com.mibelor.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.mibelor.bean.ICCardInfo;
import com.mibelor.bean.IDCardBean;
import com.mibelor.bean.MagCardInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class BluedeviceManager {
	/* 串口公用ID */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public String macAddr;
	public boolean isConnDevice;
	private BluetoothSocket socket;

	/** The address of the first bonded device whose name starts with name, else "". */
	public String getMacAddr(String name) {
		for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
			if (device.getName() != null && device.getName().startsWith(name)) {
				return device.getAddress();
			}
		}
		return "";
	}

	/** Connects to macAddr: 0 on success, -1 when connecting fails. */
	public int connBlueTooth() {
		try {
			socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddr)
					.createRfcommSocketToServiceRecord(SPP_UUID);
			socket.connect();
		} catch (IOException e) {
			return -1;
		}
		isConnDevice = true;
		return 0;
	}

	public IDCardBean readIDCardInfo(int timeOut) {
		return new IDCardBean(request("readIDCardInfo"));
	}

	public ICCardInfo readICCardInfo(int slot, String aid, String data, int timeOut) {
		return new ICCardInfo(request("readICCardInfo"));
	}

	public MagCardInfo readMAGCard(int timeOut) {
		return new MagCardInfo(request("readMAGCard"));
	}

	public String getPin(int length, int timeOut) {
		return request("getPin");
	}

	public String readWeiErFinger(int timeOut) {
		return request("readWeiErFinger");
	}

	/** Sends the request line and returns the reply line; a broken link ends the connection and gives "-0000". */
	private String request(String read) {
		try {
			socket.getOutputStream().write((read + "\n").getBytes(StandardCharsets.UTF_8));
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			for (int b = in.read(); b != '\n'; b = in.read()) {
				if (b < 0) throw new IOException("reader closed the link");
				line.write(b);
			}
			return line.toString(StandardCharsets.UTF_8);
		} catch (IOException e) {
			isConnDevice = false;
			return "-0000";
		}
	}
}
