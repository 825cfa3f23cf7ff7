/*
 * Two screen helpers: the status bar height looked up from the framework resources, and a snapshot
 * of a view rendered to a PNG file in the app cache.
 */
package com.zenlanor.taobaoassistant.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DisplayUtils {

    /**
     * Height of the status bar in pixels, from the framework dimen "status_bar_height"; 0 if absent.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Draws the view at its current size into a PNG in the cache directory and returns the file's
     * absolute path, or null if the file cannot be written. The view must already be laid out.
     */
    public static String captureViewToFile(Context context, View view) {
        // A width or height of 0 makes createBitmap throw IllegalArgumentException, and nothing
        // here catches it.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The millisecond timestamp gives each capture its own name, so earlier captures stay
        // until the cache is cleared.
        File file = new File(context.getCacheDir(), "capture_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on both the success and the failure path, so the bitmap is never usable after
            // this method returns. The quality value 100 has no effect, since PNG is lossless.
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }
}
