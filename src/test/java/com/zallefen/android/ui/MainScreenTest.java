/*
 * Drives a new user's way into the app under Robolectric against a scripted backend. The splash
 * screen fetches the registration tutorials, stores them and hands on to StartActivity. The
 * explore button then opens MainActivity, whose bottom navigation switches between five tab
 * fragments, each with a root screen. Extras in MainActivity's launch intent pick a tab or open a
 * details screen, and the last test checks they are acted on only at launch. visibleRoot digs
 * through the tab fragments to find the screen currently shown.
 */
package com.zallefen.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zallefen.android.Host;
import com.zallefen.android.R;
import com.zallefen.android.TestBackend;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.ui.start.StartActivity;
import com.zallefen.android.ui.tabs.MainTabFragment;
import com.zallefen.android.ui.tabs.accommodation.AccommodationCategoriesFragment;
import com.zallefen.android.ui.tabs.activities.ActivityCategoriesFragment;
import com.zallefen.android.ui.tabs.tips.TipsFragment;
import com.zallefen.android.ui.tabs.trip.TripplanerOverviewFragment;
import com.zallefen.android.ui.tabs.weather.WeatherFragment;
import com.zallefen.android.ui.tutorial.TutorialCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The way in, as a new user takes it: Splash, the welcome screen, the main screen and its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts from a reset backend; the providers are
        // started only after the reset.
        TestBackend.reset();
        Host.startProviders();
    }

    @Test
    public void splashKeepsTheRegistrationTutorialsAndHandsOnToStart() throws Exception {
        // The answer is registered before the splash is built because the splash sends this
        // request during setup, which next() then picks up.
        TestBackend.on("GET /appservice/api/v1/Tutorial/en/REGISTRATION", 200,
                "[{\"id\":\"t1\",\"title\":\"Welcome\",\"description\":\"Plan your trip\"}]");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestBackend.next();
        // Lets the response be handled before the loop below looks for the next screen.
        TestBackend.settle();

        // Polls at most 100 times, advancing the main looper 100 ms each time (up to 10 s of
        // looper time), because the splash starts StartActivity only after some delay and a single
        // check would miss it.
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(splash).getNextStartedActivity();
        }
        // If no activity was started within the polling budget, next is still null and this line
        // fails the test.
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // Shows the tutorial from the scripted answer was stored under REGISTRATION, not only
        // shown.
        assertEquals("Welcome", AppPreferences.getTutorials(splash, TutorialCategory.REGISTRATION).get(0).getTitle());
    }

    @Test
    public void exploreReachesTheMainScreenWhoseFiveTabsShowTheirRootScreens() throws Exception {
        // Set before the start screen is built; with it, the explore click is expected to open
        // MainActivity directly.
        AppPreferences.setWizardNeverShow(TestBackend.context(), true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.explore_button).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the intent StartActivity sent, so any extras it added reach MainActivity as
        // in the app.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        BottomNavigationView tabs = main.findViewById(R.id.bottomNavigation);
        assertEquals(5, tabs.getMenu().size());
        // ids and roots are parallel arrays: index i pairs a menu item with its root fragment, so
        // a new tab needs an entry in both and a new count above.
        int[] ids = {R.id.menu_activities, R.id.menu_trip, R.id.menu_accommodations, R.id.menu_weather, R.id.menu_tips};
        Class<?>[] roots = {ActivityCategoriesFragment.class, TripplanerOverviewFragment.class,
                AccommodationCategoriesFragment.class, WeatherFragment.class, TipsFragment.class};
        for (int i = 0; i < ids.length; i++) {
            tabs.setSelectedItemId(ids[i]);
            // Idling runs the fragment transactions that the selection posts; without it the old
            // tab would still be visible.
            ShadowLooper.idleMainLooper();
            // isInstance is false for a null result, so a tab showing nothing fails here with the
            // expected class name as the message.
            assertTrue(roots[i].getSimpleName(), roots[i].isInstance(visibleRoot(main)));
        }
    }

    @Test
    public void notificationExtrasAreHandledOnceNotOnEveryReturn() throws Exception {
        // The group extra "weather" should select the weather tab at launch.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("EXTRA_LANGUAGE_REFRESHED", "y").putExtra("group", "weather")).setup();
        MainActivity main = controller.get();
        ShadowLooper.idleMainLooper();
        assertTrue(visibleRoot(main) instanceof WeatherFragment);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.menu_tips);
        ShadowLooper.idleMainLooper();
        // Passing through pause, stop, restart, start and resume re-runs the callbacks where the
        // extras could be read again.
        controller.pause().stop().restart().start().resume(); // back from another screen
        ShadowLooper.idleMainLooper();
        assertTrue(visibleRoot(main) instanceof TipsFragment);

        // The "beacon" group with a point of interest opens that point's details screen on the
        // current tab's back stack.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("EXTRA_LANGUAGE_REFRESHED", "y")
                .putExtra("group", "beacon").putExtra("ArgType", "smgpoi").putExtra("ArgId", "poi-4")
                .putExtra("PoiId", "poi-4").putExtra("BeaconId", "ZAL-B0003")).setup();
        ShadowLooper.idleMainLooper();
        controller.get().onBackPressed(); // the details screen is closed
        ShadowLooper.idleMainLooper();
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        // An empty back stack after the return means the details screen was not pushed a second
        // time.
        assertEquals(0, TestBackend.top(controller.get()).getParentFragmentManager().getBackStackEntryCount());
    }

    /**
     * Returns the first visible child of the first visible MainTabFragment, or null if no tab or
     * child is visible.
     */
    private static Fragment visibleRoot(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MainTabFragment && tab.isVisible()) {
                for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                    if (child.isVisible()) {
                        return child;
                    }
                }
            }
        }
        return null;
    }
}
