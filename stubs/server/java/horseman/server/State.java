package horseman.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The server stand-in's in-memory state: the tables of seed.json (riders, stores, orders, ...),
 * the sessions it has issued, the files uploaded to it and the push messages waiting per rider.
 */
public final class State {
    private final JsonObject db;
    private final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<Integer, List<JsonObject>> pushes = new HashMap<>();

    State(JsonObject db) {
        this.db = db;
    }

    /**
     * seed.json, then each area's seed-AREA.json: a table's records are added, or merged field by
     * field into the record whose first field (its key) has the same value.
     */
    static State seed(String... areas) throws IOException {
        State state = new State(read("/seed.json"));
        for (String area : areas) {
            JsonObject more = read("/seed-" + area + ".json");
            for (String name : more.keySet()) {
                if (!more.get(name).isJsonArray()) {
                    state.db.add(name, more.get(name));
                    continue;
                }
                for (JsonElement e : more.getAsJsonArray(name)) {
                    JsonObject record = e.getAsJsonObject();
                    String key = record.keySet().iterator().next();
                    JsonObject same = state.find(name, key, record.get(key).getAsString());
                    if (same == null) {
                        state.table(name).add(record);
                    } else {
                        record.entrySet().forEach(f -> same.add(f.getKey(), f.getValue()));
                    }
                }
            }
        }
        return state;
    }

    private static JsonObject read(String resource) throws IOException {
        try (InputStream in = State.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException(resource + " is not on the class path");
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A table of the seed data (created empty when the seed has none). */
    public JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** A setting of the seed's "config" object. */
    public JsonElement config(String key) {
        return db.getAsJsonObject("config").get(key);
    }

    public List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    public JsonObject find(String table, String field, Object value) {
        for (JsonObject o : where(table, o -> o.has(field) && o.get(field).getAsString().equals(String.valueOf(value)))) {
            return o;
        }
        return null;
    }

    /** Adds a record with the next free integer "id" (or the given id field) and returns it. */
    public JsonObject insert(String table, String idField, JsonObject record) {
        int max = 0;
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(idField)) {
                max = Math.max(max, o.get(idField).getAsInt());
            }
        }
        record.addProperty(idField, max + 1);
        table(table).add(record);
        return record;
    }

    /** Issues a new session token for the rider with this id. */
    public String login(int riderId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, riderId);
        return token;
    }

    public void logout(String token) {
        sessions.remove(token);
    }

    public JsonObject riderByToken(String token) {
        Integer id = token == null ? null : sessions.get(token);
        return id == null ? null : find("riders", "hId", id);
    }

    /** Queues a push message for a rider; the push client fetches it at the push address. */
    public void push(int riderId, JsonObject message) {
        pushes.computeIfAbsent(riderId, k -> new ArrayList<>()).add(message);
    }
}
