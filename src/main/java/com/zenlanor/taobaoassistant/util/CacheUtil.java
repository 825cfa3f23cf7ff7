/*
 * Walks both app cache directories recursively. getCacheSize sums file lengths and formats the
 * total with 1024-based units; clearCache deletes every file and subdirectory below the two
 * directories. A null external cache directory counts as empty and is skipped.
 */
package com.zenlanor.taobaoassistant.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the internal and external cache directories.
 */
public class CacheUtil {

    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    /**
     * Total size of both cache directories as text with one decimal, e.g. "0.0B", "12.0KB", "1.2MB".
     */
    public static String getCacheSize(Context context) throws Exception {
        double size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit reaches GB. For example,
        // 1,258,291 bytes becomes 1228.8 and then 1.2, giving "1.2MB"; very large sizes stay in
        // GB.
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", size, UNITS[unit]);
    }

    /**
     * Deletes the contents of both cache directories; the directories themselves stay.
     */
    public static void clearCache(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        // listFiles returns null for a regular file, so a file adds its own length; a directory's
        // own length is never added.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A directory is emptied before its delete call because File.delete does not remove a
            // non-empty directory.
            deleteChildren(child);
            child.delete();
        }
    }
}
