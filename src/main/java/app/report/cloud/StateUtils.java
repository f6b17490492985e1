/*
 * Static state for reports: init stores the app code and a new session ID, which ends the paused
 * state, and prepare samples the active network so getKey can name the current record. For
 * example, app code "demo" on Wi-Fi gives the key "demo_WIFI".
 */
package app.report.cloud;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 上报状态：初始化信息与当前网络
 */
final class StateUtils {

    private static String appCode;
    private static String sessionId;
    private static boolean online;
    private static String network = "none";

    private StateUtils() {
    }

    static void init(String code, String key) {
        appCode = code;
        // A new random UUID on each init, prefixed with the key and a dash when a key is given.
        sessionId = TextUtils.isEmpty(key) ? UUID.randomUUID().toString() : key + "-" + UUID.randomUUID();
    }

    /** 初始化完成前暂停上报 */
    static boolean isPaused() {
        return appCode == null;
    }

    /** 读取当前网络 */
    static void prepare() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        online = info != null && info.isConnected();
        // The network type name, such as "WIFI" or "MOBILE", is used while connected; otherwise
        // "none".
        network = online ? info.getTypeName() : "none";
    }

    static boolean isOnline() {
        return online;
    }

    /** 上报记录的键：应用与网络 */
    static String getKey() {
        // Before init the code is null, so the key reads "null_none".
        return appCode + "_" + network;
    }

    static String getSessionId() {
        return sessionId;
    }
}
