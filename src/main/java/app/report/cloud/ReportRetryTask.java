package app.report.cloud;

import java.util.Map;

final class ReportRetryTask implements Runnable {

    private String key;
    private int type;
    private int code;
    private String message;
    private Map params;
    private Map extra;
    private boolean deep;
    private int id;

    ReportRetryTask(String key, int type, int code, String message, Map params, Map extra, boolean deep, int id) {
        this.key = key;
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
        ReportHelper.doReport(key, type, code, message, params, extra, deep, id);
    }
}
