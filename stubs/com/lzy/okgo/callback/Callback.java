// Stand-in for OkGo (com.lzy.okgo.callback): the request callback, run on the main thread except convertResponse.
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;

public interface Callback<T> extends Converter<T> {
    /**
     * No request argument here, unlike OkGo's onStart.
     */
    void onStart();

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
