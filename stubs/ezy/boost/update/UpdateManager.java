// Stand-in for UpdateManager (ezy.boost.update): asks the check URL for the latest version and offers a newer one in a dialog.
package ezy.boost.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateManager {
    private static final String TAG = "UpdateManager";
    private static boolean debuggable;

    /** When true, failed or empty checks are written to the log. */
    public static void setDebuggable(boolean debuggable) {
        UpdateManager.debuggable = debuggable;
    }

    public static Builder create(Context context) {
        return new Builder(context);
    }

    /** The check URL's answer: {"code":0,"msg":..,"data":{"versionCode":..,"versionName":..,"notes":..,"url":..}}. */
    private static class Envelope {
        int code;
        String msg;
        Version data;
    }

    private static class Version {
        int versionCode;
        String versionName;
        String notes;
        String url;
    }

    public static class Builder {
        private final Context context;
        private String url;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * Only a URL can be set in this stub; the library also lets callers supply their own
         * parser for the check response.
         */
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /** GETs the URL off the main thread; shows the dialog on the main thread only for a newer version. */
        public void check() {
            final Handler main = new Handler(Looper.getMainLooper());
            Request request = new Request.Builder().url(url).build();
            OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    log("update check failed: " + e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        final Envelope envelope = new Gson().fromJson(response.body().charStream(), Envelope.class);
                        if (envelope == null || envelope.code != 0 || envelope.data == null) {
                            log("update check refused: " + (envelope == null ? response.code() : envelope.msg));
                            return;
                        }
                        main.post(() -> offer(envelope.data));
                    } catch (RuntimeException e) {
                        log("update check unreadable: " + e);
                    } finally {
                        response.close();
                    }
                }
            });
        }

        private void offer(final Version version) {
            int currentCode;
            try {
                currentCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                log("own version unknown: " + e);
                return;
            }
            if (version.versionCode <= currentCode) {
                log("no newer version than " + currentCode);
                return;
            }
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            // Tapping update hands the URL to whatever app opens it, while the library downloads
            // the APK itself and then asks to install it.
            new AlertDialog.Builder(context)
                    .setTitle("发现新版本 " + version.versionName)
                    .setMessage(version.notes)
                    .setPositiveButton("立即更新", (dialog, which) ->
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.url))))
                    .setNegativeButton("以后再说", null)
                    .show();
        }

        private void log(String message) {
            if (debuggable) {
                Log.d(TAG, message);
            }
        }
    }
}
