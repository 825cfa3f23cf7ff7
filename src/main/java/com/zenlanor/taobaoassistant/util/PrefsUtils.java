/*
 * Reads and writes one private preferences file. put and putAll pass every value to putValue,
 * which picks the typed setter from the value's runtime class, and then call apply: the disk write
 * happens later, but reads in this process already see the new value. get mirrors this by
 * dispatching on the default's type, so a read must pass a default of the same type that was
 * written.
 */
package com.zenlanor.taobaoassistant.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharedPreferences access by value type: Integer, Long, Boolean and Float are stored as such,
 * anything else as a String (null removes the key).
 */
public class PrefsUtils {

    private static final String FILE_NAME = "taobao_assistant";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        putValue(editor, key, value);
        editor.apply();
    }

    /**
     * All entries share one editor, so they are applied together in a single apply.
     */
    public static void putAll(Context context, Map<String, Object> values) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            putValue(editor, entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    /**
     * Reads the key with the getter matching the type of defaultValue (String when it is null or a
     * String).
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences prefs = prefs(context);
        if (defaultValue instanceof Integer) {
            // A key stored under another type makes the typed getter throw ClassCastException. For
            // example, put(key, 5L) followed by get(key, 0) asks getInt for a Long.
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        }
        // A null defaultValue passes the cast and comes back as null when the key is absent.
        return prefs.getString(key, (String) defaultValue);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static void putValue(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other objects are stored by toString. A Double 1.5, for example, becomes "1.5" and
            // must be read back with a String default.
            editor.putString(key, value == null ? null : value.toString());
        }
    }
}
