/*
 * Singleton giving the report read timeout from the cloud parameter upload_timeout, limited to
 * 1000 to 60000 ms with 15000 as the default.
 */
package app.report.cloud;

/**
 * 上报请求的配置，取自云端参数
 */
final class CloudConfig {

    private static final CloudConfig instance = new CloudConfig();

    private CloudConfig() {
    }

    static CloudConfig getInstance() {
        return instance;
    }

    /** 读超时（毫秒） */
    int getTimeout() {
        return TaskExecutor.getConfig("upload_timeout", 1000, 60000, 15000);
    }
}
