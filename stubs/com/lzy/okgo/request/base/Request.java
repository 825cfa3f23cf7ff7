// Stand-in for OkGo (com.lzy.okgo.request.base): builds one HTTP request and runs it asynchronously on the app's OkHttpClient.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;

public abstract class Request<T, R extends Request> {
    private final String url;
    private final String method;
    private final HttpHeaders headers = new HttpHeaders();
    private final Map<String, String> params = new LinkedHashMap<>();

    protected Request(String url, String method) {
        this.url = url;
        this.method = method;
    }

    @SuppressWarnings("unchecked")
    public R headers(String name, String value) {
        headers.put(name, value);
        return (R) this;
    }

    /** A parameter sent in the form body; the app passes params on POST and PUT requests only. */
    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    /**
     * Posts onStart to the main thread, which then sends the request on OkHttp's threads.
     * convertResponse runs there; onSuccess or onError, then onFinish are posted back to the main thread.
     */
    @SuppressWarnings("unchecked")
    public void execute(Callback<?> callback) {
        final Callback<Object> cb = (Callback<Object>) callback;
        final Handler main = new Handler(Looper.getMainLooper());
        final int retryCount = OkGo.getInstance().getRetryCount();
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
        for (Map.Entry<String, String> e : OkGo.getInstance().getCommonHeaders().headersMap.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        // POST/PUT/DELETE carry a form body, empty when the request has no params.
        builder.method(method, "GET".equals(method) ? null : form.build());
        final okhttp3.Request request = builder.build();
        main.post(() -> {
            cb.onStart();
            OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
                private int retries;

                @Override
                public void onFailure(Call call, IOException e) {
                    // Retries every IOException here; OkGo retries only socket timeouts.
                    if (retries++ < retryCount) {
                        call.clone().enqueue(this);
                        return;
                    }
                    deliver(Response.error(e, null));
                }

                @Override
                public void onResponse(Call call, okhttp3.Response raw) {
                    Response<Object> result;
                    try {
                        // Every status code is converted here; OkGo sends 404 and 5xx answers to
                        // onError without converting them.
                        result = Response.success(cb.convertResponse(raw), raw);
                    } catch (Throwable t) {
                        result = Response.error(t, raw);
                    } finally {
                        raw.close();
                    }
                    deliver(result);
                }

                private void deliver(Response<Object> result) {
                    main.post(() -> {
                        if (result.isSuccessful()) {
                            cb.onSuccess(result);
                        } else {
                            cb.onError(result);
                        }
                        cb.onFinish();
                    });
                }
            });
        });
    }
}
