/*
 * Holds one reportIfEnabled call's arguments and replays them into ReportHelper.doReport with the
 * caller's id, so an id above zero skips saving a new record and the reportability check.
 */
package app.report.cloud;

import java.util.Map;

final class ReportRetryTask implements Runnable {

    private String module;
    private int type;
    private int code;
    private String message;
    private Map params;
    private Map extra;
    private boolean deep;
    private int id;

    ReportRetryTask(String module, int type, int code, String message, Map params, Map extra, boolean deep, int id) {
        this.module = module;
        this.type = type;
        this.code = code;
        this.message = message;
        this.params = params;
        this.extra = extra;
        this.deep = deep;
        this.id = id;
    }

    @Override
    public final void run() {
        ReportHelper.doReport(module, type, code, message, params, extra, deep, id);
    }
}
