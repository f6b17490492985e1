/*
 * Gives the reporting code its environment: the running Application found by reflection, one
 * background Handler for report work, and app details from the package manager, manifest meta-data
 * and system settings. Every lookup catches any Throwable and falls back to null, 0 or an empty
 * string, so callers must handle those values. The handler is built once, lazily, and posts an
 * InitTask as its first message, so work posted to it later runs after that task.
 */
package app.report.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;

/**
 * 应用环境：当前应用、上报线程与应用信息
 */
final class AppContext {

    /** 应用标识（包名） */
    static final String appId = packageName();

    /**
     * Null until the first getHandler call; guarded by the class lock so only one thread and
     * handler are ever created.
     */
    private static Handler handler;

    private AppContext() {
    }

    /** 当前进程的 Application */
    static Context getContext() {
        try {
            // Calls ActivityThread.currentApplication through reflection; a missing class or
            // method, or a failed call, returns null instead of throwing.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }

    /** 上报线程，启动时先执行初始化任务 */
    static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("report");
            thread.setDaemon(true);
            thread.start();
            handler = new Handler(thread.getLooper());
            handler.post(new InitTask());
        }
        return handler;
    }

    static int getVersionCode() {
        try {
            Context context = getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Throwable e) {
            return 0;
        }
    }

    /** 渠道：manifest 的 meta-data "CHANNEL" */
    static String getChannel() {
        Bundle meta = getMetaData();
        return meta == null ? "" : meta.getString("CHANNEL", "");
    }

    /** 系统的设备标识（ANDROID_ID），可能为空 */
    static String getDeviceId() {
        try {
            return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            return null;
        }
    }

    static Bundle getMetaData() {
        try {
            return getContext().getApplicationInfo().metaData;
        } catch (Throwable e) {
            return null;
        }
    }

    private static String packageName() {
        Context context = getContext();
        return context == null ? "" : context.getPackageName();
    }
}
