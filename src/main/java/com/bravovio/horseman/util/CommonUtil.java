package com.bravovio.horseman.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bravovio.horseman.general.GlobalVariable;

/**
 * Phone state and rider state texts.
 */
public class CommonUtil {

    /**
     * Whether a call is ringing or in progress. A ring that is skipped for a call is marked in
     * GlobalVariable.pushInCalling, so PhoneReceiver resumes it when the call ends.
     */
    public static boolean isTelephonyCalling(Context context) {
        boolean calling = false;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            calling = manager != null && manager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        } catch (SecurityException e) {
            calling = false;
        }
        if (calling) {
            GlobalVariable.pushInCalling = true;
        }
        return calling;
    }

    /**
     * 骑手配送状态：0 正常，2 配送异常，3 离职
     */
    public static String getDeliveryStatus(Context context, int deliveryStatus) {
        switch (deliveryStatus) {
            case 0:
                return "正常";
            case 2:
                return "配送异常";
            case 3:
                return "离职";
            default:
                return "未知";
        }
    }
}
