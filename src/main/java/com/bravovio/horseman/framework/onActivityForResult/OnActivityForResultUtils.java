package com.bravovio.horseman.framework.onActivityForResult;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts a screen for a result and hands the result to a callback instead of the activity's own
 * onActivityResult. The starting activity must pass its results on to onActivityResult here;
 * BaseActivity and BaseFragmentActivity do.
 */
public class OnActivityForResultUtils {

    private static final Map<Integer, SimpleOnActivityForResultCallback> callbacks = new HashMap<>();

    public static void startActivityForResult(Activity activity, Integer requestCode, Intent intent,
                                              SimpleOnActivityForResultCallback callback) {
        synchronized (callbacks) {
            callbacks.put(requestCode, callback);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Calls the callback waiting for requestCode once: success(resultCode, data) for RESULT_OK,
     * then result(resultCode, data) in every case. Returns false when none is waiting.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        SimpleOnActivityForResultCallback callback;
        synchronized (callbacks) {
            callback = callbacks.remove(requestCode);
        }
        if (callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            callback.success(resultCode, data);
        }
        callback.result(resultCode, data);
        return true;
    }
}
