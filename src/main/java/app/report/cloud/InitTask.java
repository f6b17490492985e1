/*
 * Loads ConfigHolder before passing its appCode and appKey to StateUtils.init, so init sees loaded
 * values; any failure is swallowed.
 */
package app.report.cloud;

/**
 * 初始化任务
 */
final class InitTask implements Runnable {

    @Override
    public final void run() {
        try {
            ConfigHolder.load();
            StateUtils.init(ConfigHolder.appCode, ConfigHolder.appKey);
        } catch (Throwable ignored) {

        }
    }
}
