package app.report.cloud;

/**
 * 上报请求的结果：errorCode 为 0 时请求已完成，httpCode 与 body 为服务器的回复
 */
final class HttpResponse {

    int errorCode;
    int httpCode;
    byte[] body;
    String message;
}
