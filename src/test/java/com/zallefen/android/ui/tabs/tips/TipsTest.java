/*
 * Drives the tips tab of a fresh MainActivity under Robolectric, with answers stubbed per request
 * line through TestBackend.on or a custom dispatcher. It checks which tips requests go out, what
 * the pager's pages show and what AppPreferences keeps. Because other tabs load at the same time,
 * `tipsRequest` skips unrelated requests and `noTipsRequest` checks that none for tips arrives.
 * `waitFor`, `page` and `shown` idle the main looper before reading views, so the answers have
 * already been delivered to them.
 */
package com.zallefen.android.ui.tabs.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zallefen.android.Host;
import com.zallefen.android.R;
import com.zallefen.android.TestBackend;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.trips.LocationHolder;
import com.zallefen.android.trips.TripManager;
import com.zallefen.android.ui.DetailsFragment;
import com.zallefen.android.ui.MainActivity;
import com.zallefen.android.ui.PreferencesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The tips tab: tips of the day near the last location, kept for the day; paging, trip, detail. */
@RunWith(RobolectricTestRunner.class)
public class TipsTest {
    /**
     * Prefixed by the HTTP method, in the form TestBackend.on matches; tests append the language
     * and the location slots.
     */
    private static final String TIPS = "GET /appservice/api/v1/Mobile/Tips/Localized/";
    /**
     * The first tip fills the subtitle fields; the second has only a name, so it can be told apart
     * on the second page.
     */
    private static final String TWO = "{\"items\":[{\"id\":\"HUT1\",\"type\":\"smgpoi\",\"name\":\"Hut\",\"region\":\"Vinschgau\",\"desc\":\"A hut.\","
            + "\"category\":{\"poitype\":\"Hiking\",\"subtype\":\"Huts\"},\"additional\":{\"distanceduration\":\"2\",\"distancelength\":\"12500\",\"difficulty\":\"3\"}},"
            + "{\"id\":\"LAKE2\",\"type\":\"smgpoi\",\"name\":\"Lake\",\"desc\":\"A lake.\"}]}";

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        Host.startProviders();
        // No location means the tips request carries null for latitude and longitude.
        LocationHolder.getInstance().setLocation(null);
        // ButterKnife ignores taps until its re-enabling post runs; an earlier test's post was dropped.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The flag is static, so it is set back through reflection before every test.
        enabled.set(null, true);
    }

    private static MainActivity start() {
        // The same extra as in the activities test is passed on every start.
        Intent intent = new Intent(TestBackend.context(), MainActivity.class).putExtra("EXTRA_LANGUAGE_REFRESHED", "y");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static TipsFragment tips(MainActivity main) {
        // The tips fragment is nested one level down, inside one of the activity's tab fragments.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                if (child instanceof TipsFragment) {
                    return (TipsFragment) child;
                }
            }
        }
        throw new AssertionError("no tips");
    }

    /** Runs the main looper until the condition holds (answers arrive on OkHttp's threads); fails after 5 s. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms, idling the main looper each time, which gives the 5 s
        // limit.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("not within 5 s", condition.getAsBoolean());
    }

    /** The page the pager shows. */
    private static View page(TipsFragment tips) {
        ShadowLooper.idleMainLooper();
        for (Fragment page : tips.getChildFragmentManager().getFragments()) {
            // Only the pager's visible page has its user-visible hint set, so this picks the
            // current tip and not a neighbour the pager keeps around.
            if (page.getView() != null && page.getUserVisibleHint()) {
                return page.getView();
            }
        }
        throw new AssertionError("no page");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int shown(TipsFragment tips) {
        ShadowLooper.idleMainLooper();
        // The tests expect child 1 for shown tips, 2 after a failed request and 3 after an empty
        // answer.
        return ((ViewFlipper) tips.getView().findViewById(R.id.viewFlipper)).getDisplayedChild();
    }

    /** The next request for tips in this language (the other tabs load too). */
    private static RecordedRequest tipsRequest(String lang) throws InterruptedException {
        RecordedRequest request = TestBackend.next();
        // An empty language matches any tips request.
        while (!request.getPath().contains("/Tips/Localized/" + lang)) {
            request = TestBackend.next();
        }
        return request;
    }

    private static boolean noTipsRequest() throws InterruptedException {
        // True as soon as 300 ms pass with no request, false at the first tips request, and true
        // after 20 requests that were all for other tabs.
        for (int i = 0; i < 20; i++) {
            RecordedRequest request = TestBackend.server().takeRequest(300, TimeUnit.MILLISECONDS);
            ShadowLooper.idleMainLooper();
            if (request == null) {
                return true;
            }
            if (request.getPath().contains("/Tips/")) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void tipsNearTheLastLocationShowAsPagesAndAreKeptForTheDay() throws Exception {
        Location here = new Location("");
        here.setLatitude(46.5);
        here.setLongitude(11.35);
        LocationHolder.getInstance().setLocation(here);
        for (String lang : new String[]{"en", "de", "it"}) {
            // Each language gets its own name for the first tip, so the shown page and the stored
            // list can be traced back to a language.
            TestBackend.on(TIPS + lang + "/46.5/11.35/null/0", 200, TWO.replace("\"Hut\"", "\"Hut " + lang + "\""));
        }
        MainActivity main = start();
        java.util.Set<String> paths = new java.util.HashSet<>();
        for (int i = 0; i < 3; i++) {
            // Collected into a set because the three languages are requested in no fixed order.
            paths.add(tipsRequest("").getPath().replaceAll(".*/Localized/", ""));
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("en/46.5/11.35/null/0?customtip=true",
                "de/46.5/11.35/null/0?customtip=true", "it/46.5/11.35/null/0?customtip=true")), paths);
        TipsFragment tips = tips(main);
        assertEquals(1, shown(tips));
        assertEquals("Hut en", text(page(tips), R.id.textViewTitle));
        // Built from region, subtype, poi type, duration 2 as "2 h 0 min", length 12500 as "12.5
        // km" and difficulty 3 as "Medium".
        assertEquals("Vinschgau | Huts | Hiking | 2 h 0 min | 12.5 km | Medium", text(page(tips), R.id.textViewSubtitle));
        // Tips for languages other than the shown one are stored as well.
        assertEquals("Hut it", AppPreferences.getTips(main, "it").get(0).getName());

        ((ViewPager) tips.getView().findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("Lake", text(page(tips), R.id.textViewTitle));

        // the same day the next start shows the kept tips without asking
        TestBackend.on(TIPS + "en/46.5/11.35/null/0", 200, TWO.replace("\"Hut\"", "\"Hut (new)\""));
        MainActivity again = start();
        // The second start asks for no tips at all and shows the stored ones.
        assertTrue(noTipsRequest());
        assertEquals(1, shown(tips(again)));
        assertEquals("Hut en", text(page(tips(again)), R.id.textViewTitle));
    }

    @Test
    public void withoutALocationOrADayLaterTheyAreFetchedAgainWithTheLogin() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(TestBackend.context()).edit()
                .putString("Tips_en", "[{\"id\":\"OLD\",\"type\":\"smgpoi\",\"name\":\"Yesterday\"}]")
                .putLong("TipsRefreshUpdate", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)).commit();
        AppPreferences.setToken(TestBackend.context(), "tok");
        TestBackend.on(TIPS + "en/null/null/null/0", 200, TWO);
        MainActivity main = start();
        RecordedRequest request = tipsRequest("en/");
        // Without a location both coordinate slots are sent as null.
        assertTrue(request.getPath().contains("/en/null/null/"));
        assertEquals("Bearer tok", request.getHeader("Authorization"));
        assertEquals(1, shown(tips(main)));
        assertEquals("Hut", text(page(tips(main)), R.id.textViewTitle));
        // After the refetch, the refresh is no longer due.
        assertFalse(AppPreferences.shouldRefreshTips(main));
    }

    @Test
    public void aFailureShowsTheErrorViewAndRetryAnEmptyAnswerTheEmptyView() throws Exception {
        // The connection is dropped instead of being answered.
        TestBackend.on(TIPS + "en/null/null/null/0", TestBackend.DISCONNECT, "");
        MainActivity main = start();
        tipsRequest("en/");
        TipsFragment tips = tips(main);
        // Waits, since the failure is reported asynchronously.
        waitFor(() -> shown(tips) == 2);

        TestBackend.on(TIPS + "en/null/null/null/0", 200, "{\"items\":[]}");
        tips.getView().findViewById(R.id.buttonRetry).performClick();
        tipsRequest("en/");
        waitFor(() -> shown(tips) == 3);
    }

    @Test
    public void closingTheAppBeforeTheTipsArriveDropsThemButKeepsTheOtherLanguages() throws Exception {
        java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
        TestBackend.answer(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (!request.getPath().contains("/Tips/")) {
                    return new MockResponse().setResponseCode(404);
                }
                // Holds every tips answer until the activity is gone; the 5 s wait keeps a stuck
                // test from hanging the server.
                release.await(5, TimeUnit.SECONDS);
                return new MockResponse().setHeader("Content-Type", "application/json").setBody(TWO);
            }
        });
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(TestBackend.context(), MainActivity.class).putExtra("EXTRA_LANGUAGE_REFRESHED", "y")).setup();
        for (int i = 0; i < 3; i++) {
            // All three language requests must be in flight before the activity is destroyed.
            tipsRequest("");
        }
        controller.pause().stop().destroy();
        release.countDown();
        waitFor(() -> AppPreferences.getTips(TestBackend.context(), "de").size() == 2 && AppPreferences.getTips(TestBackend.context(), "it").size() == 2);
        TestBackend.settle();
        // The displayed language is expected to stay unstored after the activity is destroyed,
        // while the other two are stored.
        assertTrue(AppPreferences.getTips(TestBackend.context(), "en").isEmpty());
    }

    @Test
    public void theTripButtonAddsTheTipToTheFavouritesOrSaysWhyNot() throws Exception {
        TestBackend.on(TIPS + "en/null/null/null/0", 200, TWO);
        // The tip's details, which adding it to the trip is expected to fetch.
        TestBackend.on("POST /appservice/api/v1/Tripplaner/GetAllObjectsListDetailed/en", 200,
                "[{\"item1\":{\"id\":\"HUT1\",\"type\":\"smgpoi\",\"name\":\"Hut\"},\"item2\":{\"id\":\"HUT1\",\"imageGallery\":[]}}]");
        TipsFragment tips = tips(start());
        tipsRequest("en/");
        assertEquals(1, shown(tips));
        View trip = page(tips).findViewById(R.id.buttonTrip);
        assertFalse(trip.isActivated());

        trip.performClick();
        waitFor(trip::isActivated);
        // The preview is kept under the lowercase id.
        assertTrue(TripManager.forTrip("").containsPreview("hut1"));

        // Offline, adding the second tip is expected to show the failure dialog and leave the trip
        // unchanged.
        TestBackend.setOnline(false);
        ((ViewPager) tips.getView().findViewById(R.id.pager)).setCurrentItem(1);
        page(tips).findViewById(R.id.buttonTrip).performClick();
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertEquals(TestBackend.context().getString(R.string.trip_failed_to_add_to_trip),
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        assertFalse(TripManager.forTrip("").containsPreview("lake2"));
    }

    @Test
    public void detailsOpensTheTipInTheTabAndACustomTipOpensTheSettings() throws Exception {
        // The second tip has type "customtip", which the page treats differently from a point of
        // interest.
        TestBackend.on(TIPS + "en/null/null/null/0", 200, "{\"items\":[{\"id\":\"HUT1\",\"type\":\"smgpoi\",\"name\":\"Hut\"},"
                + "{\"id\":\"C1\",\"type\":\"customtip\",\"name\":\"Get beacon tips\"}]}");
        MainActivity main = start();
        TipsFragment tips = tips(main);
        tipsRequest("en/");
        assertEquals(1, shown(tips));

        ((ViewPager) tips.getView().findViewById(R.id.pager)).setCurrentItem(1);
        View custom = page(tips);
        // A custom tip has no trip button, and its details button opens the preferences screen
        // instead.
        assertEquals(View.INVISIBLE, custom.findViewById(R.id.buttonTrip).getVisibility());
        assertEquals(main.getString(R.string.preferences_title), text(custom, R.id.detailsButton));
        custom.findViewById(R.id.detailsButton).performClick();
        assertEquals(PreferencesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ((ViewPager) tips.getView().findViewById(R.id.pager)).setCurrentItem(0);
        assertEquals("Hut", text(page(tips), R.id.textViewTitle));
        page(tips).findViewById(R.id.detailsButton).performClick();
        // The fragment transaction is otherwise still pending when the container is read.
        tips.getParentFragmentManager().executePendingTransactions();
        Fragment shown = tips.getParentFragmentManager().findFragmentById(R.id.container);
        assertTrue(String.valueOf(shown), shown instanceof DetailsFragment);
        // The details screen replaces the tab's content on the back stack, so back returns to the
        // tips.
        assertEquals(1, tips.getParentFragmentManager().getBackStackEntryCount());
    }
}
