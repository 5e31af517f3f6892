/*
 * Exercises the settings screen under Robolectric: language choice, the system notification page,
 * the beacon scanning toggle and the beacon category dialog. open() builds the screen, checks that
 * the category list is requested first and lets the backend settle; tap() clicks a preference row
 * the way a user does. beaconServiceAction drains the application's started services to report
 * what BeaconService was last asked to do, and rows() lays out the category dialog's list so its
 * rows exist. Each test starts with Bluetooth on and no background location permission; tests
 * grant or switch these before opening the screen to reach the path they check.
 */
package com.zallefen.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zallefen.android.Host;
import com.zallefen.android.R;
import com.zallefen.android.TestBackend;
import com.zallefen.android.adapter.BeaconCategoryAdapter;
import com.zallefen.android.models.ActivityCategory;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.services.BeaconService;
import com.zallefen.android.ui.beaconwizard.BeaconWizardActivity;
import com.zallefen.android.ui.tutorial.TutorialCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Settings: language, notification settings, beacon scanning, the beacon category filter, help. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {
    /**
     * Held as "METHOD path" for TestBackend.on; open() drops the leading "GET " to compare against
     * the request path.
     */
    private static final String CATEGORIES = "GET /appservice/api/v1/Mobile/SmgPoi/GetSmgPoiMainTypesListWithSubtypes";
    /**
     * Two main types: Hiking with Huts (bitmask 1) and Peaks (bitmask 2), and Museums with Art
     * (bitmask 1). The tests look up their enabled state in AppPreferences by these English names.
     */
    private static final String TWO = "[{\"id\":\"1\",\"typeDesc\":{\"en\":\"Hiking\"},\"subTypes\":["
            + "{\"id\":\"11\",\"bitmask\":\"1\",\"mainTypeId\":\"1\",\"filterText\":{\"en\":\"Huts\"}},"
            + "{\"id\":\"12\",\"bitmask\":\"2\",\"mainTypeId\":\"1\",\"filterText\":{\"en\":\"Peaks\"}}]},"
            + "{\"id\":\"2\",\"typeDesc\":{\"en\":\"Museums\"},\"subTypes\":[{\"id\":\"21\",\"bitmask\":\"1\",\"mainTypeId\":\"2\",\"filterText\":{\"en\":\"Art\"}}]}]";

    /**
     * The application under test, set in setUp; its shadow records started activities and
     * services.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        Host.startProviders();
        app = (Application) TestBackend.context();
        // Bluetooth is on by default so scanning does not ask to enable it; tests that want that
        // question switch it off themselves.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /**
     * Every opening is expected to request the category list first; forCategories adds the extra
     * that opens straight to the category filter.
     */
    private static PreferencesActivity open(boolean forCategories) throws InterruptedException {
        Intent intent = new Intent(TestBackend.context(), PreferencesActivity.class);
        if (forCategories) {
            intent.putExtra("OPEN_BEACON_CATEGORIES", true);
        }
        PreferencesActivity prefs = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
        // "GET " is 4 characters, so substring(4) leaves "/appservice/api/v1/Mobile/SmgPoi/..." to
        // compare with the recorded request.
        assertEquals(CATEGORIES.substring(4), TestBackend.next().getPath());
        TestBackend.settle();
        return prefs;
    }

    /** Taps the row of the preference with this key, as the user does. */
    private static void tap(PreferencesActivity prefs, String key) {
        // The settings use the platform android.preference classes, so the fragment is found
        // through getFragmentManager, not the support manager.
        PreferenceFragment fragment = (PreferenceFragment) prefs.getFragmentManager().findFragmentById(R.id.container);
        ListAdapter rows = fragment.getPreferenceScreen().getRootAdapter();
        // Walks the rows of the root adapter; clicking the ListView at the matching position runs
        // the preference's click handling. The looper is then idled so posted work finishes, and
        // an unknown key fails with the key as the message.
        for (int i = 0; i < rows.getCount(); i++) {
            if (key.equals(((Preference) rows.getItem(i)).getKey())) {
                ((ListView) fragment.getView().findViewById(android.R.id.list)).performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(key);
    }

    private static Preference find(PreferencesActivity prefs, String key) {
        return ((PreferenceFragment) prefs.getFragmentManager().findFragmentById(R.id.container)).findPreference(key);
    }

    /** The action of the last start of BeaconService, or null. */
    private String beaconServiceAction() {
        String action = null;
        // Drains the whole queue of started services and keeps the action of the last
        // BeaconService start, skipping other services and intents without a component. Each call
        // therefore sees only starts made since the previous call.
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (started.getComponent() != null && BeaconService.class.getName().equals(started.getComponent().getClassName())) {
                action = started.getAction();
            }
        }
        return action;
    }

    /** The rows of the category dialog, laid out, by title. */
    private static java.util.Map<String, View> rows(RecyclerView list) {
        // The dialog's RecyclerView creates no children until measured and laid out, so it is
        // given an exact 1000 by 2000 px size. Only rows that fit that height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        // Keyed by row title, so two rows with the same title would keep only the later one.
        java.util.Map<String, View> rows = new java.util.HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.put(((TextView) list.getChildAt(i).findViewById(R.id.textView)).getText().toString(), list.getChildAt(i));
        }
        return rows;
    }

    @Test
    public void choosingALanguageBringsTheMainScreenBackInItWithTheSettingsOnTop() throws Exception {
        PreferencesActivity prefs = open(false);
        tap(prefs, "language");
        // The choice is saved as "de", the settings finish and MainActivity is restarted with the
        // "settings" marker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // Deutsch
        ShadowLooper.idleMainLooper();
        assertEquals("de", PreferenceManager.getDefaultSharedPreferences(app).getString("language", null));
        assertTrue(prefs.isFinishing());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals("settings", main.getStringExtra("EXTRA_LANGUAGE_REFRESHED"));

        // Built from that restart intent, MainActivity must run in German and open the settings
        // again on top of itself.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("de", again.getResources().getConfiguration().locale.getLanguage());
        assertEquals(PreferencesActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationSettingsOpenTheSystemPageOfTheApp() throws Exception {
        PreferencesActivity prefs = open(false);
        // Tapping this row should send the user to the system notification page for this package.
        tap(prefs, "notificationsOreo");
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void beaconScanningStartsAndStopsTheBeaconService() throws Exception {
        // With background location granted and Bluetooth on, the toggle can start scanning without
        // any question.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        PreferencesActivity prefs = open(false);
        CheckBoxPreference scanning = (CheckBoxPreference) find(prefs, "preferences_toggle_beacon_scanning");
        assertFalse(scanning.isChecked());
        // The category filter stays disabled while scanning is off.
        assertFalse(find(prefs, "beaconPreference").isEnabled());

        tap(prefs, "preferences_toggle_beacon_scanning");
        // Turning scanning on starts BeaconService, saves the flag, marks the beacon wizard
        // tutorial as shown and enables the filter.
        assertEquals("START_SERVICE", beaconServiceAction());
        assertTrue(scanning.isChecked());
        assertTrue(AppPreferences.isBeaconScanning(app));
        assertTrue(AppPreferences.isTutorialShown(app, TutorialCategory.BEACONWIZARD));
        assertTrue(find(prefs, "beaconPreference").isEnabled());

        // A second tap reverses each of those effects.
        tap(prefs, "preferences_toggle_beacon_scanning");
        assertEquals("STOP_SERVICE", beaconServiceAction());
        assertFalse(scanning.isChecked());
        assertFalse(AppPreferences.isBeaconScanning(app));
        assertFalse(find(prefs, "beaconPreference").isEnabled());
    }

    @Test
    public void withoutLocationPermissionHelpOpensTheWizardAndBluetoothOffAsksFirst() throws Exception {
        // No permission was granted, so turning scanning on must open the wizard in help mode and
        // start no service.
        PreferencesActivity prefs = open(false);
        tap(prefs, "preferences_toggle_beacon_scanning");
        Intent wizard = shadowOf(app).getNextStartedActivity();
        assertEquals(BeaconWizardActivity.class.getName(), wizard.getComponent().getClassName());
        assertTrue(wizard.getBooleanExtra("PARAMETER_FROM_HELP", false));
        assertEquals(null, beaconServiceAction());

        // The permission is then granted and Bluetooth switched off, so the third tap reaches the
        // enable-Bluetooth question.
        tap(prefs, "preferences_toggle_beacon_scanning"); // off again
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        tap(prefs, "preferences_toggle_beacon_scanning");
        // The dialog is recognised by its message text, the enable-Bluetooth string.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_enable_bluetooth_text), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Declining leaves scanning unchecked and sends BeaconService a stop.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(((CheckBoxPreference) find(prefs, "preferences_toggle_beacon_scanning")).isChecked());
        assertEquals("STOP_SERVICE", beaconServiceAction());
    }

    @Test
    public void theCategoryFilterSwitchesCategoriesAndTheirSubcategories() throws Exception {
        // Scanning is on so the category filter row is enabled and can be tapped.
        AppPreferences.setBeaconScanning(app, true);
        TestBackend.on(CATEGORIES, 200, TWO);
        PreferencesActivity prefs = open(false);
        tap(prefs, "beaconPreference");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        java.util.Map<String, View> rows = rows(list);
        // Only the two main types appear as rows before anything is expanded; the key set is the
        // failure message.
        assertEquals(rows.keySet().toString(), 2, rows.size());
        assertEquals(View.VISIBLE, rows.get("Hiking").findViewById(R.id.imageViewToggle).getVisibility());
        SwitchCompat museums = rows.get("Museums").findViewById(R.id.switchCompat);
        assertTrue(museums.isChecked());
        // Categories start enabled.
        assertTrue(AppPreferences.getBeaconEnabled(app, "Museums"));
        // Switching a main type off also switches off its subcategories, here Art under Museums.
        museums.performClick();
        assertFalse(AppPreferences.getBeaconEnabled(app, "Museums"));
        assertFalse(AppPreferences.getBeaconEnabled(app, "Art"));

        // Clicking the Hiking row expands it, so the list is laid out again to get the Huts and
        // Peaks rows.
        rows.get("Hiking").performClick();
        rows = rows(list);
        ((SwitchCompat) rows.get("Peaks").findViewById(R.id.subCategorySwitch)).performClick();
        // Only the tapped subcategory changes; its sibling Huts stays on.
        assertFalse(AppPreferences.getBeaconEnabled(app, "Peaks"));
        assertTrue(AppPreferences.getBeaconEnabled(app, "Huts"));

        // Museums' row is reused for Hiking (switched on): Museums and Art stay off.
        BeaconCategoryAdapter adapter = (BeaconCategoryAdapter) list.getAdapter();
        // Parent index 0 is Hiking, the first type in TWO, bound into the view holder that showed
        // Museums.
        adapter.onBindParentViewHolder((BeaconCategoryAdapter.CategoryViewHolder) list.getChildViewHolder(rows.get("Museums")), 0, adapter.getParentList().get(0));
        assertFalse(AppPreferences.getBeaconEnabled(app, "Museums"));
        assertFalse(AppPreferences.getBeaconEnabled(app, "Art"));

        // Saving closes the dialog.
        dialog.findViewById(R.id.save_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void openedForTheCategoriesOfflineItTurnsScanningOnAndShowsTheKeptOnes() throws Exception {
        // Granted so that opening for the categories can turn scanning on directly.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Categories kept from an earlier load; the server then drops the connection, so the
        // dialog must fall back to these.
        AppPreferences.enqueueBeaconCategories(app, new Gson().fromJson(TWO, ActivityCategory.Collection.class));
        TestBackend.on(CATEGORIES, TestBackend.DISCONNECT, "");
        open(true);
        // The failed request ends off the main thread, so this polls at most 50 times with 50 ms
        // of real sleep (about 2.5 s) until the category dialog appears.
        for (int i = 0; i < 50 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(AppPreferences.isBeaconScanning(app));
        assertEquals("START_SERVICE", beaconServiceAction());
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // containsAll rather than an exact size, since only the main-type rows are checked.
        assertTrue(rows(list).keySet().containsAll(java.util.Arrays.asList("Hiking", "Museums")));
    }

    @Test
    public void openedForTheCategoriesScanningStaysOffUntilItStarts() throws Exception {
        // The first opening has neither permission nor scanning, so the wizard is started and
        // nothing turns on.
        PreferencesActivity prefs = open(true); // no location permission: the wizard asks for it
        assertEquals(BeaconWizardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppPreferences.isBeaconScanning(app));
        assertFalse(((CheckBoxPreference) find(prefs, "preferences_toggle_beacon_scanning")).isChecked());

        // The second opening has the permission but Bluetooth off, which brings up the
        // enable-Bluetooth question.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        prefs = open(true);
        // getShownDialogs also holds dialogs from the first opening, so the Bluetooth question is
        // picked out by its message text.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null && message.getText().toString().equals(app.getString(R.string.dialog_enable_bluetooth_text))) {
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // Bluetooth declined
            }
        }
        ShadowLooper.idleMainLooper();
        // Declining Bluetooth must leave scanning off both in the preferences and on the checkbox.
        assertFalse(AppPreferences.isBeaconScanning(app));
        assertFalse(((CheckBoxPreference) find(prefs, "preferences_toggle_beacon_scanning")).isChecked());
    }

    @Test
    public void categoriesArrivingAfterTheScreenClosedAreIgnored() throws Exception {
        // The latch holds the server's answer until the screen is destroyed; the 5 s timeout keeps
        // a stuck test from hanging.
        CountDownLatch leave = new CountDownLatch(1);
        TestBackend.answer(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                leave.await(5, TimeUnit.SECONDS);
                return new MockResponse().setHeader("Content-Type", "application/json").setBody(TWO);
            }
        });
        ActivityController<PreferencesActivity> prefs = Robolectric.buildActivity(PreferencesActivity.class,
                new Intent(app, PreferencesActivity.class).putExtra("OPEN_BEACON_CATEGORIES", true)).setup();
        // Waits until the request has reached the server, so it is in flight when the screen goes
        // away.
        TestBackend.next();
        // Destroyed before the answer is released, so the categories arrive for a screen that no
        // longer exists.
        prefs.pause().stop().destroy();
        leave.countDown();
        TestBackend.settle();
        // Real time for the response thread to deliver, then idling so any callback posted to the
        // main thread runs before the check.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        // An empty queue shows the late categories were not stored.
        assertTrue(AppPreferences.getBeaconCategoriesQueue(app).isEmpty());
    }
}
