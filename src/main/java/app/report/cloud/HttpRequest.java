/*
 * Wraps one HttpURLConnection call: create captures the settings, and execute opens the
 * connection, applies timeouts, redirect policy and headers, sends the body as a JSON POST unless
 * get is set, then reads status, message and the whole body into an HttpResponse. Errors are never
 * thrown: a socket timeout gives ERROR_TIMEOUT, any other Throwable gives ERROR_IO, with the
 * exception text as the message. The connection stays in a field until release, which should
 * follow execute.
 */
package app.report.cloud;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

/**
 * 上报请求
 */
final class HttpRequest {

    /** 请求失败：连接或读写出错 */
    static final int ERROR_IO = -1;
    /** 请求失败：超时 */
    static final int ERROR_TIMEOUT = -2;

    long elapsedTime;

    private final String url;
    private final boolean get;
    private final Map<String, String> headers;
    private final byte[] body;
    private final int connectTimeout;
    private final String userAgent;
    private final boolean followRedirects;
    private final int readTimeout;
    /**
     * Set through setChannel before execute; null means no X-Channel header is sent.
     */
    private String channel;
    private HttpURLConnection connection;

    private HttpRequest(String url, boolean get, Map<String, String> headers, byte[] body, int connectTimeout,
                        String userAgent, boolean followRedirects, int readTimeout) {
        this.url = url;
        this.get = get;
        this.headers = headers;
        this.body = body;
        this.connectTimeout = connectTimeout;
        this.userAgent = userAgent;
        this.followRedirects = followRedirects;
        this.readTimeout = readTimeout;
    }

    static HttpRequest create(String url, boolean get, Map<String, String> headers, byte[] body, int connectTimeout,
                              String userAgent, boolean followRedirects, int readTimeout) {
        return new HttpRequest(url, get, headers, body, connectTimeout, userAgent, followRedirects, readTimeout);
    }

    void setChannel(String channel) {
        this.channel = channel;
    }

    /** 发出请求（非 GET 时以 POST 发送 body） */
    HttpResponse execute() {
        HttpResponse response = new HttpResponse();
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setInstanceFollowRedirects(followRedirects);
            connection.setRequestProperty("User-Agent", userAgent);
            if (channel != null) {
                connection.setRequestProperty("X-Channel", channel);
            }
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Caller headers are applied after User-Agent and X-Channel, so entries with
                    // the same name replace them; the POST Content-Type set below replaces any
                    // caller value.
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (!get) {
                // Any request not marked get is a POST; a null body makes write throw, which ends
                // in ERROR_IO.
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // getResponseCode sends the request if it has not gone out yet, so connect errors
            // usually surface here.
            response.httpCode = connection.getResponseCode();
            response.message = connection.getResponseMessage();
            // Status 400 and above read the error stream, which may be null; e.g. a 404 with no
            // body leaves body null while httpCode is 404.
            InputStream in = response.httpCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                try (InputStream input = in) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = input.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, n);
                    }
                    response.body = bytes.toByteArray();
                }
            }
        } catch (SocketTimeoutException e) {
            // Caught before Throwable because it is also an IOException; a timeout while reading
            // the body can leave httpCode already set.
            response.errorCode = ERROR_TIMEOUT;
            response.message = e.toString();
        } catch (Throwable e) {
            response.errorCode = ERROR_IO;
            response.message = e.toString();
        }
        return response;
    }

    /** 结束请求，keepAlive 为 false 时断开连接 */
    void release(boolean keepAlive) {
        // With keepAlive the connection is left for HttpURLConnection reuse; either way the field
        // is cleared, so a second release does nothing.
        if (connection != null && !keepAlive) {
            connection.disconnect();
        }
        connection = null;
    }
}
