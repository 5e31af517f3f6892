/*
 * Checks the main screen's tab frame under Robolectric. Each bottom tab keeps its own fragment
 * back stack, and switching away and back restores that stack. Re-tapping the current tab, Up or
 * Back pop the accommodations tab to its categories root. The backend answers the theme list with
 * a single category, so openCategory can click the one tile and wait for its results screen, while
 * atRoot checks the empty stack and the root title. The toolbar title and color are read after
 * each move to show that they follow the fragment on top.
 */
package com.zallefen.android.ui.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zallefen.android.Host;
import com.zallefen.android.R;
import com.zallefen.android.TestBackend;
import com.zallefen.android.ui.MainActivity;
import com.zallefen.android.ui.tabs.accommodation.AccommodationCategoriesFragment;
import com.zallefen.android.ui.tabs.accommodation.AccommodationResultsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** The tab frame: a stack per tab, re-tap to the root, Up and Back pop, the toolbar follows the top. */
@RunWith(RobolectricTestRunner.class)
public class TabFrameTest {
    private MainActivity main;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        Host.startProviders();
        // A single theme, so the categories grid holds exactly one tile for openCategory to wait
        // on and click.
        TestBackend.on("GET /appservice/api/v1/Accommodation/GetAccommodationThemeListFull/en", 200,
                "[{\"bitmask\":4,\"name\":\"Wellness\",\"accoCount\":1}]");
        // The controller is kept so that the second test can recreate the activity.
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("EXTRA_LANGUAGE_REFRESHED", "y")).setup();
        main = controller.get();
    }

    @Test
    public void eachTabKeepsItsStackWhichReTapUpAndBackTakeBackToTheRoot() throws Exception {
        BottomNavigationView tabs = main.findViewById(R.id.bottomNavigation);
        tabs.setSelectedItemId(R.id.menu_accommodations);

        openCategory();
        // The results screen titles the toolbar with the category name from the backend answer.
        assertEquals("Wellness", main.getTitle().toString());
        assertEquals(R.color.colorAccommodations, main.getToolbarColor());
        tabs.setSelectedItemId(R.id.menu_activities);
        // Idling lets the tab switch's posted fragment work run before the toolbar is read.
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.activities_title), main.getTitle().toString());
        assertEquals(R.color.colorActivities, main.getToolbarColor());
        tabs.setSelectedItemId(R.id.menu_accommodations);
        ShadowLooper.idleMainLooper();
        // Coming back shows the results screen again rather than the categories root, because the
        // tab kept its stack.
        assertTrue(top() instanceof AccommodationResultsFragment);
        assertEquals("Wellness", main.getTitle().toString());
        assertEquals(R.color.colorAccommodations, main.getToolbarColor());

        // Up from the results screen pops back to the root.
        shadowOf(main).clickMenuItem(android.R.id.home);
        atRoot();
        openCategory();
        main.onBackPressed();
        atRoot();
        openCategory();
        // Re-tapping the tab that is already selected clears its stack back to the root.
        tabs.setSelectedItemId(R.id.menu_accommodations);
        atRoot();
    }

    @Test
    public void aRecreatedTabKeepsTheScreenOpenInIt() throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.menu_accommodations);
        openCategory();

        TestBackend.settle(); // the tips tab's own answers are in before the rotation
        // Recreating rebuilds the activity and its fragments from saved state.
        main = controller.recreate().get(); // as on a rotation
        ShadowLooper.idleMainLooper();
        assertTrue(top() instanceof AccommodationResultsFragment);
        // The results screen is restored as one entry on the tab's child back stack, not two.
        assertEquals(1, top().getParentFragment().getChildFragmentManager().getBackStackEntryCount());
    }

    private void openCategory() throws InterruptedException {
        // Waits for the root and its single tile before clicking, since the theme list arrives
        // from the backend after the tab opens.
        until(() -> top() instanceof AccommodationCategoriesFragment && grid().getChildCount() == 1);
        grid().getChildAt(0).performClick();
        until(() -> top() instanceof AccommodationResultsFragment);
    }

    private void atRoot() throws InterruptedException {
        until(() -> top() instanceof AccommodationCategoriesFragment);
        // At the root, the child back stack of the fragment holding the tab's screens is empty.
        assertEquals(0, top().getParentFragment().getChildFragmentManager().getBackStackEntryCount());
        assertEquals(main.getString(R.string.accommodations_title), main.getTitle().toString());
    }

    /**
     * The fragment each check inspects, as found by TestBackend for the main activity.
     */
    private Fragment top() {
        return TestBackend.top(main);
    }

    private RecyclerView grid() {
        // The grid of the fragment on top; this is only usable while that fragment has a view.
        return top().getView().findViewById(R.id.recyclerView);
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        TestBackend.until(condition);
    }
}
