/*
 * Central report object: a lazily built singleton that owns the cloud parameters, the scheduler
 * and the queue of pending reports, and runs upload work on one daemon thread. The constructor
 * registers itself and the cloud parameters as payload contributors and queues CloudParamTask then
 * StartTask, so both run before any task submitted later. submit queues a report and then either
 * the upload task or a CheckTask; building a payload drains the queue, and keep entries stay until
 * a reply confirms them. save and isReportable count each log per day against a cloud limit.
 */
package app.report.cloud;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上报执行：日志计数、云端参数、上报队列与上报线程
 */
final class TaskExecutor implements PayloadContributor {

    /**
     * Guarded by the class lock in getInstance, which also guards save.
     */
    private static TaskExecutor instance;

    /**
     * 待上报的日志，keep 时上报失败仍留在队列中重试
     */
    private static final class Pending {
        final JSONObject report;
        final boolean keep;

        Pending(JSONObject report, boolean keep) {
            this.report = report;
            this.keep = keep;
        }
    }

    /**
     * A single thread runs tasks one at a time, in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "report-upload");
        thread.setDaemon(true);
        return thread;
    });
    final CloudParamManager cloudParam = new CloudParamManager();
    final ReportScheduler scheduler = new ReportScheduler();
    private final List<Pending> queue = new ArrayList<>();
    /**
     * The keep entries put in the latest payload, so a reply removes exactly those.
     */
    private final List<Pending> sending = new ArrayList<>();

    private TaskExecutor() {
        scheduler.contributors.put("report", this);
        scheduler.contributors.put("cloud_param", cloudParam);
        executor.execute(new CloudParamTask(cloudParam));
        executor.execute(new StartTask(scheduler));
    }

    static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    Executor getExecutor() {
        return executor;
    }

    /** 记下一次日志，返回同一日志（模块、类型、结果码）当天的次数 */
    static synchronized int save(String module, int type, int code, Map params) {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences("report_counts", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // The day in the default time zone; a new day clears every stored count.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String key = module + "/" + type + "/" + code;
        int id = 1;
        // A third call on the same day for key "pay/1/0" returns 3; the first call on the next day
        // clears the counts and returns 1.
        if (day.equals(prefs.getString("day", ""))) {
            id = prefs.getInt(key, 0) + 1;
        } else {
            editor.clear().putString("day", day);
        }
        editor.putInt(key, id).apply();
        return id;
    }

    /** 当天次数未超过云端上限时可上报，上限为 0 即关闭上报 */
    static boolean isReportable(int id) {
        // Counts of 0 or less are never reportable; report_limit runs 0 to 10000 with default 100,
        // and 0 rejects every count, turning reports off.
        return id > 0 && id <= getConfig("report_limit", 0, 10000, 100);
    }

    /** 云端参数的整数值，没有或不在 [min, max] 内时取默认值 */
    static int getConfig(String key, int min, int max, int def) {
        try {
            // A missing key gives null, and parseInt(null) throws NumberFormatException, so absent
            // parameters also take the default.
            int value = Integer.parseInt(getInstance().cloudParam.get(key));
            return value < min || value > max ? def : value;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** 加入上报队列：now 时立即上报，否则到了上报间隔才上报；keep 时上报失败留待重试 */
    static void submit(String module, boolean success, Map<String, String> data, boolean now, boolean keep) throws JSONException {
        JSONObject report = new JSONObject();
        report.put("module", module);
        report.put("success", success);
        report.put("data", new JSONObject(data));
        TaskExecutor executor = getInstance();
        // Same lock as the synchronized contribute methods, so adding cannot interleave with
        // building a payload.
        synchronized (executor) {
            executor.queue.add(new Pending(report, keep));
        }
        // With now the scheduler's one uploadTask instance is queued; otherwise a new CheckTask is
        // queued for the scheduler.
        executor.executor.execute(now ? executor.scheduler.uploadTask : new CheckTask(executor.scheduler));
    }

    @Override
    public synchronized void contribute(PayloadBuilder builder) throws JSONException {
        // Clearing first means keep entries from an earlier payload without a reply are simply
        // sent again, as they are still queued.
        sending.clear();
        JSONArray reports = new JSONArray();
        for (Iterator<Pending> it = queue.iterator(); it.hasNext(); ) {
            Pending pending = it.next();
            reports.put(pending.report);
            // Entries without keep leave the queue as soon as they enter a payload, so they are
            // not resent even if the upload fails.
            if (pending.keep) {
                sending.add(pending);
            } else {
                it.remove();
            }
        }
        // No "reports" key when the queue is empty, so this part adds nothing to the payload.
        if (reports.length() > 0) {
            builder.put("reports", reports);
        }
    }

    /** 服务器已收到：移出已上报的日志 */
    @Override
    public synchronized void contribute(JSONObject reply) {
        // Pending does not override equals, so removal matches by identity and drops only the
        // entries just sent; the reply content is not read.
        queue.removeAll(sending);
        sending.clear();
    }
}
