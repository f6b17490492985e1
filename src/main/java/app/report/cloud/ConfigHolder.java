/*
 * Reads the report code and key from manifest meta-data into static fields; without meta-data or
 * an entry, the code falls back to the package name and the key to an empty string. Both fields
 * stay null until load runs.
 */
package app.report.cloud;

import android.os.Bundle;

/**
 * 上报配置：应用在 manifest 的 meta-data 中给出的上报编号与密钥
 */
final class ConfigHolder {

    static String appCode;
    static String appKey;

    private ConfigHolder() {
    }

    static void load() {
        Bundle meta = AppContext.getMetaData();
        appCode = meta == null ? AppContext.appId : meta.getString("report_app_code", AppContext.appId);
        appKey = meta == null ? "" : meta.getString("report_app_key", "");
    }
}
