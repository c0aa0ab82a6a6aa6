/*
 * A single instance per process over the private SharedPreferences file "assistouch", opened from
 * the application context. Every put creates its own editor and calls apply. The new value is
 * therefore visible to the next get at once, and is written to disk asynchronously.
 */
package com.zenvono.assistouch.utils.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences file.
 */
public class PreferenceHelper {
    private static PreferenceHelper instance;
    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        // Uses the application context, so the cached instance does not keep an activity alive.
        preferences = context.getApplicationContext().getSharedPreferences("assistouch", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that concurrent first calls share one instance.
     */
    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
