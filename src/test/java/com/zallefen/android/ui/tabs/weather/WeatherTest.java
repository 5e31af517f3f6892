/*
 * Robolectric tests that drive the weather tab of MainActivity against the test backend's mock web
 * server. Each test first tells TestBackend how to answer the weather GET, then builds the
 * activity, selects the weather tab and waits until the app stops asking for data. It then reads
 * the WeatherFragment's views: the flipper's shown child, the day, condition and town cards, the
 * mountain pager and the notification switch. The JSON answers come from report(), and the
 * expected labels come from the same TODAY, so dates and weekdays agree with each other.
 * weatherRequests() consumes the requests it counts, so each count only covers the requests made
 * since the previous count.
 */
package com.zallefen.android.ui.tabs.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zallefen.android.Host;
import com.zallefen.android.R;
import com.zallefen.android.TestBackend;
import com.zallefen.android.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.Locale;

/** The weather tab: today and the next days, the towns' stations, the mountain pages, refresh, switch. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    private static final String WEATHER = "GET /appservice/api/v1/MobileWeather/Weather/en";
    /**
     * Computed once, in the system default zone, and used by both report() and weekday(), so the
     * dates sent and the weekday names expected come from the same day.
     */
    private static final LocalDate TODAY = LocalDate.now();

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        Host.startProviders();
    }

    /** A report of today with these conditions and mountain days, three forecast days and six towns. */
    private static String report(int conditions, int mountainDays) {
        String[] towns = {"Schlanders", "Meran", "Bozen", "Sterzing", "Brixen", "Bruneck"};
        // For example, report(2, 3) gives conditions Cond0 and Cond1 and forecast days today+1 to
        // today+3 with maxima 1, 2 and 3. It also gives six stations dated today with maxima 10 to
        // 15, so Bozen, at index 2, has 12 and Bruneck, at index 5, has 15. The three mountain
        // days run from today to today+2, titled Mountain0 to Mountain2.
        return "{\"date\":\"" + TODAY + "T00:00:00\",\"evolutiontitle\":\"Outlook\",\"evolution\":\"Sunny weekend\",\"conditions\":["
                + list(conditions, i -> "{\"title\":\"Cond" + i + "\",\"weatherdesc\":\"desc" + i + "\"}") + "],\"forecast\":["
                + list(3, i -> "{\"date\":\"" + TODAY.plusDays(i + 1) + "T00:00:00\",\"weathercode\":\"a\",\"tempMaxmax\":" + (i + 1) + "}")
                + "],\"stationdata\":[" + list(6, i -> "{\"id\":" + (i + 1) + ",\"date\":\"" + TODAY + "T00:00:00\",\"cityname\":\"" + towns[i]
                + "\",\"weathercode\":\"b\",\"maxtemp\":" + (10 + i) + "}") + "],\"mountain\":[" + list(mountainDays, i -> "{\"date\":\""
                + TODAY.plusDays(i) + "T00:00:00\",\"title\":\"Mountain" + i + "\",\"zerolimit\":\"1800\",\"northcode\":\"b\","
                + "\"temp1000\":5,\"temp2000\":-1,\"temp3000\":-7,\"temp4000\":-12}") + "]}";
    }

    private static String list(int count, java.util.function.IntFunction<String> item) {
        // Joins count items, built from the indices 0 to count-1, with commas. A count of 0 gives
        // an empty string, so the surrounding JSON array becomes [].
        return java.util.stream.IntStream.range(0, count).mapToObj(item).collect(java.util.stream.Collectors.joining(","));
    }

    /** The main screen with the weather tab tapped; the report asked for on start has been shown. */
    private static MainActivity openTab(ActivityController<MainActivity> controller) throws InterruptedException {
        // setup() carries the activity through create, start and resume before the tab is
        // selected, so the tab change reaches a visible activity.
        MainActivity main = controller.setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.menu_weather);
        // This counts every weather request made since the activity was built. Because takeRequest
        // removes what it returns, a later weatherRequests() call in the same test starts again
        // from zero.
        assertEquals(2, weatherRequests());
        return main;
    }

    private static ActivityController<MainActivity> controller() {
        Intent intent = new Intent(TestBackend.context(), MainActivity.class).putExtra("EXTRA_LANGUAGE_REFRESHED", "y");
        return Robolectric.buildActivity(MainActivity.class, intent);
    }

    /** How many weather reports the app asks for until it falls silent. */
    private static int weatherRequests() throws InterruptedException {
        int count = 0;
        // Stops after 30 requests or at the first 400 ms poll that returns nothing. The longest
        // possible wait is therefore 30 × 400 ms = 12 s.
        for (int i = 0; i < 30; i++) {
            okhttp3.mockwebserver.RecordedRequest request = TestBackend.server().takeRequest(400, java.util.concurrent.TimeUnit.MILLISECONDS);
            // Idling the main looper after each poll lets the app handle the answer it just got,
            // and that can trigger the next request before the following poll.
            ShadowLooper.idleMainLooper();
            if (request == null) {
                break;
            }
            // Requests to other paths are consumed as well, but only those whose path contains
            // MobileWeather are counted.
            count += request.getPath().contains("MobileWeather") ? 1 : 0;
        }
        // One more idle after the loop lets the UI apply the last answer before the caller reads
        // any views.
        ShadowLooper.idleMainLooper();
        return count;
    }

    private static WeatherFragment weather(MainActivity main) {
        // The weather fragment sits one level down, as a child of one of the activity's top-level
        // fragments, so this searches two levels deep and fails the test if it is missing.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                if (child instanceof WeatherFragment) {
                    return (WeatherFragment) child;
                }
            }
        }
        throw new AssertionError("no weather");
    }

    private static String text(View view, int card, int id) {
        // The view is looked up inside the card first, so ids that repeat in every card, such as
        // txtDayTitle, resolve to that card's own view.
        return ((TextView) view.findViewById(card).findViewById(id)).getText().toString();
    }

    private static int shown(View view) {
        // The tests read 0 after a good report, 1 while a request is under way and 2 after a
        // failure.
        return ((ViewFlipper) view.findViewById(R.id.viewFlipper)).getDisplayedChild();
    }

    private static String weekday(int days) {
        // Gives the English full weekday name of TODAY plus the given number of days, taken at the
        // start of that day in the system zone; weekday(0) is today's name.
        return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(Date.from(TODAY.plusDays(days).atStartOfDay(ZoneId.systemDefault()).toInstant()));
    }

    @Test
    public void showsTodayTheNextDaysTheTownsAndTodaysAndTomorrowsMountainPages() throws Exception {
        TestBackend.on(WEATHER, 200, report(2, 3));
        WeatherFragment weather = weather(openTab(controller()));
        View view = weather.getView();
        assertEquals(0, shown(view));
        assertTrue(((TextView) view.findViewById(R.id.dateTitle)).getText().toString().startsWith("Today, "));
        // two conditions: Bozen's station data comes first, then the forecast from tomorrow on
        assertEquals(weekday(0), text(view, R.id.day1, R.id.txtDayTitle));
        // With two conditions, the first day card is filled from Bozen's station, whose maxtemp is
        // 10 + 2 = 12.
        assertEquals("12 \u00B0C", text(view, R.id.day1, R.id.txtDayMax));
        assertEquals(weekday(1), text(view, R.id.day2, R.id.txtDayTitle));
        // The third condition card joins the evolution title and text with a space.
        assertEquals("Outlook Sunny weekend", text(view, R.id.condition3, R.id.txtConditionText));
        assertEquals("Bruneck", text(view, R.id.city_bruneck, R.id.txtCityName));
        assertEquals("15 \u00B0C", text(view, R.id.city_bruneck, R.id.txtCityMax));

        // three mountain days: the pages are today and tomorrow, and swiping to the last works
        ViewPager pager = view.findViewById(R.id.mountainViewPager);
        // The report has three mountain days, yet the adapter holds only two pages.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        View tomorrow = null;
        // The pages are child fragments of the weather fragment. Tomorrow's page is recognised by
        // its date text; if none matches, tomorrow stays null and the next line throws.
        for (Fragment page : weather.getChildFragmentManager().getFragments()) {
            if (page.getView() != null && ((TextView) page.getView().findViewById(R.id.txtMountainDate)).getText().toString().startsWith("Tomorrow, ")) {
                tomorrow = page.getView();
            }
        }
        assertEquals("Mountain1", ((TextView) tomorrow.findViewById(R.id.txtMountainTitle1)).getText().toString());
        assertEquals("1800 m", ((TextView) tomorrow.findViewById(R.id.txtMountainZero)).getText().toString());
        // The 3000 m level shows temp3000 from the report, which is -7.
        assertEquals("-7 \u00B0C", text(tomorrow, R.id.level3000, R.id.txt_mountain_temperature));
    }

    @Test
    public void oneConditionStartsTheDaysWithTheForecastAndOneMountainDayHasNoTabs() throws Exception {
        TestBackend.on(WEATHER, 200, report(1, 1));
        View view = weather(openTab(controller())).getView();
        // With a single condition the day cards start at the first forecast day, whose tempMaxmax
        // is 1, and no station is used.
        assertEquals(weekday(1), text(view, R.id.day1, R.id.txtDayTitle));
        assertEquals("1 \u00B0C", text(view, R.id.day1, R.id.txtDayMax));
        assertEquals("Cond0 desc0", text(view, R.id.condition1, R.id.txtConditionText));
        // One mountain day leaves the tab strip gone and a single page in the pager.
        assertEquals(View.GONE, view.findViewById(R.id.mountainTabs).getVisibility());
        assertEquals(1, ((ViewPager) view.findViewById(R.id.mountainViewPager)).getAdapter().getCount());
    }

    @Test
    public void showingTheTabAgainRefreshesAndAFailureOrErrorAnswerShowsTheErrorViewWithRetry() throws Exception {
        // A dropped connection while the tab opens ends on the error view, child 2.
        TestBackend.on(WEATHER, TestBackend.DISCONNECT, "");
        MainActivity main = openTab(controller());
        View view = weather(main).getView();
        assertEquals(2, shown(view));

        // a server error or an empty answer shows it too
        TestBackend.on(WEATHER, 500, "");
        view.findViewById(R.id.buttonRetry).performClick();
        // Right after the retry click the flipper shows the loading child, before the answer has
        // been processed.
        assertEquals(1, shown(view));
        assertEquals(1, weatherRequests());
        assertEquals(2, shown(view));
        // A 200 answer whose body is the JSON literal null also ends on the error view.
        TestBackend.on(WEATHER, 200, "null");
        view.findViewById(R.id.buttonRetry).performClick();
        assertEquals(1, weatherRequests());
        assertEquals(2, shown(view));

        TestBackend.on(WEATHER, 200, report(2, 2));
        view.findViewById(R.id.buttonRetry).performClick();
        assertEquals(1, shown(view));
        assertEquals(1, weatherRequests());
        assertEquals(0, shown(view));

        BottomNavigationView tabs = main.findViewById(R.id.bottomNavigation);
        // Leaving the tab and selecting it again must cause exactly one new weather request.
        tabs.setSelectedItemId(R.id.menu_tips);
        tabs.setSelectedItemId(R.id.menu_weather);
        assertEquals(1, weatherRequests());
    }

    @Test
    public void closingTheAppWhileReportsAreOnTheirWayDropsThem() throws Exception {
        java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
        // Weather requests are held until the latch is released, or for at most 5 s, since the
        // await result is ignored. Every other path gets a 404 straight away.
        TestBackend.answer(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public okhttp3.mockwebserver.MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) throws InterruptedException {
                if (!request.getPath().contains("MobileWeather")) {
                    return new okhttp3.mockwebserver.MockResponse().setResponseCode(404);
                }
                release.await(5, java.util.concurrent.TimeUnit.SECONDS);
                return new okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "application/json").setBody(report(2, 2));
            }
        });
        ActivityController<MainActivity> controller = controller();
        View view = weather(openTab(controller)).getView();
        // The answer is still held, so the view stays on the loading child.
        assertEquals(1, shown(view));
        // The activity is destroyed first and the held answers are released only afterwards, so
        // the report arrives after the screen is gone.
        controller.pause().stop().destroy();
        release.countDown();
        TestBackend.settle();
        // The view never leaves the loading child, which shows that the late report was not
        // applied to it.
        assertEquals(1, shown(view));
    }

    @Test
    public void theSwitchShowsWhetherWeatherNotificationsAreOnAndItsOverlayOpensTheirSettings() throws Exception {
        TestBackend.on(WEATHER, 200, report(2, 2));
        ActivityController<MainActivity> controller = controller();
        MainActivity main = openTab(controller);
        SwitchCompat toggle = weather(main).getView().findViewById(R.id.switchNotification);
        assertFalse(toggle.isChecked()); // the channel starts switched off

        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Raising the importance of the "Weather" channel has to be followed by a pause and resume
        // before the switch shows it, so the switch reads the state again on resume.
        manager.getNotificationChannel("Weather").setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        controller.pause().resume();
        assertTrue(toggle.isChecked());

        // With the app's notifications turned off, the switch reads off even though the channel
        // keeps its raised importance.
        shadowOf(manager).setNotificationsEnabled(false);
        controller.pause().resume();
        assertFalse(toggle.isChecked());

        weather(main).getView().findViewById(R.id.switchNotificationOverlay).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        // The overlay click starts the system screen for this app's notification settings, with
        // the package passed as EXTRA_APP_PACKAGE.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(main.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
