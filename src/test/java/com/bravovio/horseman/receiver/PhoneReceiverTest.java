/*
 * Checks that the new-order alert's vibration stops while a call rings and resumes when the phone
 * goes idle. The test resets VibratorUtil's static fields, starts the ring through SoundPoolUtil,
 * then drives the call state through the TelephonyManager shadow.
 */
package com.bravovio.horseman.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.bravovio.horseman.StandInRunner;
import com.bravovio.horseman.util.SoundPoolUtil;
import com.bravovio.horseman.util.VibratorUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A phone call silences the new-order alert, which comes back when the call ends. */
@RunWith(StandInRunner.class)
public class PhoneReceiverTest {

    @Test
    public void aCallStopsTheNewOrderAlertUntilItEnds() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the broadcast, so code that reads the call state is permitted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        VibratorUtil.instance = null; // a fresh process: the alert vibrates this application's vibrator
        VibratorUtil.mVibrator = null;
        // The same system vibrator that the alert binds to after the reset, so its shadow shows
        // whether the alert is vibrating.
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        SoundPoolUtil.getInstance().startSoundRing(app);
        assertTrue(shadowOf(vibrator).isVibrating());

        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // Idling the main looper delivers the broadcast before the call state is changed below.
        ShadowLooper.idleMainLooper();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // Each state change is seen only after the main looper runs.
        ShadowLooper.idleMainLooper();
        assertFalse(shadowOf(vibrator).isVibrating());

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(vibrator).isVibrating());
    }
}
