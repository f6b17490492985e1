package horseman.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend, which can't be had here: a JDK HTTP server on 127.0.0.1 with
 * in-memory state loaded from seed.json. Every endpoint answers from that state and the request
 * ({"status":1,"data":...} on success; status, statusCode and msg on failure, as HttpUtil reads
 * them). Requests arrive as JsonUitls builds them: {"token","clientType","version","params"}, in the body or (a
 * page's GET) as the query's data; an unknown token on an endpoint that needs a session answers status -2.
 * Run alone: see README.
 */
public final class StandInServer {

    /** One endpoint: reads the call, answers the reply's data or throws {@link Fail}. */
    public interface Endpoint {
        Object handle(Call call) throws Fail;
    }

    /** A refused request: status 0 with the statusCode and message the app maps or shows. */
    public static final class Fail extends Exception {
        final int statusCode;
        final int status;
        /** What the refusal carries besides its message (the SMS code's counts), or null. */
        JsonElement data;

        public Fail(int statusCode, String msg) {
            this(0, statusCode, msg);
        }

        public Fail(int status, int statusCode, String msg) {
            super(msg);
            this.status = status;
            this.statusCode = statusCode;
        }
    }

    /** One request as an endpoint sees it. */
    public static final class Call {
        public final State state;
        public final String path;
        public final JsonObject body;
        /** The request's body as sent (for endpoints whose body isn't {token, params}). */
        public final byte[] raw;
        public final String token;
        public final Map<String, String> query;
        public final Map<String, Object> form;
        /** The rider whose token came with the request, or null. */
        public final JsonObject rider;

        Call(State state, String path, JsonObject body, byte[] raw, String token, Map<String, String> query,
             Map<String, Object> form, JsonObject rider) {
            this.state = state;
            this.path = path;
            this.body = body;
            this.raw = raw;
            this.token = token;
            this.query = query;
            this.form = form;
            this.rider = rider;
        }

        public String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public int num(String key, int otherwise) {
            JsonElement e = body.get(key);
            if (e == null || e.isJsonNull() || e.getAsString().isEmpty()) {
                return otherwise;
            }
            return (int) e.getAsDouble();
        }

        public JsonObject needRider() throws Fail {
            if (rider == null) {
                throw new Fail(-2, 0, "登录已失效");
            }
            return rider;
        }
    }

    private static final Gson GSON = new Gson();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Endpoint> open = new HashMap<>();
    private final State state;
    private HttpServer http;
    private ServerSocket front;

    private StandInServer(State state) {
        this.state = state;
        Endpoints.register(this);
    }

    private static StandInServer shared;

    /**
     * The one server of this JVM, started on a free port on first use, with the app pointed at it
     * through the horseman.server property (set before the app first reads its addresses).
     */
    public static synchronized StandInServer shared() {
        if (shared == null) {
            try {
                shared = start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("horseman.server", shared.url());
        }
        return shared;
    }

    /** Starts on 127.0.0.1 at the given port (0 = a free one) with the shipped seed data. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(State.seed(Endpoints.AREAS));
        ExecutorService pool = Executors.newCachedThreadPool();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.http.createContext("/", server::serve);
        server.http.setExecutor(pool);
        server.http.start();
        // A browser sends braces (and | \ ^ `) in a query as they are, which the JDK server refuses
        // (400): every connection comes in through this door, which escapes its request line.
        server.front = new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));
        pool.execute(() -> {
            while (true) {
                try {
                    Socket client = server.front.accept();
                    pool.execute(() -> server.relay(client, pool));
                } catch (IOException e) {
                    return; // stopped
                }
            }
        });
        return server;
    }

    /** One connection (one request: every reply closes it) handed to the JDK server, its request line escaped. */
    private void relay(Socket client, ExecutorService pool) {
        try (client; Socket inner = new Socket(InetAddress.getByName("127.0.0.1"), http.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int c = 0; c != '\n' && (c = in.read()) >= 0; ) {
                line.write(c);
            }
            String escaped = Pattern.compile("[{}|\\\\^`]").matcher(line.toString(StandardCharsets.ISO_8859_1))
                    .replaceAll(m -> String.format("%%%02X", (int) m.group().charAt(0)));
            inner.getOutputStream().write(escaped.getBytes(StandardCharsets.ISO_8859_1));
            pool.execute(() -> {
                try {
                    in.transferTo(inner.getOutputStream());
                } catch (IOException e) {
                    // closed with the reply
                }
            });
            inner.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException e) {
            // the client went away
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Server stand-in on " + server.url() + " (run the app with -Dhorseman.server=" + server.url() + ")");
    }

    public String url() {
        return "http://127.0.0.1:" + front.getLocalPort();
    }

    public State state() {
        return state;
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException e) {
            // already closed
        }
        http.stop(0);
    }

    /** An endpoint that needs the rider's session. */
    void on(String path, Endpoint endpoint) {
        if (endpoints.put(path, endpoint) != null || open.containsKey(path)) {
            throw new IllegalStateException("registered twice: " + path);
        }
    }

    /** An endpoint that answers without a session (version check, login steps, files). */
    void open(String path, Endpoint endpoint) {
        if (open.put(path, endpoint) != null || endpoints.containsKey(path)) {
            throw new IllegalStateException("registered twice: " + path);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        // A request line "//a/b" (JDK clients keep the app's doubled slash) parses as authority a.
        java.net.URI uri = exchange.getRequestURI();
        String path = ((uri.getAuthority() == null ? "" : "/" + uri.getAuthority()) + uri.getPath()).replaceAll("/+", "/").replaceAll("^/", "");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] raw = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // A page's address (PayActivity's WebView) carries the request in its query, data=JSON as a browser escapes it.
        Matcher data = Pattern.compile("(?:^|&)data=([^&]*)").matcher(uri.getRawQuery() == null ? "" : uri.getRawQuery());
        Map<String, Object> form = new HashMap<>();
        JsonObject request = new JsonObject();
        if ("PUT".equals(exchange.getRequestMethod())) {
            // The OSS client's uploads (PUT /bucket/objectKey): the object is kept as a file.
            synchronized (state) {
                state.files.put(path, raw);
            }
            exchange.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(raw)) + "\"");
            reply(exchange, 200, new byte[0], "application/xml");
            return;
        }
        if (type != null && type.startsWith("multipart/form-data")) {
            form = Multipart.parse(raw, type);
        } else if (raw.length > 0 || data.find()) {
            try {
                request = JsonParser.parseString(raw.length > 0 ? new String(raw, StandardCharsets.UTF_8)
                        : URLDecoder.decode(data.group(1).replace("+", "%2B"), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                reply(exchange, 400, "{\"status\":0,\"msg\":\"bad request\"}".getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
        }
        JsonElement b = request.get("params");
        JsonObject body = b != null && b.isJsonObject() ? b.getAsJsonObject() : new JsonObject();
        String token = request.has("token") && !request.get("token").isJsonNull() ? request.get("token").getAsString() : null;
        Object out;
        JsonObject reply = new JsonObject();
        synchronized (state) {
            JsonObject rider = state.riderByToken(token);
            Call call = new Call(state, path, body, raw, token, query, form, rider);
            Endpoint endpoint = open.get(path);
            try {
                if (endpoint == null) {
                    endpoint = endpoints.get(path);
                    if (endpoint == null) {
                        reply(exchange, 404, ("{\"status\":0,\"msg\":\"no such endpoint: " + path + "\"}").getBytes(StandardCharsets.UTF_8), "application/json");
                        return;
                    }
                    call.needRider();
                }
                out = endpoint.handle(call);
                if (out instanceof byte[]) {
                    reply(exchange, 200, (byte[]) out, "application/octet-stream");
                    return;
                }
                reply.addProperty("status", 1);
                reply.add("data", out instanceof JsonElement ? (JsonElement) out : GSON.toJsonTree(out));
            } catch (Fail f) {
                reply.addProperty("status", f.status);
                reply.addProperty("statusCode", f.statusCode);
                reply.addProperty("msg", f.getMessage());
                if (f.data != null) {
                    reply.add("data", f.data);
                }
            }
        }
        reply(exchange, 200, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
    }

    private static void reply(HttpExchange exchange, int code, byte[] out, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Connection", "close"); // see the door in start()
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        in.transferTo(bos);
        return bos.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }
}
