/*
 * Writes info-level logs and shows toasts. show() uses the application context, or UIUtils's
 * context when given null, and shows the toast at once on the main thread or posts it there from
 * any other thread.
 */
package com.bravovio.horseman.util;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * Log and toast helpers. Toasts may be asked for from any thread; they are shown on the main
 * thread.
 */
public class LogOut {

    public static void showLog(String tag, String msg) {
        // Concatenating makes a null message log as the text "null" instead of handing null to
        // Log.
        Log.i(tag, "" + msg);
    }

    public static void showToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        // The context is resolved before getString, since the resource lookup needs one.
        Context c = context != null ? context : UIUtils.getContext();
        show(c, c.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, final String msg, final int duration) {
        // The application context is captured because a posted toast may run after the caller's
        // activity has gone.
        final Context c = context != null ? context.getApplicationContext() : UIUtils.getContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(c, msg, duration).show();
        } else {
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(c, msg, duration).show();
                }
            });
        }
    }
}
