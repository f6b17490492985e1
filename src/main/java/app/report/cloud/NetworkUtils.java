/*
 * Tells whether a TCP connection to the report server's host opens within 3 seconds; the port
 * comes from the address, else 443 for https and 80 otherwise, and any failure, including a bad
 * address, gives false.
 */
package app.report.cloud;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * 网络探测
 */
final class NetworkUtils {

    private NetworkUtils() {
    }

    /** 能否连上上报服务器 */
    static boolean ping() {
        try (Socket socket = new Socket()) {
            URI uri = URI.create(UploadTask.address());
            int port = uri.getPort() != -1 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
            socket.connect(new InetSocketAddress(uri.getHost(), port), 3000);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
