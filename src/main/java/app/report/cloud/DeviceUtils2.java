/*
 * Returns a random UUID made on the first call and kept in the report_device preferences, so later
 * calls and launches get the same value; synchronized so two first calls cannot store different
 * IDs.
 */
package app.report.cloud;

import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 安装标识：首次使用时生成并保存在本地
 */
final class DeviceUtils2 {

    private DeviceUtils2() {
    }

    static synchronized String getId() {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences("report_device", 0);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
