package com.zallefen.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import butterknife.internal.DebouncingOnClickListener;

import com.zallefen.android.services.ApiProvider;
import com.zallefen.android.services.MainThreadBus;
import com.zallefen.android.trips.LocationHolder;
import com.zallefen.android.trips.TripManager;
import com.zallefen.android.trips.TripplanerManager;
import com.zallefen.android.ui.MainActivity;
import com.zallefen.android.ui.tabs.MainTabFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * The backend for tests: one local MockWebServer per class loader, which ApiProvider is pointed
 * at. Requests are answered by route ("METHOD /path", query left out; others get 404) or by a
 * Dispatcher a test sets. Call reset() in @Before: it also puts the app's state back.
 */
public final class TestBackend {
    /** A status that makes the server drop the connection: the app sees a transport failure. */
    public static final int DISCONNECT = -1;

    private static MockWebServer server;
    private static final Map<String, MockResponse> routes = new ConcurrentHashMap<>();
    private static volatile Dispatcher dispatcher;

    private TestBackend() {
    }

    public static synchronized MockWebServer server() {
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                    if (dispatcher != null) {
                        return dispatcher.dispatch(request);
                    }
                    MockResponse answer = routes.get(request.getMethod() + " " + request.getRequestUrl().encodedPath());
                    return answer == null ? new MockResponse().setResponseCode(404) : answer.clone();
                }
            });
            try {
                server.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("api.base.url", server.url("/").toString());
        }
        // A Retrofit built earlier in this class loader for another address is dropped.
        if (ApiProvider.getRetrofit() != null && !ApiProvider.getRetrofit().baseUrl().equals(server.url("/"))) {
            setStatic(ApiProvider.class, "retrofit", null);
        }
        return server;
    }

    /** Answers methodAndPath, e.g. "POST /appservice/token", with code (or DISCONNECT) and body. */
    public static void on(String methodAndPath, int code, String body) {
        routes.put(methodAndPath, code == DISCONNECT
                ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
                : new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body));
    }

    /** Answers every request through this dispatcher instead of the routes (null: routes again). */
    public static void answer(Dispatcher custom) {
        dispatcher = custom;
    }

    /** The next request the app sent (callbacks on the main thread run meanwhile); fails after 5 s. */
    public static RecordedRequest next() throws InterruptedException {
        return found(take(100));
    }

    /** Waits (5 s at most) until the app's calls have their answers, then runs the callbacks on the main looper. */
    public static void settle() throws InterruptedException {
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) ApiProvider.getRetrofit().callFactory()).dispatcher();
        for (int i = 0; i < 100 && calls.runningCallsCount() > 0; i++) {
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until condition holds; fails after 5 s. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("not within 5 s", condition.getAsBoolean());
    }

    /** The screen on top of the main screen's visible tab. */
    public static Fragment top(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MainTabFragment && tab.isVisible()) {
                return tab.getChildFragmentManager().findFragmentById(R.id.container);
            }
        }
        return null;
    }

    /** True when no (further) request arrives within 300 ms. */
    public static boolean silent() throws InterruptedException {
        return take(6) == null;
    }

    private static RecordedRequest take(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            ShadowLooper.idleMainLooper();
            RecordedRequest request = server().takeRequest(50, TimeUnit.MILLISECONDS);
            if (request != null) {
                return request;
            }
        }
        return null;
    }

    /**
     * The next entry of calls, which callbacks fill on the main thread (run here) or on OkHttp's
     * threads; fails after 5 s.
     */
    public static String next(BlockingQueue<String> calls) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            String call = calls.poll(50, TimeUnit.MILLISECONDS);
            if (call != null) {
                return call;
            }
        }
        return found(null);
    }

    private static <T> T found(T value) {
        assertNotNull("nothing within 5 s", value);
        return value;
    }

    /** A listener of an interface type that adds "method" or "method firstArgument" to calls. */
    public static <T> T recorder(Class<T> type, BlockingQueue<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName() + (args == null ? "" : " " + args[0]));
            return null;
        }));
    }

    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
    }

    /**
     * Clears routes and recorded requests, drops the singletons kept from earlier tests of this
     * class loader (trip managers, trip planner manager, bus, last location), empties every SharedPreferences
     * file and goes online.
     */
    public static void reset() throws InterruptedException {
        routes.clear();
        dispatcher = null;
        while (server().takeRequest(0, TimeUnit.MILLISECONDS) != null) {
            // drop what earlier tests sent
        }
        setStatic(TripManager.class, "instances", new HashMap<>());
        setStatic(TripplanerManager.class, "instance", null);
        setStatic(MainThreadBus.class, "instance", null);
        setStatic(LocationHolder.class, "instance", null);
        // ButterKnife turns taps back on from the main looper, whose queue Robolectric drops between tests.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        File[] files = new File(context().getApplicationInfo().dataDir, "shared_prefs").listFiles();
        for (File file : files == null ? new File[0] : files) {
            context().getSharedPreferences(file.getName().replaceFirst("\\.xml$", ""), Context.MODE_PRIVATE).edit().clear().commit();
        }
        PreferenceManager.getDefaultSharedPreferences(context()).edit().clear().commit();
        setOnline(true);
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
