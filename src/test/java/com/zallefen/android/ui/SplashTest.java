/*
 * Drives SplashActivity under Robolectric against TestBackend's canned answers and checks which
 * activity it hands control to next. Each test registers answers with TestBackend.on before the
 * activity is built, takes the request it sends with TestBackend.next, then polls through
 * nextStarted until the splash has started its next activity. The referrer test also fakes a store
 * package and a bound referrer service whose stub records every package name it is asked about, so
 * repeat reads across launches can be counted.
 */
package com.zallefen.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.zallefen.android.Host;
import com.zallefen.android.TestBackend;
import com.zallefen.android.ui.start.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Splash: what MainScreenTest leaves out (a failed tutorial request, the extras, the referrer). */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() throws Exception {
        // Clears TestBackend's state from any earlier test before the providers start.
        TestBackend.reset();
        Host.startProviders();
    }

    @Test
    public void aFailedTutorialRequestStillHandsOnToStartWithTheNotificationExtras() throws Exception {
        // A 500 makes the tutorial request fail, and the test then checks that the splash still
        // moves on instead of stopping there.
        TestBackend.on("GET /appservice/api/v1/Tutorial/en/REGISTRATION", 500, "{}");
        // Three extras are expected to be forwarded, and "other" is a control that the assertions
        // below require to be dropped.
        Intent launch = new Intent(TestBackend.context(), SplashActivity.class)
                .putExtra("group", "invitation").putExtra("listId", "L1").putExtra("listName", "Trip").putExtra("other", "x");
        // setup() runs create, start and resume, and the tutorial request goes out during them;
        // next() takes that recorded request before polling for the hand-off.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        TestBackend.next();

        // The hand-off only follows the failed answer, which comes back on a background thread, so
        // it is polled for rather than read at once.
        Intent next = nextStarted(splash);
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("invitation", next.getStringExtra("group"));
        assertEquals("L1", next.getStringExtra("listId"));
        assertEquals("Trip", next.getStringExtra("listName"));
        // A null here shows that only chosen extras are copied, not the whole launch bundle.
        assertNull(next.getStringExtra("other"));
        // The splash finishes itself once StartActivity is started.
        assertTrue(splash.isFinishing());
    }

    /**
     * The Play Store (a host not here) is played by Robolectric's package manager and bound
     * services: its referrer service answers through the library's real client.
     */
    @Test
    public void theInstallReferrerIsReadOnceAndRemembered() throws Exception {
        // An empty tutorial list lets the splash's own request succeed, so the hand-off can happen
        // in each launch.
        TestBackend.on("GET /appservice/api/v1/Tutorial/en/REGISTRATION", 200, "[]");
        // Holds the package name sent with every referrer read; the final assertion needs exactly
        // one entry across two launches.
        List<String> reads = new ArrayList<>();
        // The component and bind action are what the referrer client's bind intent resolves to;
        // both are registered below.
        ComponentName play = new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        String action = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
        ShadowPackageManager packages = shadowOf(TestBackend.context().getPackageManager());
        // A store package is installed so that the package manager reports one for the client to
        // bind to.
        PackageInfo store = new PackageInfo();
        store.packageName = play.getPackageName();
        store.versionCode = 90000000;
        packages.installPackage(store);
        ServiceInfo service = new ServiceInfo();
        service.packageName = play.getPackageName();
        service.name = play.getClassName();
        // The service plus an intent filter for the bind action let the package manager resolve
        // the client's bind intent to this component.
        packages.addOrUpdateService(service);
        packages.addIntentFilterForService(play, new IntentFilter(action));
        // Binding exactly this intent (action plus component) yields the stub below as the
        // service's binder, so the client's calls land in this process.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setComponent(play), play, new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) {
                        reads.add(request.getString("package_name"));
                        Bundle details = new Bundle();
                        details.putString("install_referrer", "utm_source=google&utm_medium=cpc&utm_campaign=spring");
                        return details;
                    }
                });

        // Two launches: the first must read the referrer and set the flag, and the second must see
        // the flag and skip the read, which leaves a single entry in reads.
        for (int launch = 0; launch < 2; launch++) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            TestBackend.next();
            nextStarted(splash);
            // getPreferences(0) opens the activity's private preferences (MODE_PRIVATE is 0), and
            // the flag must be set after each launch.
            assertTrue(splash.getPreferences(0).getBoolean("CHECKED_INSTALL_REFERRER", false));
        }
        // Exactly one read, and it named this app's own package.
        assertEquals(List.of(TestBackend.context().getPackageName()), reads);
    }

    /**
     * Polls for up to 100 rounds, each advancing the main looper by 100 ms and then sleeping 10 ms
     * of real time so background threads can post their results; returns null if nothing was
     * started in that time.
     */
    private static Intent nextStarted(SplashActivity splash) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }
}
