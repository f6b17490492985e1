/*
 * Stand-in for Tencent Bugly crash reporting (com.tencent.bugly:crashreport is served, but it
 * loads native libraries and reports to Bugly's own servers, neither of which can run here).
 * Every call is accepted; caught exceptions go to the Android log instead of a crash server.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static String userId;

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /** Null is allowed: the app posts both of an upload failure's exceptions, one of them often null. */
    public static void postCatchedException(Throwable throwable) {
        if (throwable != null) {
            Log.w(TAG, "caught exception (user " + userId + ")", throwable);
        }
    }

    public static class UserStrategy {
        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
        }

        public void setAppVersion(String appVersion) {
        }

        public void setAppPackageName(String appPackageName) {
        }
    }
}
