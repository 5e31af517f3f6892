/*
 * Starts MainActivity through controller() with optional extras and checks what its toolbar menu,
 * rating dialog and notification extras lead to. Started activities are read from the activity's
 * shadow, and network calls are read from TestBackend, skipping the requests the tabs make on
 * their own meanwhile. The rating test relies on start counts and timestamps kept in
 * AppPreferences across several launches within one test, so the order of launches and preference
 * changes in it matters.
 */
package com.zallefen.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zallefen.android.Host;
import com.zallefen.android.R;
import com.zallefen.android.TestBackend;
import com.zallefen.android.models.Account;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.ui.account.AccountActivity;
import com.zallefen.android.ui.tabs.ActivitiesTabFragment;
import com.zallefen.android.ui.tabs.MainTabFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.RecordedRequest;

/** The main screen's toolbar menu, its rating prompt, push token and notification extras. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        Host.startProviders();
    }

    private static ActivityController<MainActivity> controller(String... extras) {
        Intent intent = new Intent(TestBackend.context(), MainActivity.class).putExtra("EXTRA_LANGUAGE_REFRESHED", "y");
        // Extras come as key, value pairs; an odd count would make extras[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Idling runs the work posted during startup, such as the rating dialog, before the test
        // inspects the activity.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The next request whose path contains part (the tabs load their own meanwhile). */
    private static RecordedRequest request(String part) throws InterruptedException {
        // Up to 60 requests are taken and skipped before failing; getPath includes the query
        // string, so part may match a query parameter too.
        for (int i = 0; i < 60; i++) {
            RecordedRequest request = TestBackend.next();
            if (request.getPath().contains(part)) {
                return request;
            }
        }
        throw new AssertionError("no request to " + part);
    }

    private static int selectedTab(MainActivity main) {
        return ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).getSelectedItemId();
    }

    private static String started(MainActivity main) {
        // Fails with a NullPointerException when the activity started nothing since the last call.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void menuOpensSearchAboutSettingsAccountAndThePrivacyPage() throws Exception {
        MainActivity main = controller().get();
        BottomNavigationView tabs = main.findViewById(R.id.bottomNavigation);
        // Search depends on the selected tab: in accommodations it requests ReducedwithThemes, in
        // activities ReducedwithCategorySubCategory, and there the SearchFragment replaces the
        // tab's container.
        tabs.setSelectedItemId(R.id.menu_accommodations);
        shadowOf(main).clickMenuItem(R.id.actionSearch);
        request("/Accommodation/ReducedwithThemes/");
        tabs.setSelectedItemId(R.id.menu_activities);
        shadowOf(main).clickMenuItem(R.id.actionSearch);
        request("/SmgPoi/ReducedwithCategorySubCategory/");
        ShadowLooper.idleMainLooper();
        MainTabFragment activities = (MainTabFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ActivitiesTabFragment).findFirst().get();
        assertTrue(activities.getChildFragmentManager().findFragmentById(R.id.container) instanceof SearchFragment);

        shadowOf(main).clickMenuItem(R.id.action_about);
        assertEquals(AboutActivity.class.getName(), started(main));
        shadowOf(main).clickMenuItem(R.id.action_preferences);
        assertEquals(PreferencesActivity.class.getName(), started(main));
        shadowOf(main).clickMenuItem(R.id.action_registration);
        assertEquals(AccountActivity.class.getName(), started(main));
        shadowOf(main).clickMenuItem(R.id.privacy_policy);
        // The privacy item opens the URL from the privacy_url string resource rather than an
        // activity of the app.
        assertEquals(main.getString(R.string.privacy_url), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void theAccountIconIsGreyLoggedOutAndOrangeLoggedIn() throws Exception {
        ActivityController<MainActivity> controller = controller();
        MainActivity main = controller.get();
        // Signed out, the account icon is tinted grey with SRC_ATOP; the comparison relies on
        // PorterDuffColorFilter equality of color and mode.
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(main, R.color.colorIconGrey), PorterDuff.Mode.SRC_ATOP),
                ((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_registration).getIcon().getColorFilter());

        AppPreferences.saveAccount(main, new Account("u1", "me@example.org", "Me", "Tester", "en"));
        // Pausing and resuming after saving the account is what gets the icon re-tinted orange.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(main, R.color.colorOrange), PorterDuff.Mode.SRC_ATOP),
                ((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_registration).getIcon().getColorFilter());
    }

    @Test
    public void theRatingPromptComesAfterTheConfiguredStartsAndKeepsItsAnswer() throws Exception {
        int starts = TestBackend.context().getResources().getInteger(R.integer.rating_dialog_starts);
        // Set two below the configured count: the first launch below shows no prompt, the second
        // one reaches the configured start.
        AppPreferences.setAppStarts(TestBackend.context(), starts - 2);
        controller();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        MainActivity main = controller().get(); // the configured start
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.rating_question), ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // Yes opens the store page for this package, resets the start count to 0 and stores the
        // current time as the rating timestamp.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(0, AppPreferences.getAppStarts(main));
        assertTrue(System.currentTimeMillis() - AppPreferences.getRatingDialogTimestamp(main) < 60_000);

        // Later: asked again only after the starts and the days have passed again
        AppPreferences.setRatingDialogTimestamp(main, 1L);
        AppPreferences.setAppStarts(main, starts);
        controller();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, AppPreferences.getAppStarts(main));
        AppPreferences.setAppStarts(main, starts);
        Dialog later = ShadowDialog.getLatestDialog();
        controller();
        // With only the starts back at the threshold, no new dialog appears; comparing by identity
        // shows that no new dialog was made.
        assertTrue(later == ShadowDialog.getLatestDialog());

        // No: never asked again
        AppPreferences.setRatingDialogTimestamp(main, 1L);
        controller();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // No stores -1 as the timestamp, and even 100 starts no longer bring the prompt back.
        assertEquals(-1L, AppPreferences.getRatingDialogTimestamp(main));
        Dialog no = ShadowDialog.getLatestDialog();
        AppPreferences.setAppStarts(main, 100);
        controller();
        assertTrue(no == ShadowDialog.getLatestDialog());
    }

    @Test
    public void notificationExtrasOpenTheWeatherTabTheBeaconsDetailAndTheInvitation() throws Exception {
        // The "weather" group selects the weather tab.
        assertEquals(R.id.menu_weather, selectedTab(controller("group", "weather").get()));

        // Beacon extras select the activities tab and put a DetailsFragment into its container.
        MainActivity beacon = controller("group", "beacon", "ArgType", "smgpoi", "ArgId", "HUT1", "PoiId", "HUT1", "BeaconId", "b-1").get();
        assertEquals(R.id.menu_activities, selectedTab(beacon));
        Fragment activities = beacon.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ActivitiesTabFragment).findFirst().get();
        assertTrue(activities.getChildFragmentManager().findFragmentById(R.id.container) instanceof DetailsFragment);

        ActivityController<MainActivity> controller = controller();
        MainActivity main = controller.get();
        // Delivered through newIntent to the running activity: it selects the trip tab and shows a
        // dialog whose message is built from listOwner and listName.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("group", "invitation")
                .putExtra("listId", "L1").putExtra("listOwner", "Anna").putExtra("listName", "Dolomites"));
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.menu_trip, selectedTab(main));
        AlertDialog invitation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Anna wants to share the trip \"Dolomites\" with you.",
                ((TextView) invitation.findViewById(android.R.id.message)).getText().toString());
        invitation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Accepting sends the invitation request with the list id as its tripplanerid query
        // parameter.
        assertTrue(request("AcceptinvitationOnTripplaner").getPath().endsWith("tripplanerid=L1"));
    }
}
