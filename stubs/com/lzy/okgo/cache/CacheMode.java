// Stand-in for OkGo (com.lzy.okgo.cache): the cache mode; the app only asks for no cache.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
