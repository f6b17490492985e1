/*
 * Keeps the key-value settings the server sends under "cloud_param" in a reply. On each reply with
 * that object, the Parser rebuilds the map and the raw JSON is saved to shared preferences, while
 * an empty content only clears the map. The map field is volatile and is always replaced whole,
 * never changed in place, so readers on other threads see either the old or the new map.
 */
package app.report.cloud;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 云端参数：上报回包中下发的配置（"cloud_param"），保存在本地并解析为键值
 */
final class CloudParamManager implements PayloadContributor {

    final Parser parser = new Parser();

    private volatile Map<String, String> params = new HashMap<>();

    String getPrefsName() {
        return "report_cloud_param";
    }

    String get(String key) {
        return params.get(key);
    }

    /** 保存参数内容，空内容即清除参数 */
    void setCloudParamContent(String content) {
        AppContext.getContext().getSharedPreferences(getPrefsName(), 0).edit()
                .putString("halley_cloud_param_content", content).apply();
        if (TextUtils.isEmpty(content)) {
            params = new HashMap<>();
        }
    }

    @Override
    public void contribute(PayloadBuilder builder) {
        // 参数只随回包下发，上报包中无内容
    }

    @Override
    public void contribute(JSONObject reply) throws JSONException {
        // optJSONObject gives null when the key is absent or not an object, so a reply without
        // parameters keeps the current ones.
        JSONObject param = reply.optJSONObject("cloud_param");
        if (param != null) {
            // Parsing comes first, so a JSONException stops here before the content is saved.
            parser.parse(param.toString());
            setCloudParamContent(param.toString());
        }
    }

    /**
     * 参数解析
     */
    final class Parser {

        void parse(String content) throws JSONException {
            JSONObject object = new JSONObject(content);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Values are stored as text, so numeric settings such as upload_timeout are parsed
                // again by TaskExecutor.getConfig.
                map.put(key, object.getString(key));
            }
            params = map;
        }
    }
}
