/*
 * OkGo callback base that turns a raw HTTP reply into a typed LzyResponse and manages an optional
 * progress dialog. convertResponse parses the body and either returns the envelope or throws. An
 * exception thrown there is reported through onError, which shows its message as a toast. onStart
 * shows the dialog and onFinish hides it, unless the activity is already destroyed.
 */
package com.zenlanor.taobaoassistant.callback;

import android.app.Activity;
import android.app.ProgressDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.zenlanor.taobaoassistant.gson.StringAdapterFactory;
import com.zenlanor.taobaoassistant.util.ToastUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses the reply into the LzyResponse type given as the anonymous subclass's type argument.
 * A non-zero code becomes an error carrying msg, shown as a toast; with showDialog a progress
 * dialog is shown from onStart to onFinish.
 */
public abstract class DialogCallback<T> extends AbsCallback<T> {
    private final Activity activity;
    private ProgressDialog dialog;

    public DialogCallback(Activity activity, boolean showDialog) {
        this.activity = activity;
        if (showDialog) {
            dialog = new ProgressDialog(activity);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("请求网络中...");
        }
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        // Requires an anonymous subclass such as new
        // DialogCallback<LzyResponse<UserInfo>>(activity, true) { ... }. The type argument is read
        // from the generic superclass, so an instance without a concrete type argument fails this
        // cast.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new StringAdapterFactory()).create();
        T result = gson.fromJson(response.body().charStream(), type);
        // Assumes T is an LzyResponse; any other non-null T throws ClassCastException here.
        LzyResponse<?> reply = (LzyResponse<?>) result;
        // Gson returns null for an empty body. An empty reply with status 500, for example, fails
        // with the message ending in "(500)".
        if (reply == null) {
            throw new IllegalStateException("服务器无响应数据 (" + response.code() + ")");
        }
        if (reply.code != 0) {
            throw new IllegalStateException(reply.msg);
        }
        return result;
    }

    @Override
    public void onStart() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onError(Response<T> response) {
        ToastUtils.show(activity, response.getException().getMessage());
    }

    @Override
    public void onFinish() {
        // Skipped once the activity is destroyed, because the dialog's window is gone by then.
        if (dialog != null && dialog.isShowing() && !activity.isDestroyed()) {
            dialog.dismiss();
        }
    }
}
