/*
 * Runs one upload round for the scheduler: each registered contributor writes into a
 * PayloadBuilder, the bytes are posted if non-empty, and the parsed JSON reply goes back to each
 * contributor. The result code and current elapsed time are then stored in the current key's
 * record and persisted, which CheckTask reads to time the next round. The uploading flag stops
 * overlapping rounds and is reset in finally.
 */
package app.report.cloud;

import android.os.SystemClock;

import org.json.JSONObject;

/**
 * 上报任务
 */
final class UploadTask implements Runnable {

    private ReportScheduler manager;

    UploadTask(ReportScheduler manager) {
        this.manager = manager;
    }

    /** 上报地址：设置了 horseman.server 时为该服务器的 /report/upload */
    static String address() {
        String server = System.getProperty("horseman.server");
        return server == null ? "https://yun-hl.3g.qq.com/halleycloud" : server + "/report/upload";
    }

    @Override
    public final void run() {
        if (manager.uploading) {
            return;
        }
        manager.uploading = true;
        long now = SystemClock.elapsedRealtime();
        try {
            final HttpRequest request;
            PayloadBuilder builder = new PayloadBuilder();
            for (PayloadContributor contributor : manager.contributors.values()) {
                contributor.contribute(builder);
            }

            // Stays 0 for an empty payload, so the record still gets a fresh time and a zero code
            // without any request.
            int code = 0;
            byte[] body = builder.build();
            if (!CloudUtils.isEmpty(body)) {
                String url = address();
                request = HttpRequest.create(url, false, null, body,
                        15000, CloudUtils.getUserAgent(), false,
                        CloudConfig.getInstance().getTimeout());

                request.setChannel("platform");
                HttpResponse response = request.execute();

                code = response.errorCode;
                // Only errorCode 0 with HTTP 200 reads the body; otherwise code keeps errorCode,
                // even 0 with another status. An empty body gives -320, a body that fails to parse
                // or be consumed gives -321.
                if (response.errorCode == 0 && response.httpCode == 200) {
                    if (CloudUtils.isEmpty(response.body)) {
                        code = -320;
                    } else {
                        String content = "";
                        try {
                            content = new String(response.body);
                            // 解析参数
                            JSONObject object = new JSONObject(content);

                            StateUtils.prepare();
                            for (PayloadContributor contributor : manager.contributors.values()) {
                                contributor.contribute(object);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();

                            code = -321;
                            // The message becomes the resolved host, a slash and at most the first
                            // 20 characters of the reply, e.g. a 50-character body contributes
                            // only its first 20.
                            String detail = CloudUtils.resolveHost(java.net.URI.create(url).getHost()) + "/" + content.substring(0, Math.min(content.length(), 20));
                            response.message = detail;
                        }
                    }
                }
                request.elapsedTime = SystemClock.elapsedRealtime() - now;
                request.release(false);
            }

            // 更新上报状态
            ReportScheduler.ReportRecord record = manager.getRecord(StateUtils.getKey());
            record.time = SystemClock.elapsedRealtime();
            record.code = code;
            manager.persist();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            manager.uploading = false;
        }
    }
}
