/*
 * Silences the app's alert sounds while a phone call rings or is in progress, and can restart the
 * ring when the call ends. Every broadcast except a new outgoing call registers the shared
 * listener with TelephonyManager. From then on, call state changes drive SoundPoolUtil. Whether
 * the ring comes back is decided by flags in GlobalVariable that other code sets.
 */
package com.bravovio.horseman.receiver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.bravovio.horseman.framework.HorseManApplication;
import com.bravovio.horseman.general.GlobalVariable;
import com.bravovio.horseman.util.SoundPoolUtil;

/**
 * 接电话监听，关闭响铃
 */
public class PhoneReceiver extends BroadcastReceiver {
    public static final String TAG = "PhoneReceiver";

    /**
     * One listener instance per receiver object, reused on every registration.
     */
    private PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING://响铃
                    stopAllSoundRing();
                    break;
                case TelephonyManager.CALL_STATE_IDLE://空闲
                    // The ring restarts when a push arrived during the call or no order is being
                    // handled. Only pushInCalling is cleared here, so the first flag is consumed
                    // once.
                    if (GlobalVariable.pushInCalling || !GlobalVariable.isHandleOrder) {
                        SoundPoolUtil.getInstance().startSoundRing(HorseManApplication.getContext());//恢复响铃
                        GlobalVariable.pushInCalling = false;
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://接听
                    stopAllSoundRing();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        // Outgoing call broadcasts are skipped; every other action registers the call state
        // listener.
        if (!intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {//非拨打电话时监听通话状态
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
                if (manager != null) {
                    manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Stops all three alerts, the order ring, the cancel ring and the broken network ring, and
     * passes isHandleOrder into the order ring stop.
     */
    private void stopAllSoundRing() {
        SoundPoolUtil instance = SoundPoolUtil.getInstance();
        instance.stopSoundRing(HorseManApplication.getContext(), GlobalVariable.isHandleOrder);
        instance.stopSoundCancelRing();
        instance.stopBrokenNetworkRing();
    }
}
