/*
 * Drives the activities tab of MainActivity under Robolectric against a scripted backend. setUp
 * routes every request through a dispatcher that records its path relative to the API root and
 * answers from a fixed catalogue, then opens the tab and waits for its two categories. Each test
 * clicks through categories to subtype results, pages the list, switches to the map, edits the
 * events' filter, recreates the activity or fails requests. It then checks the screen and the
 * exact request paths that `last` picks from the recorded list. The helper accessors look up the
 * top fragment and its views again on each call, because navigation and recreation replace them.
 */
package com.zallefen.android.ui.tabs.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.appyvet.materialrangebar.RangeBar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zallefen.android.Host;
import com.zallefen.android.R;
import com.zallefen.android.TestBackend;
import com.zallefen.android.trips.LocationHolder;
import com.zallefen.android.ui.MainActivity;
import com.zallefen.android.ui.tabs.MainTabFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Activity categories with their subtypes, the paged results, and the events' filter dialog. */
@RunWith(RobolectricTestRunner.class)
public class ActivityResultsTest {
    /**
     * Stripped from each request's encoded path, so recorded paths and `answer` patterns start at
     * "Mobile/...".
     */
    private static final String API = "/appservice/api/v1/";
    /**
     * Written on the mock server's thread and read by the test thread, so it uses a copy-on-write
     * list; tests clear it to look only at requests made after a given step.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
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
                // Recorded before the failure check, so a request answered with 500 still shows up
                // in `paths` and `last`.
                String path = request.getRequestUrl().encodedPath().substring(API.length());
                paths.add(path);
                String body = answer(path.split("/"));
                // A failing prefix wins over a known body, and a path `answer` does not know gets
                // 404; the default "none" matches no API path.
                return path.startsWith(failing) ? new MockResponse().setResponseCode(500) : body == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
            }
        });
        // setup() takes the activity through create, start and resume before the tab is switched.
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("EXTRA_LANGUAGE_REFRESHED", "y")).setup();
        main = controller.get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.menu_activities);
        // Two rows are the collapsed categories Hiking and Events from the catalogue below.
        until(() -> top() instanceof ActivityCategoriesFragment && rows().getChildCount() == 2);
    }

    @After
    public void tearDown() {
        // The location lives in a shared singleton, so a test that sets one would otherwise leak
        // it into later tests.
        LocationHolder.getInstance().setLocation(null);
    }

    /**
     * Builds JSON for the three endpoints the activities tab uses; the split path is joined back
     * for matching, while the pieces give the page number.
     */
    private String answer(String[] s) {
        String path = String.join("/", s);
        if (path.equals("Mobile/SmgPoi/GetSmgPoiMainTypesListWithSubtypes")) {
            return "[{\"id\":\"MobileType-1\",\"typeDesc\":{\"en\":\"Hiking\"},\"subTypes\":["
                    + "{\"id\":\"st-1\",\"bitmask\":\"2\",\"mainTypeId\":\"MobileType-1\",\"filterText\":{\"en\":\"Easy walks\"}},"
                    + "{\"id\":\"st-2\",\"bitmask\":\"4\",\"mainTypeId\":\"MobileType-1\",\"filterText\":{\"en\":\"Summits\"}}]},"
                    + "{\"id\":\"MobileType-256\",\"typeDesc\":{\"en\":\"Events\"},\"subTypes\":[]}]";
        } else if (path.startsWith("Mobile/SmgPoi/Localized/en/")) {
            // For "Mobile/SmgPoi/Localized/en/<page>/..." the page is the fifth segment.
            int page = Integer.parseInt(s[4]);
            StringBuilder items = new StringBuilder();
            // Page 1 gives items 0 to 23 (24 items) and page 2 gives items 24 and 25, because the
            // upper bound is capped at 26, the stated total.
            for (int i = (page - 1) * 24; i < Math.min(26, page * 24); i++) {
                items.append(items.length() == 0 ? "" : ",").append("{\"id\":\"poi-").append(i)
                        .append("\",\"type\":\"smgpoi\",\"name\":\"Walk ").append(i)
                        .append(i == 0 ? "\",\"additional\":{\"difficulty\":\"3\"}}" : "\"}");
            }
            // The seed 5 returned here is what the second-page request is expected to send back at
            // its end.
            return "{\"currentPage\":" + page + ",\"seed\":5,\"totalPages\":2,\"totalResults\":26,\"items\":[" + items + "]}";
        } else if (path.startsWith("Mobile/SmgPoi/ReducedForMapExtended/")) {
            // A single map item, which the sub-toolbar later counts as "1 activities".
            return "[{\"id\":\"poi-1\",\"typ\":\"smgpoi\",\"name\":\"Walk 1\",\"latitude\":46.6,\"longitude\":11.4}]";
        }
        // Unknown endpoints, such as those of the other tabs, get null here and therefore 404.
        return null;
    }

    @Test
    public void aSubtypeOpensItsPagedResultsAndTheMapAsksForTheSame() throws Exception {
        rows().getChildAt(0).performClick(); // expands Hiking: Easy walks, Summits, All
        // Five rows: Hiking, its two subtypes plus "All", then Events.
        until(() -> rows().getChildCount() == 5);
        assertEquals("All", ((TextView) rows().getChildAt(3).findViewById(R.id.textView)).getText().toString());
        // Row 1 is now "Easy walks"; in the expected path its bitmask 2 follows the type id, with
        // page 1 and page size 24 at the front.
        rows().getChildAt(1).performClick();
        until(() -> list() != null && list().getChildCount() > 0);
        assertEquals("Easy walks", main.getTitle().toString());
        assertEquals("Mobile/SmgPoi/Localized/en/1/24/MobileType-1/null/en/null/2/null/null/null/null/null/null/null/null/true/null/null/null/null/0", last("Mobile/SmgPoi/Localized"));
        // The count comes from totalResults (26), not from the 24 items on page 1.
        assertEquals("26 activities", subToolbar().getTitle().toString());
        assertFalse(filterItem().isVisible()); // only the events have a filter
        TextView difficulty = list().getChildAt(0).findViewById(R.id.textDifficulty);
        assertEquals(android.view.View.VISIBLE, difficulty.getVisibility());
        assertEquals("(Medium)", difficulty.getText().toString());
        List<Integer> inserted = new CopyOnWriteArrayList<>();
        list().getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        // Scrolling to the last row of page 1 is expected to insert a footer at position 24 first
        // and then the two items of page 2.
        list().scrollToPosition(23);
        until(() -> list().getAdapter().getItemCount() >= 26);
        assertEquals("[24]", inserted.toString()); // the loading footer, below the 24 of page 1
        assertTrue(last("Mobile/SmgPoi/Localized").startsWith("Mobile/SmgPoi/Localized/en/2/"));
        // Ends with the seed that page 1 returned.
        assertTrue(last("Mobile/SmgPoi/Localized").endsWith("/5"));

        subToolbar().getMenu().performIdentifierAction(R.id.action_map, 0);
        // Waits on the title because the map request answers asynchronously.
        until(() -> "1 activities".equals(String.valueOf(subToolbar().getTitle())));
        // Google's map view draws nothing here: the request and the count are all the map side shows
        assertEquals("Mobile/SmgPoi/ReducedForMapExtended/en/MobileType-1/null/2/null/null/null/null/null/null/null/null/true/null/null/null/null",
                last("Mobile/SmgPoi/ReducedForMapExtended"));
    }

    @Test
    public void aSingleSubtypeGoesStraightToItsResultsWhoseFilterSetsDatesAndRadius() throws Exception {
        Location here = new Location("test");
        here.setLatitude(46.5);
        here.setLongitude(11.35);
        LocationHolder.getInstance().setLocation(here);
        rows().getChildAt(1).performClick(); // Events: only "All"
        until(() -> list() != null && list().getChildCount() > 0);
        // The events list is expected to carry today's date as its start date when no filter is
        // set, and the held location as latitude and longitude.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals("Mobile/SmgPoi/Localized/en/1/24/MobileType-256/null/en/null/null/null/null/null/null/null/null/" + today
                + "/null/true/null/46.5/11.35/null/0", last("Mobile/SmgPoi/Localized"));

        assertTrue(filterItem().isVisible());
        paths.clear();
        shadowOf(main).clickMenuItem(R.id.actionFilter);
        // The dialog fragment is attached before its dialog exists and shows, so all three are
        // waited for.
        until(() -> dialog() != null && dialog().getDialog() != null && dialog().getDialog().isShowing());
        SwitchCompat dates = dialog().getDialog().findViewById(R.id.switch2);
        dates.setChecked(true);
        dialog().getDialog().findViewById(R.id.from).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 6 is July, hence "2027-07-10" in the
        // expected path.
        picker.updateDate(2027, 6, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date-set callback reach the filter dialog before the next step.
        ShadowLooper.idleMainLooper();
        ((RangeBar) dialog().getDialog().findViewById(R.id.rangebar)).setRangePinsByIndices(0, 1); // 10 km
        // This switch is expected to be on already, without being touched, because a location is
        // held.
        assertTrue(((SwitchCompat) dialog().getDialog().findViewById(R.id.switch1)).isChecked());
        dialog().getDialog().findViewById(R.id.save_button).performClick();
        until(() -> last("Mobile/SmgPoi/Localized") != null);
        // The end date, seven days after the picked start, and the radius 10 now fill the slots
        // that were null before.
        assertEquals("Mobile/SmgPoi/Localized/en/1/24/MobileType-256/null/en/null/null/null/null/null/null/null/null/2027-07-10"
                + "/2027-07-17/true/null/46.5/11.35/10/0", last("Mobile/SmgPoi/Localized"));
    }

    @Test
    public void aRecreatedResultsScreenKeepsItsSubtypeAndTitleAndItsMapItsFilters() throws Exception {
        rows().getChildAt(0).performClick();
        until(() -> rows().getChildCount() == 5);
        rows().getChildAt(1).performClick(); // Easy walks
        until(() -> list() != null && list().getChildCount() > 0);
        subToolbar().getMenu().performIdentifierAction(R.id.action_map, 0);
        until(() -> last("Mobile/SmgPoi/ReducedForMapExtended") != null);
        paths.clear();
        TestBackend.settle(); // the tips tab's own answers are in before the rotation
        main = controller.recreate().get(); // as on a rotation
        // Recreation is expected to reload both the list and the map on its own.
        until(() -> last("Mobile/SmgPoi/Localized") != null && last("Mobile/SmgPoi/ReducedForMapExtended") != null);
        TestBackend.settle();
        // Every list request after recreation must still name Easy walks' subtype, not only the
        // most recent one.
        for (String p : paths) {
            if (p.startsWith("Mobile/SmgPoi/Localized")) {
                assertEquals("Mobile/SmgPoi/Localized/en/1/24/MobileType-1/null/en/null/2/null/null/null/null/null/null/null/null/true/null/null/null/null/0", p);
            }
        }
        assertEquals("Mobile/SmgPoi/ReducedForMapExtended/en/MobileType-1/null/2/null/null/null/null/null/null/null/null/true/null/null/null/null",
                last("Mobile/SmgPoi/ReducedForMapExtended"));
        ((ActivityResultsFragment) top()).updateToolbar();
        assertEquals("Easy walks", main.getTitle().toString());
    }

    @Test
    public void aServerErrorShowsTheRetryOfTheCategoriesAndOfTheList() throws Exception {
        // Only the list endpoint fails here; categories are still answered.
        failing = "Mobile/SmgPoi/Localized";
        rows().getChildAt(1).performClick(); // Events
        // Child 2 of the results' view flipper is the error view with its retry button.
        until(() -> list() != null && flipper(listFragment()).getDisplayedChild() == 2);
        failing = "none";
        paths.clear();
        listFragment().getView().findViewById(R.id.buttonRetry).performClick();
        until(() -> list().getChildCount() > 0);
        assertTrue(last("Mobile/SmgPoi/Localized").startsWith("Mobile/SmgPoi/Localized/en/1/"));

        // This prefix also matches "GetSmgPoiMainTypesListWithSubtypes", so the categories reload
        // that follows the back press fails.
        failing = "Mobile/SmgPoi/GetSmgPoiMainTypes";
        main.onBackPressed();
        until(() -> top() instanceof ActivityCategoriesFragment && flipper(top()).getDisplayedChild() == 2);
        failing = "none";
        top().getView().findViewById(R.id.buttonRetry).performClick();
        until(() -> rows().getChildCount() == 2);
    }

    private static ViewFlipper flipper(Fragment fragment) {
        return fragment.getView().findViewById(R.id.viewFlipper);
    }

    private Fragment listFragment() {
        return top().getChildFragmentManager().findFragmentById(R.id.container);
    }

    private android.view.MenuItem filterItem() {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.actionFilter);
    }

    private ActivitiesFilterDialog dialog() {
        return (ActivitiesFilterDialog) top().getChildFragmentManager().findFragmentByTag("SettingsDialog");
    }

    /**
     * Scans the whole list and keeps the last match, so the most recent path with the prefix wins;
     * returns null when none has been recorded.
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

    private RecyclerView rows() {
        return top().getView().findViewById(R.id.recyclerView);
    }

    /**
     * Returns null until the results fragment and its child list have a view, so wait conditions
     * can poll it while navigation is still in progress.
     */
    private RecyclerView list() {
        if (!(top() instanceof ActivityResultsFragment)) {
            return null;
        }
        Fragment child = top().getChildFragmentManager().findFragmentById(R.id.container);
        return child == null || child.getView() == null ? null : child.getView().findViewById(R.id.recyclerView);
    }

    private Toolbar subToolbar() {
        return main.findViewById(R.id.subtoolbar);
    }

    /**
     * Kept as a one-line wrapper so the lambdas above stay short.
     */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        TestBackend.until(condition);
    }
}
