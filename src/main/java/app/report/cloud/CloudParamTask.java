/*
 * Reads cached cloud-parameter text from the manager's preferences and hands it to the manager's
 * parser, clearing the cache when parsing throws.
 */
package app.report.cloud;

import android.text.TextUtils;

/**
 * 从本地存储加载数据
 */
final class CloudParamTask implements Runnable {

    private CloudParamManager manager;

    CloudParamTask(CloudParamManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Mode 0 is private mode; a missing key yields "", which skips parsing entirely.
        String cloudParam = AppContext.getContext().getSharedPreferences(manager.getPrefsName(), 0).getString("halley_cloud_param_content", "");
        if (!TextUtils.isEmpty(cloudParam)) {
            try {
                manager.parser.parse(cloudParam);
            } catch (Throwable e) {
                e.printStackTrace();

                // 参数解析失败时重置数据
                manager.setCloudParamContent("");
            }
        }
    }
}
