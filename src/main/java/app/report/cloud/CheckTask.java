/*
 * Decides whether an upload is due: it compares elapsed time since the current key's last record
 * against an interval chosen from that record's result code, and if overdue sets status 2 and
 * queues the scheduler's upload task unless one is running.
 */
package app.report.cloud;

import android.os.SystemClock;

/**
 * 定时上报检测
 */
final class CheckTask implements Runnable {

    private ReportScheduler manager;

    CheckTask(ReportScheduler manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        try {
            StateUtils.prepare();
            String key = StateUtils.getKey();
            ReportScheduler.ReportRecord record = manager.getRecord(key);
            long now = SystemClock.elapsedRealtime();
            int interval = manager.getInterval(record.code);
            // A stored time later than now also counts as due, since elapsedRealtime restarts from
            // zero at boot.
            if ((now - record.time) > interval || now < record.time) {
                ReportScheduler.setStatus(2);
                if (!manager.uploading) {
                    TaskExecutor.getInstance().getExecutor().execute(manager.uploadTask);
                }
            }
        } catch (Throwable ignored) {

        }
    }
}
