/*
 * Routes card, fingerprint, password and link requests to one of three device-specific helper
 * classes, chosen by an integer device id. Each dispatch method passes the caller's Context,
 * Handler and result maps on unchanged. Results therefore arrive later as Handler messages, with
 * the maps already filled in, and never as return values. An id that matches none of the three
 * constants makes a dispatch method do nothing, so no message is ever posted for it. The
 * paired-device lookup stands apart from the dispatchers and returns its text directly.
 */
package com.examples.outputjar;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Set;

/**
 * @功能 @:基于蓝牙循环判断的几种设备的类型判断和使用
 */
public class BlueUtils {
    /**
     * These ids pick the helper class in every dispatch method below; any other int selects no
     * device.
     */
    public static final int DEVICE_MIBELOR_ID = 1;
    public static final int DEVICE_SHENSI_ID = 2;
    public static final int DEVICE_WOQI_ID = 3;

    /**
     * @功能 @:取到已配对蓝牙设备的名称
     */
    public static String blueToothInfoGet(Context context) {
        // The result starts empty, so a phone with no bonded devices gets back an empty string.
        String blueToothId = "";
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Only bonded (paired) devices are listed here, not devices found by a scan.
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                // Each name is followed by the separator, so devices named A and B give
                // "A---B---", with the separator also at the end.
                blueToothId += device.getName() + "---";
            }
        }
        TelephonyManager telephonyMgr=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyMgr.getDeviceId();
        return blueToothId;
    }

    /**
     * @功能 @:连接要用的设备
     */
    public static void ConnectDevice(int deviceId, Context context, final Handler handler) {
        // The chosen helper reports link success or failure through handler; this method itself
        // gives no result.
        if (deviceId == DEVICE_MIBELOR_ID) {
            OutputUtilForMibelor.connectBlueTooth(context, handler);
        } else if (deviceId == DEVICE_SHENSI_ID) {
            OutputUtilForShensi.connectBlueTooth(context, handler);
        } else if (deviceId == DEVICE_WOQI_ID) {
            OutputUtilForWoqi.connectBlueTooth(context, handler);
        }
    }

    /**
     * @功能 @:获取扫描到的身份证
     */
    public static void IdCardInfoGet(int deviceId, Context context, final Handler handler, HashMap<String, String> stringMap, HashMap<String, Bitmap> bitmapMap) {
        // stringMap receives the text fields and bitmapMap the photo. In the helpers shown, both
        // maps are filled before the success message is posted, so the handler can read them when
        // the message arrives.
        if (deviceId == DEVICE_MIBELOR_ID) {
            OutputUtilForMibelor.IDCardInfoGet(context, handler, stringMap, bitmapMap);
        } else if (deviceId == DEVICE_SHENSI_ID) {
            OutputUtilForShensi.IDCardInfoGet(context, handler, stringMap, bitmapMap);
        } else if (deviceId == DEVICE_WOQI_ID) {
            OutputUtilForWoqi.IDCardInfoGet(context, handler, stringMap, bitmapMap);
        }
    }

    /**
     * @功能 @:IC卡卡号的获取
     */
    public static void IcCardInfoGet(int deviceId, Context context, final Handler handler, HashMap<String, String> stringMap) {
        // The helpers shown store the card number under "cardNo", the same key the magnetic-card
        // read uses, so only the message code tells the two reads apart.
        if (deviceId == DEVICE_MIBELOR_ID) {
            OutputUtilForMibelor.ICCardInfoGet(context, stringMap, handler);
        } else if (deviceId == DEVICE_SHENSI_ID) {
            OutputUtilForShensi.ICCardInfoGet(context, stringMap, handler);
        } else if (deviceId == DEVICE_WOQI_ID) {
            OutputUtilForWoqi.ICCardInfoGet(context, stringMap, handler);
        }
    }

    /**
     * @功能 @:刷卡后卡数据的获取
     */
    public static void MagCardInfoGet(int deviceId, Context context, final Handler handler, HashMap<String, String> stringMap) {
        // Only the card number is passed back in stringMap; the helpers shown keep none of the
        // other result data.
        if (deviceId == DEVICE_MIBELOR_ID) {
            OutputUtilForMibelor.MagneticInfoGet(context, stringMap, handler);
        } else if (deviceId == DEVICE_SHENSI_ID) {
            OutputUtilForShensi.MagneticInfoGet(context, stringMap, handler);
        } else if (deviceId == DEVICE_WOQI_ID) {
            OutputUtilForWoqi.MagneticInfoGet(context, stringMap, handler);
        }
    }

    /**
     * @功能 @:密码的获取
     */
    public static void PasswordInfoGet(int deviceId, Context context, final Handler handler, HashMap<String, String> stringMap) {
        // In both helpers shown the password ends up in stringMap under "password", even though
        // each device returns it under a different result key.
        if (deviceId == DEVICE_MIBELOR_ID) {
            OutputUtilForMibelor.getPassword(context, stringMap, handler);
        } else if (deviceId == DEVICE_SHENSI_ID) {
            OutputUtilForShensi.getPassword(context, stringMap, handler);
        } else if (deviceId == DEVICE_WOQI_ID) {
            OutputUtilForWoqi.getPassword(context, stringMap, handler);
        }
    }

    /**
     * @功能 @:指纹信息获取
     */
    public static void FingerInfoGet(int deviceId, Context context, final Handler handler, HashMap<String, String> stringMap) {
        // The fingerprint value is stored in stringMap under "fingerKey" by both helpers shown.
        if (deviceId == DEVICE_MIBELOR_ID) {
            OutputUtilForMibelor.FingerInfoGet(context, stringMap, handler);
        } else if (deviceId == DEVICE_SHENSI_ID) {
            OutputUtilForShensi.FingerInfoGet(context, stringMap, handler);
        } else if (deviceId == DEVICE_WOQI_ID) {
            OutputUtilForWoqi.FingerInfoGet(context, stringMap, handler);
        }
    }

}
