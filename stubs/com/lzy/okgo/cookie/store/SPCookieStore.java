// Stand-in for OkGo (com.lzy.okgo.cookie.store): keeps cookies per host in SharedPreferences, so they survive restarts.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SPCookieStore implements CookieStore {
    private final SharedPreferences prefs;

    public SPCookieStore(Context context) {
        prefs = context.getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        Map<String, Cookie> byKey = new LinkedHashMap<>();
        for (Cookie cookie : read(url)) {
            byKey.put(cookie.name() + "@" + cookie.domain() + cookie.path(), cookie);
        }
        for (Cookie cookie : cookies) {
            byKey.put(cookie.name() + "@" + cookie.domain() + cookie.path(), cookie);
        }
        // One Set-Cookie line per cookie (name, value, expires, domain, path, flags); expired ones are dropped.
        StringBuilder lines = new StringBuilder();
        for (Cookie cookie : byKey.values()) {
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                lines.append(cookie).append('\n');
            }
        }
        // Unlike the library, which stores each cookie serialized under its own key, this stub
        // keeps a single text block of Set-Cookie lines per host.
        prefs.edit().putString(url.host(), lines.toString()).apply();
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> matching = new ArrayList<>();
        for (Cookie cookie : read(url)) {
            if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        return matching;
    }

    private List<Cookie> read(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (String line : prefs.getString(url.host(), "").split("\n")) {
            Cookie cookie = Cookie.parse(url, line);
            if (cookie != null && cookie.expiresAt() > System.currentTimeMillis()) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }
}
