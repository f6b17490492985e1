/*
 * Stand-in for the DMS push IM client (com.candao.dms3, not served by any registry; its own push
 * server can't be had). It takes the messages from the push address it is given over plain HTTP
 * long polling:
 *   GET http://HOST:PORT/dms/poll?userId=ID&secretKey=KEY&wait=25
 * The server answers 200 with a JSON array of the messages queued for that user (each one an
 * object, handed to the listeners as its JSON text, or a string, handed on as it is), holding
 * the request up to `wait` seconds while there are none. A message carrying a non-zero "id" is
 * delivered once only, whether it comes by polling or by syncPushMessage (a copy that reached the
 * app through another push channel). Callbacks run on the looper of the thread that created the
 * client. One client is live per process: a new getInstance disconnects the previous one.
 */
package com.candao.dms3.service;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.candao.dms3.bean.ServerParam;
import com.candao.dms3.bean.UserParam;
import com.candao.dms3.listener.MessageListener;
import com.candao.dms3.listener.StatusListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class IMClient {
    private static final int WAIT_SECONDS = 25;
    private static final long MIN_POLL_INTERVAL_MS = 1000;
    private static final long RETRY_DELAY_MS = 5000;

    private static IMClient current;

    private final ServerParam server;
    private final UserParam user;
    private final Handler handler;
    private final List<MessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final List<StatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final Set<Long> deliveredIds = new HashSet<>();
    private volatile boolean running;
    private volatile HttpURLConnection connection;
    private Thread poller;

    private IMClient(ServerParam server, UserParam user) {
        this.server = server;
        this.user = user;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public static synchronized IMClient getInstance(Context context, ServerParam server, UserParam user) {
        if (current != null) {
            current.disconnect();
        }
        current = new IMClient(server, user);
        return current;
    }

    public void addMessageListener(MessageListener listener) {
        messageListeners.add(listener);
    }

    public void addStatusListener(StatusListener listener) {
        statusListeners.add(listener);
    }

    public synchronized void connect() {
        if (running) {
            return;
        }
        running = true;
        poller = new Thread(this::pollLoop, "dms-push-poll");
        poller.setDaemon(true);
        poller.start();
    }

    public void disconnect() {
        synchronized (this) {
            running = false;
            if (poller != null) {
                poller.interrupt();
                poller = null;
            }
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
            messageListeners.clear();
            statusListeners.clear();
        }
        synchronized (IMClient.class) {
            if (current == this) {
                current = null;
            }
        }
    }

    /** Hands on a message that arrived through another channel, unless it was already delivered. */
    public void syncPushMessage(String content) {
        deliver(content);
    }

    private void pollLoop() {
        String url = new Uri.Builder().scheme("http")
                .encodedAuthority(server.getHost() + ":" + server.getPort())
                .path("/dms/poll")
                .appendQueryParameter("userId", String.valueOf(user.getUserId()))
                .appendQueryParameter("secretKey", user.getSecretKey() == null ? "" : user.getSecretKey())
                .appendQueryParameter("wait", String.valueOf(WAIT_SECONDS))
                .build().toString();
        while (running) {
            long started = System.currentTimeMillis();
            long pause = MIN_POLL_INTERVAL_MS;
            int code = 0;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                connection = c;
                c.setConnectTimeout(10000);
                c.setReadTimeout((WAIT_SECONDS + 10) * 1000);
                code = c.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("push server answered HTTP " + code);
                }
                JSONArray messages = new JSONArray(readAll(c.getInputStream()));
                reportStatus(200, null);
                for (int i = 0; i < messages.length(); i++) {
                    deliver(messages.get(i).toString());
                }
            } catch (Exception e) {
                if (!running) {
                    break;
                }
                reportStatus(code == HttpURLConnection.HTTP_OK ? 0 : code, e);
                pause = RETRY_DELAY_MS;
            } finally {
                HttpURLConnection c = connection;
                connection = null;
                if (c != null) {
                    c.disconnect();
                }
            }
            long rest = pause - (System.currentTimeMillis() - started);
            if (rest > 0 && running) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private void reportStatus(final int status, final Exception exception) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (StatusListener listener : statusListeners) {
                    listener.status(status, exception);
                }
            }
        });
    }

    private void deliver(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                long id = 0;
                try {
                    id = new JSONObject(message).optLong("id");
                } catch (Exception ignored) {
                    // not a JSON object: no id to keep it from being delivered twice
                }
                if (id != 0 && !deliveredIds.add(id)) {
                    return;
                }
                for (MessageListener listener : messageListeners) {
                    listener.message(message);
                }
            }
        });
    }
}
