/*
 * Lazily created singleton that plays, repeats and cancels vibrations on the system vibrator
 * fetched from the application context.
 */
package com.bravovio.horseman.util;

import android.content.Context;
import android.os.Vibrator;

import com.bravovio.horseman.framework.HorseManApplication;

public class VibratorUtil {

    public static VibratorUtil instance;

    public static Vibrator mVibrator;

    public static VibratorUtil getInstance(){
        if(instance == null){
            synchronized (VibratorUtil.class){
                if(instance == null){
                    instance = new VibratorUtil();
                    // The vibrator is looked up only when the instance is first created, so
                    // getInstance must be called before the other methods.
                    mVibrator = (Vibrator) HorseManApplication.getContext()
                            .getSystemService(Context.VIBRATOR_SERVICE);
                }
            }
        }
        return instance;
    }

    public void Vibrate(Context context, long milliseconds) {
        mVibrator.vibrate(milliseconds);
    }

    public void Vibrate(Context context, long[] pattern, boolean isRepeat) {
        // Repeat index 1 loops the pattern from its second element; -1 plays it once.
        mVibrator.vibrate(pattern, isRepeat ? 1 : -1);
    }

    public void cancel(Context context) {
        mVibrator.cancel();
    }
}
