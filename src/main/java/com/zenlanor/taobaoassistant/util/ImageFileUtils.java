/*
 * Fetches a URL synchronously through OkGo's shared OkHttpClient and writes the whole response
 * body to a file in the app cache.
 */
package com.zenlanor.taobaoassistant.util;

import android.content.Context;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class ImageFileUtils {

    /**
     * Downloads the url into a file in the cache directory and returns that file. Blocking: call it
     * off the main thread.
     */
    public static File downloadToFile(Context context, String url) throws Exception {
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response, and its body with it, on every path, including
        // the non-2xx throw.
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            // The same url maps to the same file name, so a repeated download overwrites it.
            File file = new File(context.getCacheDir(), "image_" + Integer.toHexString(url.hashCode()) + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // bytes() loads the whole body into memory before writing, so this suits images
                // rather than large downloads.
                out.write(response.body().bytes());
            }
            return file;
        }
    }
}
