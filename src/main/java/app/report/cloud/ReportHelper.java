/*
 * Builds and submits log reports: report and reportIfEnabled post a task to the shared handler,
 * and both tasks end in doReport on that handler's thread. doReport may override the code after a
 * connectivity probe, saves or reuses a record id, encodes three extra fields, and fills one map
 * with ids, version, channel, device and session values before TaskExecutor.submit. Every
 * exception inside doReport is swallowed.
 */
package app.report.cloud;

import android.os.Handler;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报辅助类
 */
public final class ReportHelper {

    private static Handler handler = AppContext.getHandler();

    /**
     * An id above zero is treated as an existing record and reported without another check;
     * otherwise the record is saved first and sent only if isReportable approves the new id.
     */
    static void doReport(String module, int type, int code, String message, Map params, Map extra, boolean deep, int id) {
        try {
            // With deep set, the caller's code is replaced by -288 when paused, -4 when offline or
            // -3 when ping fails, and otherwise stays as passed.
            if (deep) {
                if (StateUtils.isPaused()) {
                    code = -288;
                } else {
                    StateUtils.prepare();
                    if (!StateUtils.isOnline()) {
                        code = -4;
                    } else if (!NetworkUtils.ping()) {
                        code = -3;
                    }
                }
                // Only the ping failure gets a prefix, e.g. "timeout" becomes "ping failed,
                // timeout".
                if (code == -3) {
                    message = "ping failed, " + message;
                }
            }

            boolean report;
            if (id > 0) {
                report = true;
            } else {
                id = TaskExecutor.save(module, type, code, params);
                report = TaskExecutor.isReportable(id);
            }

            if (report) {
                // The B44, B49 and B47 values are replaced in place by their CloudUtils.encode
                // form, so the caller's extra map is changed.
                if (extra != null) {
                    if (extra.containsKey("B44")) {
                        String scene = (String) extra.get("B44");
                        extra.put("B44", CloudUtils.encode(scene));
                    }
                    if (extra.containsKey("B49")) {
                        String function = (String) extra.get("B49");
                        extra.put("B49", CloudUtils.encode(function));
                    }
                    if (extra.containsKey("B47")) {
                        String point = (String) extra.get("B47");
                        extra.put("B47", CloudUtils.encode(point));
                    }
                }

                Map<String, String> map;
                // A caller-supplied params map is written into directly, not copied.
                if (params == null) {
                    map = new HashMap<>();
                } else {
                    map = params;
                }
                map.put("B31", id + "");
                map.put("B7", code + "");
                map.put("B1", AppContext.getVersionCode() + "");
                map.put("B2", AppContext.appId + "");
                map.put("B30", AppContext.getChannel() + "");
                map.put("B3", type + "");
                String deviceId = AppContext.getDeviceId();
                if (!TextUtils.isEmpty(deviceId)) {
                    map.put("B4", deviceId);
                }
                map.put("B5", DeviceUtils2.getId() + "");
                String sessionId = StateUtils.getSessionId();
                if (!TextUtils.isEmpty(sessionId)) {
                    map.put("B29", sessionId);
                }
                // Extra fields, the state key and the message are added only when this config
                // lookup returns 1.
                if (TaskExecutor.getConfig("access_report_detail", 0, 1, 1) == 1) {
                    if (extra != null) {
                        map.putAll(extra);
                    }
                    map.put("B6", StateUtils.getKey() + "");
                    // Offline reports (code -4) never carry the message.
                    if (code != -4 && !TextUtils.isEmpty(message)) {
                        map.put("B8", message);
                    }
                }
                TaskExecutor.submit(module, code == 0, map, false, true);
            }
        } catch (Throwable ignored) {

        }
    }

    /**
     * 日志上报
     **/
    public static void report(String module, int type, int code, String message,
                              Map<String, String> params, Map<String, String> extra, boolean deep) {
        // Returns at once; the posted task runs doReport with id 0, so a new record is always
        // saved.
        handler.post(new ReportTask(module, type, code, message, params, extra, deep));
    }

    /**
     * 可上报时日志上报，返回是否已提交
     */
    public static boolean reportIfEnabled(String module, int type, int code, String message,
                                          Map<String, String> params, Map<String, String> extra, boolean deep, int id) {
        // The posted task passes this already-checked id to doReport, which skips a second check
        // because the id is above zero.
        boolean enabled = TaskExecutor.isReportable(id);
        if (enabled) {
            handler.post(new ReportRetryTask(module, type, code, message, params, extra, deep, id));
        }
        return enabled;
    }
}
