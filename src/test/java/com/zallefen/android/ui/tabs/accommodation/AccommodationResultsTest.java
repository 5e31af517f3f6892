/*
 * Exercises the accommodations tab against a mock backend whose dispatcher records every request
 * path and answers from fixed JSON. The answers are two categories, 30 results in two pages, two
 * map points, a filter list and one trip planner item. setUp opens the first category, so each
 * test starts on a filled results list and then scrolls, toggles list and map, uses the filter
 * dialog, recreates the activity or makes requests fail. Most checks compare recorded paths, read
 * through last(), with exact expected strings, so the segments and their order matter. The fields
 * filtersFail and failing switch a filter load or any path prefix to a failure in the middle of a
 * test.
 */
package com.zallefen.android.ui.tabs.accommodation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.appyvet.materialrangebar.RangeBar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.zallefen.android.Host;
import com.zallefen.android.R;
import com.zallefen.android.TestBackend;
import com.zallefen.android.models.MapPoi;
import com.zallefen.android.prefs.AppUtils;
import com.zallefen.android.trips.LocationHolder;
import com.zallefen.android.trips.TripManager;
import com.zallefen.android.ui.DetailsFragment;
import com.zallefen.android.ui.MainActivity;
import com.zallefen.android.ui.tabs.MainTabFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Accommodation categories, their paged results, the list/map toggle and the filter dialog. */
@RunWith(RobolectricTestRunner.class)
public class AccommodationResultsTest {
    /**
     * Stripped from every recorded path, so paths and expected strings start at the controller
     * name.
     */
    private static final String API = "/appservice/api/v1/";
    /**
     * Two entries per section. The feature order puts Sauna at index 1 and the type order puts
     * Hotel at index 0; these are the switches the filter tests flip.
     */
    private static final String FILTERS = "{\"filterDetails\":["
            + "{\"filterReference\":\"typefilter\",\"bitmask\":1,\"filterText\":{\"en\":\"Hotel\"}},"
            + "{\"filterReference\":\"typefilter\",\"bitmask\":2,\"filterText\":{\"en\":\"Guesthouse\"}},"
            + "{\"filterReference\":\"featurefilter\",\"bitmask\":1,\"filterText\":{\"en\":\"Indoor pool\"}},"
            + "{\"filterReference\":\"featurefilter\",\"bitmask\":2,\"filterText\":{\"en\":\"Sauna\"}},"
            + "{\"filterReference\":\"themefilter\",\"bitmask\":4,\"filterText\":{\"en\":\"Wellness\"}},"
            + "{\"filterReference\":\"themefilter\",\"bitmask\":8,\"filterText\":{\"en\":\"Skiing\"}}]}";
    /**
     * Filled on the mock server's dispatch thread and read on the test thread, hence a
     * copy-on-write list. Tests clear it to look only at the requests after a step.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    /**
     * When set, the filter load ends in a dropped connection instead of JSON.
     */
    private volatile boolean filtersFail;
    /**
     * The default "none" is not a prefix of any path answered below, so nothing fails until a test
     * sets a real prefix.
     */
    private volatile String failing = "none"; // requests under this prefix get a server error
    private MainActivity main;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        Host.startProviders();
        TestBackend.answer(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Cuts the API prefix so the split segments line up with the indexes that answer
                // reads.
                String path = request.getRequestUrl().encodedPath().substring(API.length());
                paths.add(path);
                String body = answer(path.split("/"));
                // The order of the choice matters: a failing prefix gives 500 even for known
                // paths, an unknown path gives 404, an empty answer drops the connection before
                // any response, and any other answer is served as JSON.
                return path.startsWith(failing) ? new MockResponse().setResponseCode(500) : body == null ? new MockResponse().setResponseCode(404) : body.isEmpty()
                        ? new MockResponse().setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.DISCONNECT_AT_START)
                        : new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
            }
        });
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("EXTRA_LANGUAGE_REFRESHED", "y")).setup();
        main = controller.get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.menu_accommodations);
        // Opens the accommodations tab, waits for both categories, clicks tile 0 and waits until
        // its list shows rows.
        until(() -> top() instanceof AccommodationCategoriesFragment && grid().getChildCount() == 2);
        grid().getChildAt(0).performClick();
        until(() -> list() != null && list().getChildCount() > 0);
    }

    /** 30 accommodations in two pages, in the order of the seed the server hands out. */
    private String answer(String[] s) {
        String path = String.join("/", s);
        if (path.startsWith("Accommodation/GetAccommodationThemeListFull/en")) {
            // Wellness, with theme bitmask 4 and 30 results, comes first, so setUp's click on tile
            // 0 opens it; Skiing is second.
            return "[{\"bitmask\":4,\"name\":\"Wellness\",\"accoCount\":30},{\"bitmask\":8,\"name\":\"Skiing\",\"accoCount\":2}]";
        } else if (path.equals("Accommodation/Filters")) {
            // The empty answer is what dispatch turns into a dropped connection.
            return filtersFail ? "" : FILTERS;
        } else if (path.startsWith("Accommodation/ReducedforMap/Filtered/")) {
            // Two points, which the map side titles as "2 accommodations".
            return "[{\"id\":\"acco-1\",\"typ\":\"acco\",\"name\":\"Hotel 1\",\"latitude\":46.6,\"longitude\":11.4},"
                    + "{\"id\":\"acco-2\",\"typ\":\"acco\",\"name\":\"Hotel 2\",\"latitude\":46.7,\"longitude\":11.5}]";
        } else if (path.startsWith("Tripplaner/GetAllObjectsListDetailed/")) {
            // The one trip planner item is acco-0, the list's first row.
            return "[{\"item1\":{\"id\":\"acco-0\",\"type\":\"acco\",\"name\":\"Hotel 0\"},\"item2\":{\"id\":\"acco-0\",\"imageGallery\":[],\"accoDetail\":{\"name\":\"Hotel 0\"},\"locationInfo\":{}}}]";
        } else if (path.startsWith("Accommodation/Mobile/Localized/en/")) {
            // In the path ".../Localized/en/1/24/262143/.../0", s[4] is the page "1" and s[19] is
            // the seed "0".
            int page = Integer.parseInt(s[4]);
            int seed = Integer.parseInt(s[19]);
            StringBuilder items = new StringBuilder();
            // Page size 24 out of 30 items: page 1 yields items 0..23 and page 2 yields 24..29.
            for (int i = (page - 1) * 24; i < Math.min(30, page * 24); i++) {
                // Seed 0 (no seed sent yet) or 77 (the seed handed back) keeps ids equal to
                // positions. Any other seed shifts them to 100 + i, so row 24 would read Hotel
                // 124.
                int n = seed == 0 || seed == 77 ? i : 100 + i; // another seed, another order
                items.append(items.length() == 0 ? "" : ",").append("{\"id\":\"acco-").append(n)
                        .append("\",\"type\":\"acco\",\"name\":\"Hotel ").append(n).append("\",\"latitude\":46.6,\"longitude\":11.4}");
            }
            // Every page reports seed 77, two pages and 30 results, so the app has to send 77 back
            // for page 2 and stop after it.
            return "{\"currentPage\":" + page + ",\"seed\":77,\"totalPages\":2,\"totalResults\":30,\"items\":[" + items + "]}";
        }
        // Unmatched paths get null, which dispatch answers with 404.
        return null;
    }

    @Test
    public void aCategoryOpensItsPagedResultsWhichScrollOnInTheSeedsOrder() throws Exception {
        assertEquals("Wellness", main.getTitle().toString());
        // The first request asks for page 1 of size 24, carries the Wellness theme 4 in the
        // eleventh segment and ends with seed 0.
        assertEquals("Accommodation/Mobile/Localized/en/1/24/262143/null/null/null/4/null/null/null/true/null/null/null/null/0", last("Accommodation/Mobile"));
        // The sub-toolbar shows the totalResults of the answer.
        assertEquals("30 accommodations", subToolbar().getTitle().toString());

        // Scrolling to the last row of page 1 makes the list ask for page 2; reaching 30 items
        // shows that both pages are in.
        list().scrollToPosition(23);
        until(() -> list().getAdapter().getItemCount() >= 30);
        assertTrue(last("Accommodation/Mobile").startsWith("Accommodation/Mobile/Localized/en/2/24/"));
        // The seed from page 1's answer is sent back with page 2.
        assertTrue(last("Accommodation/Mobile").endsWith("/77"));
        list().scrollToPosition(24);
        settle();
        // page 2 follows page 1 in the order of the seed page 1 handed out
        assertEquals("Hotel 24", ((TextView) list().getLayoutManager().findViewByPosition(24).findViewById(R.id.textViewTitle)).getText().toString());

        // the last page is in: no further request
        int sent = paths.size();
        list().scrollToPosition(0);
        list().scrollToPosition(29);
        settle();
        assertEquals(sent, paths.size());
    }

    @Test
    public void aRowShowsItsDistanceTogglesItsTripAndOpensItsDetail() throws Exception {
        // The device location goes into the LocationHolder singleton before the list is built
        // again.
        Location here = new Location("");
        here.setLatitude(46.5);
        here.setLongitude(11.35);
        LocationHolder.getInstance().setLocation(here);
        // Back to the categories and into the list again, so the rows are bound while the location
        // is set.
        main.onBackPressed();
        until(() -> top() instanceof AccommodationCategoriesFragment);
        grid().getChildAt(0).performClick();
        until(() -> list() != null && list().getChildCount() > 0);
        View row = list().getLayoutManager().findViewByPosition(0);
        // The expected text formats the rounded distance in metres to 46.6, 11.4, the coordinates
        // that every item in the answer carries.
        assertEquals(AppUtils.formatDistance(Math.round(here.distanceTo(location(46.6, 11.4)))),
                ((TextView) row.findViewById(R.id.textViewDistance)).getText().toString());

        // The trip button triggers the trip planner request; the checks wait for that request and
        // then for acco-0 among the previews of TripManager.forTrip("").
        row.findViewById(R.id.buttonTrip).performClick();
        until(() -> last("Tripplaner/GetAllObjectsListDetailed") != null);
        until(() -> TripManager.forTrip("").containsPreview("acco-0"));

        // Clicking the row itself opens the detail screen.
        row.performClick();
        until(() -> top() instanceof DetailsFragment);
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void theMapSideAsksForTheSameFiltersAndItsInfoWindowOpensTheDetail() throws Exception {
        // Switches the results to the map side; the title then changes to the count of the two map
        // points.
        subToolbar().getMenu().performIdentifierAction(R.id.action_map, 0);
        until(() -> "2 accommodations".equals(String.valueOf(subToolbar().getTitle())));
        // Carries the same category theme 4 as the list's first request.
        assertEquals("Accommodation/ReducedforMap/Filtered/en/262143/null/null/null/4/null/null/true/true/null", last("Accommodation/ReducedforMap"));
        // Google's map view draws nothing here, so no marker or info window exists: its click
        // handler is called as the info window would.
        AccommodationMapFragment map = (AccommodationMapFragment) results().getChildFragmentManager().findFragmentById(R.id.container);
        // Gson builds the same point as the map answer's first item.
        map.onPoiSelected(new Gson().fromJson("{\"id\":\"acco-1\",\"typ\":\"acco\",\"name\":\"Hotel 1\"}", MapPoi.class));
        until(() -> top() instanceof DetailsFragment);

        // Back from the detail returns to the results screen, which still shows the map; the list
        // action then swaps the list back in.
        main.onBackPressed();
        until(() -> top() instanceof AccommodationResultsFragment);
        subToolbar().getMenu().performIdentifierAction(R.id.action_list, 0);
        until(() -> list() != null);
    }

    @Test
    public void theFilterDialogNarrowsTheResultsAndKeepsItsChoicesAndSections() throws Exception {
        AccommodationFilterDialog dialog = openFilter();
        LinearLayout features = dialog.getDialog().findViewById(R.id.layoutFeatures);
        LinearLayout types = dialog.getDialog().findViewById(R.id.layoutTypes);
        LinearLayout themes = dialog.getDialog().findViewById(R.id.layoutThemes);
        // The two features from the filter answer.
        assertEquals(2, features.getChildCount());
        // the category's own theme is chosen and hidden
        assertEquals(View.GONE, themes.getChildAt(0).getVisibility());
        ((SwitchCompat) features.getChildAt(1)).setChecked(true);
        ((SwitchCompat) types.getChildAt(0)).setChecked(true);
        ((RangeBar) dialog.getDialog().findViewById(R.id.rangebar)).setRangePinsByValue(3, 4);
        dialog.getDialog().findViewById(R.id.type).performClick(); // closes the type section
        dialog.getDialog().findViewById(R.id.save_button).performClick();
        // stars 3..4 = 1 + 1920 + 30720, type Hotel, feature Sauna, theme Wellness
        until(() -> last("Accommodation/Mobile") != null);
        // Compared with the unfiltered request, the segments now carry the stars value, type
        // bitmask 1 (Hotel), feature bitmask 2 (Sauna) and theme 4. Page 1 and seed 0 show that a
        // new filter starts the results over.
        assertEquals("Accommodation/Mobile/Localized/en/1/24/32641/1/null/2/4/null/null/null/true/null/null/null/null/0", last("Accommodation/Mobile"));

        dialog = openFilter();
        // On reopening, the type section is still closed and Sauna is still checked, so the dialog
        // keeps both its choices and its section state.
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.layoutTypes).getVisibility());
        assertTrue(((SwitchCompat) ((LinearLayout) dialog.getDialog().findViewById(R.id.layoutFeatures)).getChildAt(1)).isChecked());
    }

    @Test
    public void aFailedFilterLoadKeepsTheChosenFilters() throws Exception {
        AccommodationFilterDialog dialog = openFilter();
        ((SwitchCompat) ((LinearLayout) dialog.getDialog().findViewById(R.id.layoutFeatures)).getChildAt(1)).setChecked(true);
        // Saving makes Sauna a chosen filter before the failing load.
        dialog.getDialog().findViewById(R.id.save_button).performClick();
        until(() -> last("Accommodation/Mobile") != null);

        filtersFail = true; // the dialog closes itself when its load fails
        shadowOf(main).clickMenuItem(R.id.actionFilter);
        // Waits until the dialog fragment is gone, which shows that the failed load dismissed it.
        until(() -> results().getChildFragmentManager().findFragmentByTag("SettingsDialog") == null);
        // Loads succeed again for the next opening.
        filtersFail = false;
        dialog = openFilter();
        // The chosen feature survived the failed load.
        assertTrue(((SwitchCompat) ((LinearLayout) dialog.getDialog().findViewById(R.id.layoutFeatures)).getChildAt(1)).isChecked());
    }

    @Test
    public void resetKeepsTheCategorysOwnThemeChosen() throws Exception {
        AccommodationFilterDialog dialog = openFilter();
        LinearLayout themes = dialog.getDialog().findViewById(R.id.layoutThemes);
        dialog.getDialog().findViewById(R.id.reset_button).performClick();
        // Reset leaves the category's own theme, Wellness at index 0, checked.
        assertTrue(((SwitchCompat) themes.getChildAt(0)).isChecked());
        ((SwitchCompat) themes.getChildAt(1)).setChecked(true); // Skiing
        dialog.getDialog().findViewById(R.id.save_button).performClick();
        // themes Wellness + Skiing = 4 + 8
        until(() -> last("Accommodation/Mobile") != null);
        assertEquals("Accommodation/Mobile/Localized/en/1/24/262143/null/null/null/12/null/null/null/true/null/null/null/null/0", last("Accommodation/Mobile"));
    }

    @Test
    public void aRecreatedResultsScreenKeepsItsCategoryAndTitleAndItsMapItsFilters() throws Exception {
        subToolbar().getMenu().performIdentifierAction(R.id.action_map, 0);
        until(() -> last("Accommodation/ReducedforMap") != null);
        // Cleared so that only the requests after the recreation count.
        paths.clear();
        TestBackend.settle(); // the tips tab's own answers are in before the rotation
        main = controller.recreate().get(); // as on a rotation
        // Recreation sends both the list request and the map request again.
        until(() -> last("Accommodation/Mobile") != null && last("Accommodation/ReducedforMap") != null);
        settle();
        // Every list request after recreation, not only the last one, must carry the category's
        // plain filter.
        for (String p : paths) {
            if (p.startsWith("Accommodation/Mobile")) {
                assertEquals("Accommodation/Mobile/Localized/en/1/24/262143/null/null/null/4/null/null/null/true/null/null/null/null/0", p);
            }
        }
        assertEquals("Accommodation/ReducedforMap/Filtered/en/262143/null/null/null/4/null/null/true/true/null", last("Accommodation/ReducedforMap"));
        // The toolbar is updated directly before its title is read.
        results().updateToolbar();
        assertEquals("Wellness", main.getTitle().toString());
    }

    @Test
    public void aServerErrorShowsTheRetryOfTheCategoriesAndOfTheList() throws Exception {
        // Every accommodation request fails, including the theme list.
        failing = "Accommodation/";
        // Back to the categories, whose reload now fails; the test waits for child 2 of their
        // flipper, the retry state.
        main.onBackPressed();
        until(() -> top() instanceof AccommodationCategoriesFragment && flipper(top()).getDisplayedChild() == 2);
        // Only result pages fail now, so the categories retry succeeds.
        failing = "Accommodation/Mobile";
        top().getView().findViewById(R.id.buttonRetry).performClick();
        until(() -> grid().getChildCount() == 2);
        // Cleared so that last() sees only the requests made from here on.
        paths.clear();
        grid().getChildAt(0).performClick();
        // The results list also flips to child 2 when its page request fails.
        until(() -> list() != null && flipper(results().getChildFragmentManager().findFragmentById(R.id.container)).getDisplayedChild() == 2);
        failing = "none";
        results().getChildFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.buttonRetry).performClick();
        until(() -> list().getChildCount() > 0);
        // The retry asks for page 1 again.
        assertTrue(last("Accommodation/Mobile").startsWith("Accommodation/Mobile/Localized/en/1/"));
    }

    private static ViewFlipper flipper(Fragment fragment) {
        return fragment.getView().findViewById(R.id.viewFlipper);
    }

    private AccommodationFilterDialog openFilter() throws Exception {
        // Cleared before and after opening, so later checks see only the requests made once the
        // dialog is up, not the filter load itself.
        paths.clear();
        shadowOf(main).clickMenuItem(R.id.actionFilter);
        // Waits until the dialog exists and its flipper has moved to child 1.
        until(() -> {
            Fragment f = results().getChildFragmentManager().findFragmentByTag("SettingsDialog");
            return f != null && ((ViewFlipper) ((AccommodationFilterDialog) f).getDialog().findViewById(R.id.viewFlipper)).getDisplayedChild() == 1;
        });
        AccommodationFilterDialog dialog = (AccommodationFilterDialog) results().getChildFragmentManager().findFragmentByTag("SettingsDialog");
        paths.clear();
        return dialog;
    }

    /**
     * Returns the latest recorded path that starts with prefix, or null when none does, for
     * example right after a clear.
     */
    private String last(String prefix) {
        String found = null;
        for (String p : paths) {
            if (p.startsWith(prefix)) {
                found = p;
            }
        }
        return found;
    }

    private Fragment top() {
        return TestBackend.top(main);
    }

    private AccommodationResultsFragment results() {
        // The cast holds only while the results screen is on top.
        return (AccommodationResultsFragment) top();
    }

    private RecyclerView grid() {
        return top().getView().findViewById(R.id.recyclerView);
    }

    private RecyclerView list() {
        // Returns null instead of failing while the results screen, its list child or that child's
        // view is not there yet, so until conditions can call it at any moment.
        if (!(top() instanceof AccommodationResultsFragment)) {
            return null;
        }
        Fragment child = results().getChildFragmentManager().findFragmentById(R.id.container);
        return child instanceof AccommodationListFragment && child.getView() != null ? child.getView().findViewById(R.id.recyclerView) : null;
    }

    private Toolbar subToolbar() {
        return main.findViewById(R.id.subtoolbar);
    }

    /**
     * Ten rounds of idling the main looper with a 20 ms pause, about 200 ms in all, give backend
     * answers time to arrive and their posted work time to run when no condition marks the end.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        TestBackend.until(condition);
    }
}
