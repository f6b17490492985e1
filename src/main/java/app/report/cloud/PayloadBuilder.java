/*
 * Collects contributors' entries in one JSON object and serializes it as UTF-8; with no entries
 * build returns an empty array, which CloudUtils.isEmpty treats as nothing to send.
 */
package app.report.cloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 上报包：各参与者写入的内容，编为 JSON
 */
final class PayloadBuilder {

    private final JSONObject payload = new JSONObject();

    void put(String key, Object value) throws JSONException {
        payload.put(key, value);
    }

    /** 没有内容时为空 */
    byte[] build() {
        return payload.length() == 0 ? new byte[0] : payload.toString().getBytes(StandardCharsets.UTF_8);
    }
}
