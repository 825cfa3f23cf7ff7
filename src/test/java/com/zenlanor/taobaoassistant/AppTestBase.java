/*
 * Base class for the Robolectric tests. It keeps one BackendServer for the whole JVM and routes
 * the app's HTTP traffic through it with the http.proxyHost and http.proxyPort properties. After
 * each test it waits for OkGo's OkHttp calls to finish, drains the main looper, tears down Glide
 * and drops the default EventBus. The static helpers poll the looper for a condition, collect
 * visible texts, call the backend directly, record the app's request URLs and log the seeded user
 * in.
 */
package com.zenlanor.taobaoassistant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.zenlanor.taobaoassistant.api.ApiUrls;
import com.zenlanor.taobaoassistant.util.PrefsUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Starts the backend stand-in once on a free loopback port and points the JVM's HTTP proxy
 * setting at it, so that the app's unchanged base URL reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static and started only once, so its users and codes persist across test classes in the same
     * JVM.
     */
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            // Port 0 lets the server take any free port, which is then read back with port().
            backend = BackendServer.start(0);
        }
        // Set again at every class start because the properties are JVM-wide and the port is known
        // only after the server starts.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
    }

    @After
    public void tearDown() throws Exception {
        // A reply that arrived after the test would be handled while the next test is set up.
        okhttp3.Dispatcher requests = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Waits until OkHttp has no running calls, then idles the looper once more so their last
        // callbacks are delivered inside this test.
        waitUntil("the requests in flight", () -> requests.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        Glide.tearDown();
        // Robolectric never destroys a test's activities, so a MainActivity would stay subscribed to
        // the default EventBus and react to a later test's events: each test starts with a new bus.
        Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
        defaultBus.setAccessible(true);
        // Clearing the static defaultInstance by reflection makes the next EventBus.getDefault()
        // create a fresh bus.
        defaultBus.set(null, null);
    }

    /** Runs the main looper until the condition holds (callbacks arrive from OkHttp's threads). */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            // Each round idles the main looper first, so callbacks posted from network threads run
            // before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // Reached only after 15 s without success, and fails with the name of what was awaited.
        assertTrue("timed out waiting for " + what, false);
    }

    /** The texts of the visible TextViews below root, in drawing order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view prunes its whole subtree, so text inside it is never collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so the returned list need not line up one-to-one with the
        // views.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Sends one request to the backend stand-in and answers the body. */
    protected static String request(String method, String pathAndQuery, String token) throws Exception {
        // Built on ApiUrls.baseUrl(), so the request goes through the same proxy properties as the
        // app's traffic.
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrls.baseUrl() + pathAndQuery).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", token);
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter reads the whole stream as one token, and an empty body gives "". A
            // status of 400 or more makes getInputStream throw, which fails the calling test.
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    /** From now on, collects the URL of each request the app sends. */
    protected static List<String> recordUrls() {
        List<String> urls = Collections.synchronizedList(new ArrayList<>());
        // Replaces OkGo's client with a copy that has an added interceptor. The list is
        // synchronized because interceptors run on OkHttp threads.
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            urls.add(chain.request().url().toString());
            return chain.proceed(chain.request());
        }).build());
        return urls;
    }

    /** Logs the seeded user in at the backend and stores the token as the app's login does. */
    protected static String logIn() throws Exception {
        // Uses the backend's seeded account, and extracts the token with the same regex as
        // AccountTest.register.
        String body = request("POST", "/login?password=abc123&type=password&user=13800138000", null);
        String jwt = body.replaceAll("(?s).*\"jwt\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        PrefsUtils.put(RuntimeEnvironment.getApplication(), ApiUrls.userTokenKey(), jwt);
        TaobaoAssistantApplication.setToken(jwt);
        return jwt;
    }
}
