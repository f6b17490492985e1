/*
 * Gives static access to the application context that HorseManApplication holds, and builds on it
 * resource lookups, dp/sp/px conversions, main-thread dispatch, package version queries and a
 * running-service check. Methods without a Context parameter go through getContext, so they need
 * the application to have set its context first.
 */
package com.bravovio.horseman.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.bravovio.horseman.framework.HorseManApplication;

import java.util.List;

/**
 * Application context, resources, unit conversions and main-thread helpers.
 */
public class UIUtils {

    public static Context getContext() {
        return HorseManApplication.getContext();
    }

    /**
     * The application's main-thread handler; posted Runnables run on the main thread.
     */
    public static Handler getHandler() {
        Handler handler = HorseManApplication.getHandler();
        // Falls back to a new main-looper Handler when the application has none, so a posted
        // runnable still reaches the main thread.
        return handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    public static void runInMainThread(Runnable runnable) {
        // On the main thread the runnable runs before this call returns; from any other thread it
        // is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getHandler().post(runnable);
        }
    }

    public static String getString(int resId) {
        return getContext().getResources().getString(resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(getContext(), resId);
    }

    public static int dip2px(float dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.625 gives
        // 26.25 + 0.5 = 26.75, cast to 26.
        return (int) (dip * density + 0.5f);
    }

    public static int px2dip(float px) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 27 px at density 2.625 is about 10.29, plus 0.5 is 10.79, cast
        // to 10.
        return (int) (px / density + 0.5f);
    }

    public static int sp2px(float sp) {
        float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font scale, so the result grows with the system font
        // size setting.
        return (int) (sp * scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 版本号 (versionCode)；取不到时为 0
     */
    public static int getVersiodCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 版本名 (versionName)；取不到时为 ""
     */
    public static String getVersionName() {
        PackageInfo info = getPackageInfo(getContext());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // A NameNotFoundException becomes null here, which the two version getters turn into 0
            // and "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Whether a service with this class name is running in the app.
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every running service the system reports, not a capped count.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // className must be non-null and must match the full class name that the service's
            // ComponentName reports.
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
