/*
 * Application subclass that, at process start, stores itself as a static singleton, loads the
 * saved user token from preferences into a static field, then sets up the Umeng analytics SDK and
 * the global OkGo HTTP client. Both statics are process-wide and read through static getters, so
 * callers see whatever onCreate or a later setToken call stored.
 */
package com.zenlanor.taobaoassistant;

import android.app.Application;

import com.zenlanor.taobaoassistant.api.ApiUrls;
import com.zenlanor.taobaoassistant.util.PrefsUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.SPCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.squareup.leakcanary.LeakCanary;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class TaobaoAssistantApplication extends Application {
    private static TaobaoAssistantApplication instance;
    /**
     * Kept only in memory: setToken does not write back to preferences, so a value set at runtime
     * lasts until the process ends.
     */
    private static String token;

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        TaobaoAssistantApplication.token = token;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the LeakCanary check so getInstance() returns this object in every process,
        // the analyzer process included.
        instance = this;
        // When this check returns true, onCreate stops here and the token, Umeng and OkGo are
        // never set up; only instance has been assigned.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        LeakCanary.install(this);
        // getToken() returns null until this line runs.
        setToken((String) PrefsUtils.get(this, ApiUrls.userTokenKey(), ""));
        initUmengSdk();
        initOkGo();

    }

    private void initUmengSdk() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        // 日志加密LOG
        UMConfigure.setLogEnabled(BuildConfig.LOG_ENABLED);
        UMConfigure.setEncryptEnabled(true);
        PlatformConfig
                .setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET",
                        "http://sns.whalecloud.com");
        // 页面数据统计
        MobclickAgent.openActivityDurationTrack(false);

    }

    private void initOkGo() {
        HttpHeaders headers = new HttpHeaders();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor("OkGo");
        //log打印级别，决定了log显示的详细程度
        httpLoggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE);
        // log颜色级别，决定了log在控制台显示的颜色
        httpLoggingInterceptor.setColorLevel(Level.INFO);
        // Print level NONE means the interceptor is installed but outputs nothing, whatever the
        // colour level.
        builder.addInterceptor(httpLoggingInterceptor);
        // All three timeouts are 6000 ms, so connect, read and write each allow 6 seconds.
        builder.readTimeout(6000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(6000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(6000, TimeUnit.MILLISECONDS);
        // Cookies go to SPCookieStore backed by this context, so they outlive the process. The
        // client below uses no cache and a retry count of 0, so a failed request is reported at
        // once and not re-sent.
        builder.cookieJar(new CookieJarImpl(new SPCookieStore(this)));
        //必须调用初始化
        OkGo.getInstance().init(this).setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1L)
                .setRetryCount(0)
                .addCommonHeaders(headers);
    }

    public static TaobaoAssistantApplication getInstance() {
        return instance;
    }

}
