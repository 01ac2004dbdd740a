/*
 * Drives one card-reader device through its iMateInfo SDK, one operation per public method. Each
 * method builds an iMateInfo for a single operation, gives it a callback, sets a 10000 timeout and
 * starts it. On success the callback copies the wanted fields from the result Bundle into the
 * caller's maps and then posts a Message whose what code names the operation and its outcome. On
 * error it posts only a failure code. The static type field, written by the link check, is the
 * only state kept between calls.
 */
package com.examples.outputjar;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mibelor.hbnx.bean.BankCardInfoBean;
import com.mibelor.hbnx.bean.IdentityInfoBean;
import com.mibelor.hbnx.impl.iMateInfo;
import com.mibelor.hbnx.impl.iMateInfo.iMateCallback;

import java.util.HashMap;

/**
 * @功能 @:取数据的一些工具类
 */
public class OutputUtilForMibelor {
    /**
     * Value 0 is posted when the link check succeeds, 1 when it fails, 2 when an ID card read
     * succeeds and 3 when it fails. The other operations post the plain numbers 4 to 11 instead of
     * named constants.
     */
    static final int MSG_CONNED = 0;
    static final int MSG_CONNING = 1;
    static final int MSG_NOCONN = 2;
    static final int MSG_CANT = 3;

    /**
     * These are keys looked up in the SDK's result Bundle, except CARDNUM, which is the key under
     * which card numbers are stored in the caller's map.
     */
    static final String TYPE = "TYPE";
    static final String STATUS = "status";
    static final String DATA = "data";
    static final String message = "message";
    static final String CARDNUM = "cardNo";
    static final String REGION = "55Region";
    /**
     * This field is shared by all calls in the process. Each successful link check overwrites it
     * with the TYPE value, or with 3 when the result carries none.
     */
    private static int type = 3;

    /*读取身份证信息*/
    public static void IDCardInfoGet(Context context, final Handler handler, final HashMap<String, String> stringMap, final HashMap<String, Bitmap> bitmapMap) {
        // A new iMateInfo is built on every call; the anonymous callback captures handler and both
        // maps, which is why those parameters are final.
        iMateInfo imate = new iMateInfo(context, iMateInfo.Operate.READ_IDENTITY, new iMateCallback() {
            @Override
            public void onSucceed(Bundle result) {
                //获取接口调用结果
                String status = STATUS;
                if (result.containsKey(status)) {
                    status = result.getString(STATUS);
                }
                //sdk识别信息的返回
                if (result.containsKey(DATA)) {
                    // Fields are copied only when DATA is present. A success Bundle without it
                    // fills nothing and posts no message, so the handler hears nothing from this
                    // read.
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
                    // This is posted only after all the puts, so when code 2 arrives the handler
                    // sees a complete record.
                    Message msg = new Message();
                    msg.what = MSG_NOCONN;
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void onError(Bundle result) {
                // A failure posts code 3 with no detail attached; the status and message text read
                // below stay in local variables.
                Message msg = new Message();
                msg.what = MSG_CANT;
                String status = STATUS;
                if (result.containsKey(status)) {
                    status = result.getString(STATUS);
                }
                //识别错误时，返回的错误信息
                String value = message;
                if (result.containsKey(value)) {
                    value = result.getString(message);
                }
                handler.sendMessage(msg);

            }
        });
        //设置超时时间
        imate.settimeOut(10000);
        //启动读身份证操作
        imate.startImate();
    }

    /*检查连接和断开连接状态*/
    public static void connectBlueTooth(Context context, final Handler handler) {
        // Runs the SDK's BLUETOOTH_LINK_STATUS operation. Success posts 0 and failure posts 1, and
        // neither message carries data.
        iMateInfo miMateInfo = new iMateInfo(context, iMateInfo.Operate.BLUETOOTH_LINK_STATUS, new iMateCallback() {
            @Override
            public void onSucceed(Bundle result) {
                //获取接口调用结果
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
        //设置超时时间
        miMateInfo.settimeOut(10000);
        //启动连接远程设备操作
        miMateInfo.startImate();
    }

    /*读取IC卡信息*/
    public static void ICCardInfoGet(Context context, final HashMap<String, String> stringMap, final Handler handler) {
        // Runs the READ_IC_CARD operation. Success stores the card number and posts 4; failure
        // posts 5.
        iMateInfo miMateInfo = new iMateInfo(context, iMateInfo.Operate.READ_IC_CARD, new iMateCallback() {
            @Override
            public void onSucceed(Bundle result) {
                //获取接口调用结果
                String value = STATUS;
                if (result.containsKey("STATUS")) {
                    value = result.getString(STATUS);
                }
                //IC卡55域数据
                value = REGION;
                if (result.containsKey(value)) {
                    value = result.getString(REGION);
                }

                // The number is read from the Bundle under "CardNum" but stored in the map under
                // "cardNo". If "CardNum" is absent, getString returns null, null is stored, and
                // code 4 is still posted.
                String icNum = result.getString("CardNum");
                stringMap.put(CARDNUM, icNum);
                Message msg = new Message();
                msg.what = 4;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Bundle result) {
                //识别IC卡出错时，返回的错误信息
                String errMessage = message;
                String status = STATUS;
                if (result.containsKey(status)) {
                    status = result.getString(STATUS);
                }
                if (result.containsKey(errMessage)) {
                    errMessage = result.getString(message);
                }

                Message msg = new Message();
                // A failure posts only the code; the error text read above is not passed on.
                msg.what = 5;
                handler.sendMessage(msg);
            }
        });

        //设置超时时间
        miMateInfo.settimeOut(10000);
        //启动识别IC卡操作
        miMateInfo.startImate();
    }

    /*读取指纹信息*/
    public static void FingerInfoGet(Context context, final HashMap<String, String> stringMap, final Handler handler) {
        // Runs the FINGERPRINTEROLL operation. Success stores the "key" result as "fingerKey" and
        // posts 10; failure posts 11 with no detail.
        iMateInfo imate = new iMateInfo(context, iMateInfo.Operate.FINGERPRINTEROLL, new iMateCallback() {
            @Override
            public void onSucceed(Bundle result) {
                //将返回的结果解析到本地
                String key = result.getString("key");
                // If the result has no "key" entry, null is stored here and the success code still
                // goes out.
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
        //设置超时时间
        imate.settimeOut(10000);
        //启动录入指纹操作
        imate.startImate();
    }

    /*读取磁卡信息*/
    public static void MagneticInfoGet(Context context, final HashMap<String, String> stringMap, final Handler handler) {
        // Runs the READ_MAGNETISM operation. Success stores the card number and posts 6; failure
        // posts 7.
        iMateInfo miMateInfo = new iMateInfo(context, iMateInfo.Operate.READ_MAGNETISM, new iMateCallback() {
            @Override
            public void onSucceed(Bundle result) {
                //获取接口调用结果
                String value = STATUS;
                if (result.containsKey("STATUS")) {
                    value = result.getString(STATUS);
                }
                //55域数据
                value = REGION;
                if (result.containsKey(value)) {
                    value = result.getString(REGION);
                }

                // cardNo is read from the DATA parcelable with no check first, so the success
                // Bundle has to carry a BankCardInfoBean for the number to reach the map.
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
                //识别磁条卡出错时，返回的错误信息
                String errMessage = message;
                String status = STATUS;
                if (result.containsKey(status)) {
                    status = result.getString(STATUS);
                }
                if (result.containsKey(errMessage)) {
                    errMessage = result.getString(message);
                }
                Message msg = new Message();
                msg.what = 7;
                handler.sendMessage(msg);
            }
        });
        //设置超时时间
        miMateInfo.settimeOut(10000);
        //启动识别磁条卡操作
        miMateInfo.startImate();
    }

    /*读取密码信息*/
    public static void getPassword(Context context, final HashMap<String, String> stringMap, final Handler handler) {
        // Runs the READ_PASSWORD operation. Success posts 8 and failure posts 9.
        iMateInfo imate = new iMateInfo(context, iMateInfo.Operate.READ_PASSWORD, new iMateCallback() {
            @Override
            public void onSucceed(Bundle result) {

                String status = STATUS;
                if (result.containsKey(status)) {
                    status = result.getString(STATUS);
                }

                //将返回的结果解析到本地
                String password = result.getString("password");
                // The value is stored under the same "password" key it was read from. If the
                // result lacks that key, null is stored and code 8 is still posted.
                stringMap.put("password", password);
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
                //识别密码出错时，返回的错误信息
                String errMsg = message;
                if (result.containsKey(errMsg)) {
                    errMsg = result.getString(message);
                }
                Message msg = new Message();
                // Only the code reaches the handler; the status and error text read above stay
                // local.
                msg.what = 9;
                handler.sendMessage(msg);
            }
        });
        //设置超时时间
        imate.settimeOut(10000);
        //启动读取密码操作
        imate.startImate();
    }

    public static void checkConnectStatus(final Context context) {
    }

}
