package com.bravovio.horseman.module.smileplan;

import android.content.Context;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the face quality thresholds from assets/quality_config.json. The file holds one object
 * per level: 0 normal, 1 loose, 2 strict. getConfig() gives the level last read, or null when the
 * file or the level could not be read.
 */
public class QualityConfigManager {
    private static final String QUALITY_FILE = "quality_config.json";
    private static final String[] LEVELS = {"normal", "loose", "strict"};
    private static QualityConfigManager sInstance;
    private QualityConfig config;

    private QualityConfigManager() {
    }

    public static synchronized QualityConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new QualityConfigManager();
        }
        return sInstance;
    }

    public void readQualityFile(Context context, int qualityLevel) {
        config = null;
        if (qualityLevel < 0 || qualityLevel >= LEVELS.length) {
            return;
        }
        try {
            InputStream in = context.getAssets().open(QUALITY_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            JSONObject level = new JSONObject(out.toString("UTF-8")).optJSONObject(LEVELS[qualityLevel]);
            if (level != null) {
                config = new Gson().fromJson(level.toString(), QualityConfig.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public QualityConfig getConfig() {
        return config;
    }
}
