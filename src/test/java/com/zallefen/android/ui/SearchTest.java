/*
 * Tests the toolbar search in MainActivity against a dispatcher that records each request path,
 * with the API prefix removed. It answers the two search-item endpoints with ITEMS and the status
 * in searchCode, and every other request with 404. search() switches to a tab, opens the search
 * and waits for all three items. tap() clicks a row by its text, and sent() and last() check that
 * a given request was made. The tests follow a suggestion to its results or details and back,
 * retry after an error, and check that closing the search lets go of the text field and the
 * back-stack listener.
 */
package com.zallefen.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zallefen.android.Host;
import com.zallefen.android.R;
import com.zallefen.android.TestBackend;
import com.zallefen.android.ui.tabs.MainTabFragment;
import com.zallefen.android.ui.tabs.accommodation.AccommodationResultsFragment;
import com.zallefen.android.ui.tabs.activities.ActivityResultsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The toolbar search: suggestions from the server's search items, each opening its results or detail. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Removed from each recorded path, so prefixes in the tests begin after "v1/".
     */
    private static final String API = "/appservice/api/v1/";
    /**
     * Three items: places Meran (id 1) and Brixen (id 2) of type "mun", and one accommodation of
     * type "acco".
     */
    private static final String ITEMS = "[{\"id\":\"1\",\"typ\":\"mun\",\"name\":\"Meran\"},"
            + "{\"id\":\"2\",\"typ\":\"mun\",\"name\":\"Brixen\"},"
            + "{\"id\":\"acco-1\",\"typ\":\"acco\",\"name\":\"Hotel Meranerhof\"}]";
    /**
     * Written by the server's dispatcher thread while the test thread reads it, hence a
     * copy-on-write list.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    /**
     * Read on the dispatcher thread and changed by the test, hence volatile.
     */
    private volatile int searchCode = 200;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        Host.startProviders();
        TestBackend.answer(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath().substring(API.length());
                paths.add(path);
                // Only the two search-item endpoints get ITEMS; every other request, results
                // included, gets 404, so a test checks results by the path sent, not by what is
                // shown.
                boolean search = path.contains("/ReducedwithThemes/") || path.contains("/ReducedwithCategorySubCategory/");
                return search ? new MockResponse().setResponseCode(searchCode).setHeader("Content-Type", "application/json").setBody(ITEMS)
                        : new MockResponse().setResponseCode(404);
            }
        });
        // Built after the dispatcher is set, so requests made during MainActivity's startup are
        // recorded too.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("EXTRA_LANGUAGE_REFRESHED", "y")).setup().get();
    }

    @Test
    public void aPlaceFoundFromTheAccommodationsTabOpensItsAccommodations() throws Exception {
        RecyclerView rows = search(R.id.menu_accommodations);
        // The accommodations tab asks the themed endpoint for its items.
        assertTrue(last("Accommodation/ReducedwithThemes/Filtered/en/null/"));
        ((EditText) main.findViewById(R.id.editTextSearch)).setText("mer");
        // "mer" keeps two of the three items, Meran and Hotel Meranerhof, and drops Brixen; the
        // wait also needs the list laid out.
        until(() -> rows.getChildCount() == 2 && !rows.isLayoutRequested());
        tap("Meran");
        until(() -> top() instanceof AccommodationResultsFragment);
        assertEquals("Meran", main.getTitle().toString());
        // The place is sent as its type plus id: "mun" and id 1 give "mun1".
        sent("Accommodation/Mobile/Localized/en/1/24/262143/null/null/null/null/null/null/mun1/");

        // Back returns to the search; the wait needs all three rows again before tapping the
        // hotel.
        main.onBackPressed();
        until(() -> top() instanceof SearchFragment && rows().getChildCount() == 3 && !rows().isLayoutRequested());
        // An accommodation suggestion opens its details rather than a result list.
        tap("Hotel Meranerhof");
        until(() -> top() instanceof DetailsFragment);
    }

    @Test
    public void aPlaceFoundFromTheActivitiesTabOpensItsActivities() throws Exception {
        search(R.id.menu_activities);
        // The activities tab uses the category endpoint instead.
        assertTrue(last("Mobile/SmgPoi/ReducedwithCategorySubCategory/en/"));
        tap("Brixen");
        until(() -> top() instanceof ActivityResultsFragment);
        assertEquals("Brixen", main.getTitle().toString());
        // Brixen is sent as "mun2", from type "mun" and id 2.
        sent("Mobile/SmgPoi/Localized/en/1/24/null/null/en/mun2/null/");
    }

    @Test
    public void anErrorAnswerShowsTheRetryWhichLoadsAgain() throws Exception {
        // Set before the search opens, so its first load gets a 500.
        searchCode = 500;
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.menu_activities);
        ShadowLooper.idleMainLooper();
        shadowOf(main).clickMenuItem(R.id.actionSearch);
        // Waits until the view flipper shows child index 2, where the retry button is found below.
        until(() -> top() instanceof SearchFragment
                && ((ViewFlipper) top().getView().findViewById(R.id.viewFlipper)).getDisplayedChild() == 2);
        // The next load succeeds, so retrying must fill all three rows.
        searchCode = 200;
        top().getView().findViewById(R.id.buttonRetry).performClick();
        until(() -> rows().getChildCount() == 3);
    }

    @Test
    public void theSearchListensToTheFieldOnceAndLetsGoOfFieldAndBackStackWhenClosed() throws Exception {
        search(R.id.menu_activities);
        FragmentManager tab = top().getParentFragmentManager();
        // The count while the search is open, to compare after it closes.
        int listeners = backStackListeners(tab);
        EditText field = main.findViewById(R.id.editTextSearch);
        tap("Brixen");
        until(() -> top() instanceof ActivityResultsFragment);
        main.onBackPressed();
        until(() -> top() instanceof SearchFragment && rows().getChildCount() == 3);
        // Going to the results and back must not add a second text watcher.
        assertEquals(1, watchers(field));
        main.onBackPressed();
        until(() -> !(top() instanceof SearchFragment));
        assertEquals(0, watchers(field));
        // Closing the search removes exactly one back-stack listener from the tab's fragment
        // manager.
        assertEquals(listeners - 1, backStackListeners(tab));
    }

    @Test
    public void aHostWithoutSearchFieldClosesTheSearch() throws Exception {
        // A bare activity whose only view is a container; it has no search field or bottom
        // navigation. The test passes if adding the search there and destroying the activity
        // throws nothing.
        ActivityController<BaseIDMActivity> host = Robolectric.buildActivity(BaseIDMActivity.class).setup();
        FrameLayout container = new FrameLayout(host.get());
        container.setId(R.id.container);
        host.get().setContentView(container);
        host.get().getSupportFragmentManager().beginTransaction().replace(R.id.container, SearchFragment.newInstance(0))
                .addToBackStack(null).commit();
        ShadowLooper.idleMainLooper();
        host.pause().stop().destroy();
    }

    private static long watchers(EditText field) {
        // Counts only the watchers that are a SearchFragment; other watchers on the field are
        // ignored.
        return shadowOf(field).getWatchers().stream().filter(w -> w instanceof SearchFragment).count();
    }

    private static int backStackListeners(FragmentManager manager) throws ReflectiveOperationException {
        // Reads the fragment manager's private listener list by reflection, since FragmentManager
        // has no public way to count back-stack listeners.
        Field listeners = FragmentManager.class.getDeclaredField("mBackStackChangeListeners");
        listeners.setAccessible(true);
        return ((List<?>) listeners.get(manager)).size();
    }

    private RecyclerView search(int tab) throws InterruptedException {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(tab);
        ShadowLooper.idleMainLooper();
        shadowOf(main).clickMenuItem(R.id.actionSearch);
        // Three rows means every item in ITEMS is shown.
        until(() -> top() instanceof SearchFragment && rows().getChildCount() == 3);
        return rows();
    }

    private void tap(String name) {
        // Clicks every row whose text matches; a name with no row clicks nothing and does not
        // fail.
        for (int i = 0; i < rows().getChildCount(); i++) {
            if (name.equals(((TextView) rows().getChildAt(i).findViewById(R.id.textView)).getText().toString())) {
                rows().getChildAt(i).performClick();
            }
        }
    }

    private void sent(String prefix) throws InterruptedException {
        // Polls at most 250 times with 20 ms of sleep, about 5 s, because the results request is
        // sent off the main thread.
        for (int i = 0; i < 250 && !last(prefix); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // On failure the message lists every recorded path.
        assertTrue(paths.toString(), last(prefix));
    }

    /**
     * Looks at every recorded path, not only the latest, for one starting with the prefix.
     */
    private boolean last(String prefix) {
        for (String p : paths) {
            if (p.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The fragment TestBackend.top reports for the activity; the tests treat it as the screen
     * being shown.
     */
    private Fragment top() {
        return TestBackend.top(main);
    }

    private RecyclerView rows() {
        // The list in the top fragment's view; each call looks it up again, since the top fragment
        // changes as screens open and close.
        return top().getView().findViewById(R.id.recyclerView);
    }

    /**
     * Waiting is delegated to TestBackend.until so these tests poll the same way as the others.
     */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        TestBackend.until(condition);
    }
}
