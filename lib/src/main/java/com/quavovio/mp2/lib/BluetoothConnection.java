package com.quavovio.mp2.lib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

/**
 * 用于处理与蓝牙通讯有关的类
 */
final class BluetoothConnection {
	private BluetoothAdapter adapter;
	private BluetoothSocket socket;
	private BluetoothDevice device;
	private OutputStream outputStream;
	private InputStream inputStream;
	
	private MPrintLib owner;
	
	/**
	  * 函数说明: 打开蓝牙
	  * 参数: 无
	  * 返回值： true 成功   false 失败
	 */
	public final boolean enableBluetooth() {
		boolean ret = false;
		/* use the default Bluetooth adapter */
		adapter = BluetoothAdapter.getDefaultAdapter();
		
		if (adapter != null) {
			// If the adapter is already on, this returns true at once without touching
			// owner.state.
			if (adapter.isEnabled()) return true;
			// Android's enable request is asynchronous: success means the adapter has started
			// switching on.
			if (adapter.enable()) {
				ret = true;
				owner.state = 1;
				Log.d(MPrintLib.LOG_TAG, "BTO_EnableBluetooth --> Open OK");
			}
		} else {
			Log.d(MPrintLib.LOG_TAG, "BTO_EnableBluetooth --> mBluetoothAdapter is null");
		}
		return ret;
	}
	
	/**
	   * 函数说明: 关闭蓝牙
	   * 参数: 无
	   * 返回值： true 成功   false 失败
	  */
	public final boolean disableBluetooth() {
		Log.d(MPrintLib.LOG_TAG, "BTO_DisableBluetooth()");
		boolean ret = false;
		// Device does not support Bluetooth
		if (adapter != null) {
			if (adapter.isEnabled()) adapter.disable();
			
			if (!adapter.isEnabled()) {
				ret = true;
				Log.d(MPrintLib.LOG_TAG,
						"BTO_DisableBluetooth --> Close OK");
			}
		} else {
			Log.d(MPrintLib.LOG_TAG, "BTO_DisableBluetooth --> mBluetoothAdapter is null");
		}
		return ret;
	}
	
	/**
	 * 函数说明: 此函数用于获取绑定的设备
	 * 参数: 无
	 * 返回值： 已绑定设备的Set
	 */
	public final Set getBondedDevices (){
		Log.d(MPrintLib.LOG_TAG, "BTO_GetBondedDevice()");
		// adapter stays null until enableBluetooth has run.
		return adapter.getBondedDevices();
	}
	
	/**
	  * 函数说明: 此函数用于与蓝牙设备建立连接
	  * 参数: mac 蓝牙地址
	  * 返回值： true 成功   false 失败
	 */
	public final boolean connectDevice (String mac) {
		Log.d(MPrintLib.LOG_TAG, "BTO_ConnectDevice()");
		boolean ret = false;
		
		try {
			device = adapter.getRemoteDevice(mac);
			// SPP_UUID selects the Serial Port Profile service on the remote device.
			socket = device.createRfcommSocketToServiceRecord(MPrintLib.SPP_UUID);
		} catch (IOException e) {
			Log.d(MPrintLib.LOG_TAG, e.getMessage());
			return false; 
		}
		/* 关闭蓝牙搜索防止阻塞连接(建议在连接前执行改函数) */
		adapter.cancelDiscovery();
		
		try {
			socket.connect();
			ret = true;			
		} catch (IOException e) {
			Log.d(MPrintLib.LOG_TAG, e.getMessage());
		}
		
		return ret;
	}
	
	/**
	  * 函数说明: 此函数用于关闭设备
	  * 参数: 无
	  * 返回值： true 成功   false 失败
	 */
	public final boolean closeSocket() {
		Log.d(MPrintLib.LOG_TAG, "BTO_CloseDevice()");
		boolean ret = false;
		
		try {
			socket.close();
			ret = true;
		} catch (IOException e) {
			Log.i(MPrintLib.LOG_TAG, e.getMessage());
		}
		return ret;
	}
	
	/**
	  * 函数说明: 通过连接的蓝牙设备获取InputStream、OutputStream
	  * 参数: 无
	  * 返回值： true 成功   false 失败
	 */
	public final boolean openStreams() {
		Log.d(MPrintLib.LOG_TAG, "BTO_GetIOInterface()");
		try {
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();

			return true;
		} catch (IOException e) {
			Log.d(MPrintLib.LOG_TAG, "BTO_GetIOInterface "
					+ e.getMessage());
		}
		return false;
	}

	
	/**
	  * 函数说明: 发送信息
	  * 参数: data array of bytes, count number of bytes
	  * 返回值： true 成功   false 失败
	 */
	public final boolean write(byte[] data, int count) {
		Log.d(MPrintLib.LOG_TAG, "BTO_Write");
		try {
			outputStream.write(data, 0, count);
			return true;
		} catch (IOException e) {
			Log.d(MPrintLib.LOG_TAG, e.getMessage());
		}
		return false;
	}
	
	
	/**
	  * 函数说明: 读取信息
	  * 参数: data array of bytes, count number of bytes
	  * 返回值： true 成功   false 失败
	 */
	public final boolean read(byte[] data, int count) {
		Log.d(MPrintLib.LOG_TAG, "BTO_Read");
		try {
			// Blocks until data arrives. True only when count bytes were read.
			return inputStream.read(data, 0, count) == count;
		} catch (IOException e) {
			Log.d(MPrintLib.LOG_TAG, e.getMessage());
		}
		return false;
	}
	
	
	public BluetoothConnection(MPrintLib theOwner) {
		owner = theOwner;
		adapter = null;
	}	
}
