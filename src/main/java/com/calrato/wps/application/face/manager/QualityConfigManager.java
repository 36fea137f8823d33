/*
 * Reads the face quality levels from assets quality_config.json, a JSON array with one object of
 * QualityConfig's fields per level, and keeps the one asked for. getConfig() is null when the file
 * can't be read or has no such level.
 */
package com.calrato.wps.application.face.manager;

import android.content.Context;

import com.calrato.wps.application.face.model.QualityConfig;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class QualityConfigManager {
    private static final String FILE_NAME = "quality_config.json";
    private static final QualityConfigManager INSTANCE = new QualityConfigManager();
    private QualityConfig config;

    public static QualityConfigManager getInstance() {
        return INSTANCE;
    }

    public void readQualityFile(Context context, int qualityLevel) {
        config = null;
        try (Reader reader = new InputStreamReader(context.getAssets().open(FILE_NAME), StandardCharsets.UTF_8)) {
            QualityConfig[] levels = new Gson().fromJson(reader, QualityConfig[].class);
            if (levels != null && qualityLevel >= 0 && qualityLevel < levels.length) {
                config = levels[qualityLevel];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public QualityConfig getConfig() {
        return config;
    }
}
