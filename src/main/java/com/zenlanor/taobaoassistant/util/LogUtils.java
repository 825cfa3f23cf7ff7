/*
 * One debug-log wrapper switched by a build flag; String.valueOf makes a null message log as the
 * text "null".
 */
package com.zenlanor.taobaoassistant.util;

import android.util.Log;

import com.zenlanor.taobaoassistant.BuildConfig;

public class LogUtils {

    /**
     * Debug log, written only when BuildConfig.LOG_ENABLED is true.
     */
    public static void log(String tag, String msg) {
        if (BuildConfig.LOG_ENABLED) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
