/*
 * Keeps upload state per network key: a ReportRecord with the last upload time and result code,
 * loaded from the report_records preferences by init and written back by persist as "time,code"
 * strings. getInterval picks the wait after a record from cloud parameters. The contributors map
 * is a LinkedHashMap, so iteration follows registration order.
 */
package app.report.cloud;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上报调度：按网络记下上次上报的时间与结果，决定下次上报的时机
 */
final class ReportScheduler {

    /** 上报状态，2 为到了上报时间 */
    private static volatile int status;

    /**
     * 上次上报：时间（开机时长）与结果码
     */
    static final class ReportRecord {
        long time;
        int code;
    }

    final Map<String, PayloadContributor> contributors = new LinkedHashMap<>();
    final UploadTask uploadTask = new UploadTask(this);
    volatile boolean uploading;

    private final Map<String, ReportRecord> records = new HashMap<>();

    static void setStatus(int value) {
        status = value;
    }

    /**
     * An unseen key gets a new record with time 0 and code 0, stored at once, so callers always
     * have a record to update.
     */
    synchronized ReportRecord getRecord(String key) {
        ReportRecord record = records.get(key);
        if (record == null) {
            record = new ReportRecord();
            records.put(key, record);
        }
        return record;
    }

    /** 上次上报成功后等上报间隔，失败后等较短的重试间隔（毫秒） */
    int getInterval(int code) {
        if (code == 0) {
            // Success waits upload_interval, limited to 1 minute to 1 day; with no parameter, code
            // 0 gives 600000 ms.
            return TaskExecutor.getConfig("upload_interval", 60000, 86400000, 600000);
        }
        // Any non-zero code waits retry_interval, limited to 5 s to 1 hour; an out-of-range value
        // such as 2000 falls back to 60000.
        return TaskExecutor.getConfig("retry_interval", 5000, 3600000, 60000);
    }

    /** 从本地存储加载上报记录 */
    synchronized void init() {
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            // Each value is expected in persist's "time,code" form; a malformed entry throws from
            // split indexing or number parsing and stops the load.
            String[] value = String.valueOf(entry.getValue()).split(",");
            ReportRecord record = new ReportRecord();
            record.time = Long.parseLong(value[0]);
            record.code = Integer.parseInt(value[1]);
            records.put(entry.getKey(), record);
        }
    }

    /** 保存上报记录 */
    synchronized void persist() {
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, ReportRecord> entry : records.entrySet()) {
            // Every record in the map is written, including ones getRecord created but nobody
            // updated.
            editor.putString(entry.getKey(), entry.getValue().time + "," + entry.getValue().code);
        }
        editor.apply();
    }

    void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("report_records", 0);
    }
}
