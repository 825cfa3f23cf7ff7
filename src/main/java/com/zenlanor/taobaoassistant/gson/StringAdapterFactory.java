/*
 * Gson factory that returns a StringTypeAdapter when the requested type is String and null for
 * every other type, so Gson falls through to its other adapters.
 */
package com.zenlanor.taobaoassistant.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public class StringAdapterFactory<T> implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<T> rawType = (Class<T>) type.getRawType();
        if (rawType != String.class) {
            return null;
        }

        return (TypeAdapter<T>) new StringTypeAdapter();
    }


}
