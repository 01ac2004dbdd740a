/*
 * Performs the same link, ID card, IC card, magnetic card, password and fingerprint operations as
 * the Mibelor helper, but through a different SDK whose operation codes come from
 * DataTypes.Operate. Each public method creates one iMateInfo, gives it a callback, sets a 10000
 * timeout and starts it. The success callback fills the caller's maps before posting its Message
 * code, so a handler can read them as soon as that code arrives. Failure callbacks post only a
 * code. The static type field, written by the link check, is the only state kept between calls.
 */
package com.examples.outputjar;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melvitix.mydevice.BankCardInfoBean;
import com.melvitix.mydevice.DataTypes;
import com.melvitix.mydevice.IdentityInfoBean;
import com.melvitix.mydevice.iMateCallback;
import com.melvitix.mydevice.iMateInfo;

import java.util.HashMap;

/**
 * @功能 @:取数据的一些工具类
 */
public class OutputUtilForShensi {
    /**
     * These are the same codes OutputUtilForMibelor sends: 0/1 link check, 2/3 ID card, 4/5 IC
     * card, 6/7 magnetic card, 8/9 password and 10/11 fingerprint. Keep them equal so a handler
     * written for one device works for the other.
     */
    static final int MSG_CONNED = 0;
    static final int MSG_CONNING = 1;
    static final int MSG_NOCONN = 2;
    static final int MSG_CANT = 3;

    /**
     * The result keys and map keys match OutputUtilForMibelor, so callers find results under the
     * same names for either device.
     */
    static final String TYPE = "TYPE";
    static final String STATUS = "status";
    static final String DATA = "data";
    static final String message = "message";
    static final String CARDNUM = "cardNo";
    static final String REGION = "55Region";
    /**
     * This field is shared by all calls in the process; each successful link check overwrites it.
     */
    private static int type = 3;

    /*读取身份证信息*/
    public static void IDCardInfoGet(Context context, final Handler handler, final HashMap<String, String> stringMap, final HashMap<String, Bitmap> bitmapMap) {
        // A new iMateInfo is built on every call; the anonymous callback captures handler and both
        // maps, which is why those parameters are final.
        iMateInfo imate = new iMateInfo(context, DataTypes.Operate.READ_IDENTITY, new iMateCallback() {
            @Override
            public void onSucceed(Bundle result) {
                String status = STATUS;
                if (result.containsKey(status)) {
                    status = result.getString(STATUS);
                }
                // Nothing is copied and no message is posted when DATA is missing, so a success
                // Bundle without it leaves the handler waiting.
                if (result.containsKey(DATA)) {
                    IdentityInfoBean identity = result.getParcelable(DATA);
                    /*姓名*/
                    String name = identity.fullName;
                    /*性别*/
                    String sex = identity.sex;
                    /*头像*/
                    Bitmap icon = identity.icon;
                    /*民族*/
                    String nation = identity.nation;
                    /*生日*/
                    String birth = identity.birthday;
                    /*住址*/
                    String addr = identity.idAddr;
                    /*身份证号码*/
                    String idNo = identity.idNo;
                    /*身份证发证机关*/
                    String org = identity.idOrg;
                    /*身份证开始时间*/
                    String begin = identity.beginDate;
                    /*身份证结束时间*/
                    String end = identity.endDate;
                    // The map keys follow the bean field names, except fullName, which is stored
                    // as "name". Any earlier values under these keys are replaced.
                    stringMap.put("name", name);
                    stringMap.put("sex", sex);
                    stringMap.put("nation", nation);
                    stringMap.put("birthday", birth);
                    stringMap.put("idAddr", addr);
                    stringMap.put("idNo", idNo);
                    stringMap.put("idOrg", org);
                    stringMap.put("beginDate", begin);
                    stringMap.put("endDate", end);
                    // The photo goes into the separate bitmap map because stringMap can hold only
                    // strings.
                    bitmapMap.put("icon", icon);
                    // This is posted only after all the puts, so the handler sees every field once
                    // code 2 arrives.
                    Message msg = new Message();
                    msg.what = MSG_NOCONN;
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void onError(Bundle result) {
                // On failure, the status and message text are read into locals, and only code 3
                // reaches the handler.
                String status = STATUS;
                if (result.containsKey(status)) {
                    status = result.getString(STATUS);
                }

                String info = message;
                if (result.containsKey(info)) {
                    info = result.getString(message);
                }
                Message msg = new Message();
                msg.what = MSG_CANT;
                handler.sendMessage(msg);
            }
        });
        // The timeout is set before the operation starts. The same 10000 value is used by every
        // operation in this class.
        imate.settimeOut(10000);
        imate.startImate();
    }

    /*检查连接和断开连接状态*/
    public static void connectBlueTooth(Context context, final Handler handler) {
        // Runs the SDK's BLUETOOTH_LINK_STATUS operation. Neither the success nor the failure
        // message carries data.
        iMateInfo miMateInfo = new iMateInfo(context, DataTypes.Operate.BLUETOOTH_LINK_STATUS, new iMateCallback() {
            @Override
            public void onSucceed(Bundle result) {
                String status = STATUS;
                if (result.containsKey(status)) {
                    status = result.getString(STATUS);
                }

                if (result.containsKey(TYPE)) {
                    // The getInt default of 3 matches the else branch, so a TYPE that is missing,
                    // or is not an int, leaves type at 3 either way.
                    type = result.getInt(TYPE, 3);
                } else {
                    type = 3;
                }
                Message msg = new Message();
                msg.what = MSG_CONNED;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Bundle result) {
                String status = STATUS;
                if (result.containsKey(status)) {
                    status = result.getString(STATUS);
                }
                Message msg = new Message();
                msg.what = MSG_CONNING;
                handler.sendMessage(msg);
            }
        });
        miMateInfo.settimeOut(10000);
        miMateInfo.startImate();
    }

    /*读取IC卡信息*/
    public static void ICCardInfoGet(Context context, final HashMap<String, String> stringMap, final Handler handler) {
        // Runs the READ_IC_CARD operation; only the card number is kept from the result.
        iMateInfo miMateInfo = new iMateInfo(context, DataTypes.Operate.READ_IC_CARD, new iMateCallback() {
            @Override
            public void onSucceed(Bundle result) {
                String status = STATUS;
                if (result.containsKey("STATUS")) {
                    status = result.getString(STATUS);
                }

                // The status local is reused to hold the 55Region value, which is not passed on.
                status = REGION;
                if (result.containsKey(status)) {
                    status = result.getString(REGION);
                }

                /*卡号*/
                String icNum = result.getString("CardNum");
                // The number is read under "CardNum" but stored under "cardNo". If "CardNum" is
                // absent, getString returns null, null is stored, and the success code still goes
                // out.
                stringMap.put(CARDNUM, icNum);
                Message msg = new Message();
                msg.what = 4;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Bundle result) {
                String status = STATUS;
                if (result.containsKey(status)) {
                    status = result.getString(STATUS);
                }

                // The error text overwrites the status local and is then dropped; the handler gets
                // only the code.
                status = message;
                if (result.containsKey(status)) {
                    status = result.getString(message);
                }
                Message msg = new Message();
                msg.what = 5;
                handler.sendMessage(msg);
            }
        });
        miMateInfo.settimeOut(10000);
        miMateInfo.startImate();
    }

    /*读取指纹信息*/
    public static void FingerInfoGet(Context context, final HashMap<String, String> stringMap, final Handler handler) {
        // Runs the FINGERPRINTEROLL operation; failure posts a code with no detail.
        iMateInfo imate = new iMateInfo(context, DataTypes.Operate.FINGERPRINTEROLL, new iMateCallback() {
            @Override
            public void onSucceed(Bundle result) {
                // The fingerprint comes from "data" here but from "key" in OutputUtilForMibelor.
                // The map key "fingerKey" is the same for both.
                String key = result.getString(DATA);
                // If DATA is absent, getString returns null, null is stored, and the success code
                // is still posted.
                stringMap.put("fingerKey", key);
                Message msg = new Message();
                msg.what = 10;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Bundle result) {
                Message msg = new Message();
                msg.what = 11;
                handler.sendMessage(msg);
            }
        });
        imate.settimeOut(10000);
        imate.startImate();
    }

    /*读取磁卡信息*/
    public static void MagneticInfoGet(Context context, final HashMap<String, String> stringMap, final Handler handler) {
        // Runs the READ_MAGNETISM operation; only the card number is kept from the result.
        iMateInfo miMateInfo = new iMateInfo(context, DataTypes.Operate.READ_MAGNETISM, new iMateCallback() {
            @Override
            public void onSucceed(Bundle result) {
                String status = STATUS;
                if (result.containsKey("STATUS")) {
                    status = result.getString(STATUS);
                }

                status = REGION;
                if (result.containsKey(status)) {
                    status = result.getString(REGION);
                }

                // This is read without first checking for DATA. The result must hold a
                // BankCardInfoBean for cardNo to be read.
                BankCardInfoBean bankCard = result.getParcelable(DATA);
                String num = bankCard.cardNo;
                // This shares the "cardNo" map key with the IC card read, so a later read of
                // either kind replaces the earlier number.
                stringMap.put(CARDNUM, num);
                Message msg = new Message();
                msg.what = 6;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Bundle result) {
                String status = STATUS;
                if (result.containsKey(status)) {
                    status = result.getString(STATUS);
                }

                // As in the IC read, the error text replaces the status local and is not passed
                // on.
                status = message;
                if (result.containsKey(status)) {
                    status = result.getString(message);
                }
                Message msg = new Message();
                msg.what = 7;
                handler.sendMessage(msg);
            }
        });
        miMateInfo.settimeOut(10000);
        miMateInfo.startImate();
    }

    /*读取密码信息*/
    public static void getPassword(Context context, final HashMap<String, String> stringMap, final Handler handler) {
        // Runs the READ_PASSWORD operation; failure posts a code with no detail.
        iMateInfo imate = new iMateInfo(context, DataTypes.Operate.READ_PASSWORD, new iMateCallback() {
            @Override
            public void onSucceed(Bundle result) {
                String status = STATUS;
                if (result.containsKey(status)) {
                    status = result.getString(STATUS);
                }

                // The password is under "key" for this device and under "password" for
                // OutputUtilForMibelor. Both end up under "password" in the map.
                String pass = result.getString("key");
                // If the result has no "key" entry, null is stored here and the success code still
                // goes out.
                stringMap.put("password", pass);
                Message msg = new Message();
                msg.what = 8;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Bundle result) {
                String status = STATUS;
                if (result.containsKey(status)) {
                    status = result.getString(STATUS);
                }

                String info = message;
                if (result.containsKey(info)) {
                    info = result.getString(message);
                }

                // Only the code reaches the handler; the status and error text read above stay
                // local.
                Message msg = new Message();
                msg.what = 9;
                handler.sendMessage(msg);
            }
        });
        imate.settimeOut(10000);
        imate.startImate();
    }
}
