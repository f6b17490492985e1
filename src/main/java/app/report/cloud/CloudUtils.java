/*
 * Helpers for the report payload and request: Base64 of UTF-8 text on one line, a null-or-empty
 * byte check, a User-Agent from app version code, Android release and device model, and host-to-IP
 * lookup.
 */
package app.report.cloud;

import android.os.Build;
import android.util.Base64;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * 上报工具
 */
final class CloudUtils {

    private CloudUtils() {
    }

    /** 自由文本（场景、功能、位置）放入上报数据时的编码：UTF-8 的 Base64 */
    static String encode(String text) {
        // Null text becomes an empty string, not an encoded value.
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    static boolean isEmpty(byte[] data) {
        return data == null || data.length == 0;
    }

    static String getUserAgent() {
        return "report/" + AppContext.getVersionCode() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** 主机的 IP，解析失败时为主机名 */
    static String resolveHost(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Throwable e) {
            return host;
        }
    }
}
