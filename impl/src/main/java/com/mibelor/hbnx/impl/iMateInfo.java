/*
 * Runs one card-reader operation, chosen at construction, on a background thread and reports the
 * outcome through an iMateCallback as a Bundle that always carries a STATUS key. startImate starts
 * a thread that calls start, which switches on the operation. The link-status case finds the
 * device address and connects the shared static BluedeviceManager if needed. Every other case
 * first checks that manager's isConnDevice flag through connCheck, so a successful link-status run
 * must come before any read. Device failure codes become status strings through checkError or
 * through prefix checks on the returned string.
 */
package com.mibelor.hbnx.impl;

import android.content.Context;
import android.os.Bundle;

import com.mibelor.bean.BaseStateBean;
import com.mibelor.bean.ICCardInfo;
import com.mibelor.bean.IDCardBean;
import com.mibelor.bean.MagCardInfo;
import com.mibelor.hbnx.bean.BankCardInfoBean;
import com.mibelor.hbnx.bean.IdentityInfoBean;
import com.mibelor.service.BluedeviceManager;

public class iMateInfo {

	/**
	 * Static, so every instance shares one manager, and with it one address and one connection
	 * flag; a connection made through one instance serves reads started from another.
	 */
	private static BluedeviceManager bm = new BluedeviceManager();
	public enum Operate
	{
		//检测蓝牙连接状态
    	//return TYPE: MSG_CONNED = 0 // 连接成功
    	// TYPE: MSG_CANT = 3 // 未连接
    	BLUETOOTH_LINK_STATUS,
    	//读取身份证
    	READ_IDENTITY,
		//读取IC(金融)卡
		READ_IC_CARD,
		//读取磁条卡
		READ_MAGNETISM,
		//读取密码
		READ_PASSWORD,
		//指纹采集
		FINGERPRINTEROLL,
		//getServiceName
		GET_SERVICE_NAME
	}
	
	/**
	 * Only MSG_CONNED and MSG_CANT are written under the TYPE key in this class: MSG_CONNED when
	 * connected, MSG_CANT when not.
	 */
	static final int MSG_CONNED = 0;
	static final int MSG_CONNING = 1;
	static final int MSG_NOCONN = 2;
	static final int MSG_CANT = 3;
	public static final String TYPE = "TYPE";
	public static final String STATUS = "STATUS";
	public static final String MESSAGE = "message";
	public static final String CARDNUM = "CardNum";
	public static final String REGION = "55Region";
	public static final String DATA = "data";	
	static final int FingerSuccess = 0;
	static final int FingerFail = 1;
	public static final String NAME = "name";
	
	/**
	 * Each branch of start ends with one call to one of these methods, made on the worker thread
	 * rather than the caller's thread.
	 */
	public interface iMateCallback
	{
		public void onSucceed(Bundle message);
		public void onError(Bundle messsage);
	}
	private Operate type;
	private iMateCallback iMateCallback;
	
	/**
	 * Passed unchanged as the timeout argument to every read call in start; change it with
	 * settimeOut before startImate.
	 */
	private int timeOut = 10000;
	/**
	 * @param context
	 * {@link Operate}
	 * {@link iMateCallback}
	 */
	public iMateInfo(Context context, Operate type, iMateCallback mcallback)
	{
		this.type = type;
		this.iMateCallback = mcallback;
	}
	
	/**
	 * 设置超时时间
	 * @param time
	 */
	public void settimeOut(int time){
		this.timeOut = time;
	}
	
	public void startImate()
	{
		// Each call starts a new thread, so two calls can run at the same time against the shared
		// manager.
		new Thread(new Runnable() {
			
			@Override
			public void run() 
			{
				start();
			}
		}).start();
	}
	
	private void start()
	{
		switch (type) {
			//连接检测
			case BLUETOOTH_LINK_STATUS:
				// An empty address means no device was found, and the error Bundle then has
				// MESSAGE and STATUS JNNS0000003 but no TYPE.
				String macAddr = bm.getMacAddr("GEIT");
				Bundle bundleconn = new Bundle();
				if (macAddr.equals("")) {
					bundleconn.putString(MESSAGE, "未找到外设");
					bundleconn.putString(STATUS, "JNNS0000003");
					iMateCallback.onError(bundleconn);
					return;
				} else {
					// Stored on the shared manager before connBlueTooth, which takes no address
					// argument.
					bm.macAddr = macAddr;
					// 连接
					if (!bm.isConnDevice) {
						int re = bm.connBlueTooth();
						// Only a return of 0 counts as connected; any other value gives MSG_CANT
						// with STATUS JNNS0000003.
						if(re == 0){
							bundleconn.putInt(TYPE, MSG_CONNED);
							bundleconn.putString(STATUS, "JNNS0000000");
							iMateCallback.onSucceed(bundleconn);
						}else{
							bundleconn.putInt(TYPE, MSG_CANT);
							bundleconn.putString(STATUS, "JNNS0000003");
							iMateCallback.onError(bundleconn);
						}
					} else {
						// Already connected: reports success without reconnecting.
						bundleconn.putInt(TYPE, MSG_CONNED);
						bundleconn.putString(STATUS, "JNNS0000000");
						iMateCallback.onSucceed(bundleconn);
					}
				}
				break;
			//读取身份证
			case READ_IDENTITY:
				Bundle bundleID = new Bundle();
				// connCheck has already sent onError when it returns false, so returning here
				// avoids a second callback.
				if(!connCheck(bundleID))return;	// 连接状态
				IDCardBean idCardBean = bm.readIDCardInfo(timeOut);
				// On success the reader's fields are copied into an IdentityInfoBean stored under
				// DATA.
				if (idCardBean.getResult()) {
					IdentityInfoBean identityInfoBean = new IdentityInfoBean();
					identityInfoBean.beginDate = idCardBean.getValidDateBegin();
					identityInfoBean.birthday = idCardBean.getBirthday();
					identityInfoBean.endDate = idCardBean.getValidDateEnd();
					identityInfoBean.fullName = idCardBean.getName();
					identityInfoBean.icon = idCardBean.getIdpic();
					identityInfoBean.idAddr = idCardBean.getAddress();
					identityInfoBean.idNo = idCardBean.getIdNumber();
					identityInfoBean.idOrg = idCardBean.getIssuer();
					identityInfoBean.nation = idCardBean.getNation();
					identityInfoBean.sex = idCardBean.getSex();
					bundleID.putParcelable(DATA, identityInfoBean);
					bundleID.putString(STATUS, "JNNS0000000");
					iMateCallback.onSucceed(bundleID);
				}else{
					checkError(idCardBean, bundleID);
					iMateCallback.onError(bundleID);
				}
				break;
			//读取IC卡
			case READ_IC_CARD:
				Bundle icBundle = new Bundle();
				if(!connCheck(icBundle))return;
				// Of the card data, only the id is returned, under CARDNUM.
				ICCardInfo icInfo = bm.readICCardInfo(0x02, "A000000333010101", "ABCDEFGHIJ", timeOut);
				if(icInfo.getResult()){
					icBundle.putString(STATUS, "JNNS0000000");
					icBundle.putString(CARDNUM, icInfo.getId());
					iMateCallback.onSucceed(icBundle);
				}else{
					checkError(icInfo, icBundle);
					iMateCallback.onError(icBundle);
				}
				break;
			//读取磁条卡
			case READ_MAGNETISM:
				Bundle maBundle = new Bundle();
				if(!connCheck(maBundle))return;
				MagCardInfo magCardInfo = bm.readMAGCard(timeOut);
				if(magCardInfo.getResult()){
					BankCardInfoBean bankCardInfoBean = new BankCardInfoBean();
					bankCardInfoBean.cardNo = magCardInfo.getId();
					bankCardInfoBean.oneMagneticTrack = magCardInfo.getTrack1();
					bankCardInfoBean.twoMagneticTrack = magCardInfo.getTrack2();
					bankCardInfoBean.threeMagneticTrack = magCardInfo.getTrack3();
					maBundle.putParcelable(DATA, bankCardInfoBean);
					maBundle.putString(STATUS, "JNNS0000000");
					iMateCallback.onSucceed(maBundle);
				}else{
					checkError(magCardInfo, maBundle);
					iMateCallback.onError(maBundle);
				}
				break;
			//读取密码
			case READ_PASSWORD:
				Bundle pwdBundle = new Bundle();
				if(!connCheck(pwdBundle))return;
				String pwdret = bm.getPin(6, timeOut);
				// The reply is read by prefix: "-0000" gives STATUS JNNS0000003, and "success"
				// gives the text after the first ';' under "password", so "success;abc" yields
				// "abc". Any other reply is passed back as MESSAGE with JNNS0000001.
				if(pwdret.startsWith("-0000")){
					pwdBundle.putString(STATUS, "JNNS0000003");
					iMateCallback.onError(pwdBundle);
				}else if(pwdret.startsWith("success")){
					pwdBundle.putString("password", pwdret.split(";")[1]);
					pwdBundle.putString(STATUS, "JNNS0000000");
					iMateCallback.onSucceed(pwdBundle);
				}else{
					pwdBundle.putString(MESSAGE, pwdret);
					pwdBundle.putString(STATUS, "JNNS0000001");
					iMateCallback.onError(pwdBundle);
				}
				break;
			//指纹采集
			case FINGERPRINTEROLL:
				Bundle bundleFinger = new Bundle();
				if(!connCheck(bundleFinger))return;
				String fingerret = bm.readWeiErFinger(timeOut);
				// Same prefix handling as the PIN reply, with the value stored under "key"
				// instead.
				if(fingerret.startsWith("-0000")){
					bundleFinger.putString(STATUS, "JNNS0000003");
					iMateCallback.onError(bundleFinger);
				}else if(fingerret.startsWith("success")){
					bundleFinger.putString("key", fingerret.split(";")[1]);
					bundleFinger.putString(STATUS, "JNNS0000000");
					iMateCallback.onSucceed(bundleFinger);
				}else{
					bundleFinger.putString(MESSAGE, fingerret);
					bundleFinger.putString(STATUS, "JNNS0000001");
					iMateCallback.onError(bundleFinger);
				}
				break;
			case GET_SERVICE_NAME:
				Bundle serBundle = new Bundle();
				if(!connCheck(serBundle))return;
				// No device call is made here; a fixed name is returned once the connection check
				// passes.
				serBundle.putString(NAME, "示例--(SL)");
				serBundle.putString(STATUS, "JNNS0000000");
				iMateCallback.onSucceed(serBundle);
			default:
				break;
		}
		return;
	}
	
	public void setFingerType(int type){
	}
	
	/**
	 * Maps code "-0000" to JNNS0000003, "-1005" to JNNS0000002 and every other code to
	 * JNNS0000001, so "-0000" gives the same status as it does in the string replies.
	 */
	private void checkError(BaseStateBean baseStateBean, Bundle bundle){
		if(baseStateBean.getCode().equals("-0000"))
			bundle.putString(STATUS, "JNNS0000003");
		else if(baseStateBean.getCode().equals("-1005"))
			bundle.putString(STATUS, "JNNS0000002");
		else
			bundle.putString(STATUS, "JNNS0000001");
	}
	
	/**
	 * On false this has already filled the bundle and called onError. The shared flag is read
	 * once, so the result always matches the callback.
	 */
	private boolean connCheck(Bundle bb){
		boolean conned = bm.isConnDevice;
		if (!conned) {
			bb.putInt(TYPE, MSG_CANT);
			bb.putString(MESSAGE, "蓝牙未连接，请先连接设备!");
			bb.putString(STATUS, "JNNS0000003");
			iMateCallback.onError(bb);
		}
		return conned;
	}
	
	/**
	 * 输入密钥
	 */
	public int PutMkey(String masterKey,String panhao) {
		return 0;
	}
	/**
	 * 设置分散因子
	 * @return
	 */
	public int setWkeyName(String workkeyname) {
		return 0;
	}

	/**
	 * 输入工作密钥
	 */
	public int PutEWkey(String pin,String mac) {
		return 0;
	}
	
	public int sutAccout(String cardno) {
		return 0;
	}
	
	public static enum Finger
	{
		FINGER_INIT_INPUT,
		FINGER_INPUT,
		FINGER_VERIFY_INPUT,
		FINGER_GET_INPUT
	}
	
}
