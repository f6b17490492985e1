/*
 * Runs the scheduler's init, then clears its uploading flag so a later upload can start.
 */
package app.report.cloud;

final class StartTask implements Runnable {

    private ReportScheduler manager;

    StartTask(ReportScheduler manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.init();
        manager.setUploading(false);
    }
}
