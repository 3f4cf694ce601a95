/*
 * Stand-in for the PreferencesUtils class of the adavlissoftware commons library, which no
 * registry serves. Values live in the default shared preferences; objects are stored as Gson JSON.
 */
package br.com.adavlissoftware.commons.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

public class PreferencesUtils {

    private static Context context;

    /**
     * Must run once before any other call; the application does it in onCreate.
     */
    public static void init(Context context) {
        PreferencesUtils.context = context.getApplicationContext();
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Null when nothing is stored under the key.
     */
    public static <T> T getObject(String key, Class<T> type) {
        String json = preferences().getString(key, null);
        return json == null ? null : new Gson().fromJson(json, type);
    }

    /**
     * A null value removes the key.
     */
    public static void setObject(String key, Object value) {
        if (value == null) {
            preferences().edit().remove(key).apply();
        } else {
            preferences().edit().putString(key, new Gson().toJson(value)).apply();
        }
    }

    /**
     * 0 when nothing is stored under the key.
     */
    public static int getInt(String key) {
        return preferences().getInt(key, 0);
    }

    public static void setInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static String getString(String key) {
        return preferences().getString(key, null);
    }

    public static void setString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
