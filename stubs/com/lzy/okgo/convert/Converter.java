// Stand-in for OkGo (com.lzy.okgo.convert): turns the raw OkHttp response into the callback's type.
package com.lzy.okgo.convert;

public interface Converter<T> {
    /** Called on OkHttp's thread; a thrown exception routes the request to onError. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
