/*
 * Tests drive BeaconService through start intents, boot and Bluetooth-state broadcasts and direct
 * SDK callbacks, then read the results from Robolectric's NotificationManager, its queue of
 * started services and AppPreferences. Every test begins from setUp's state: a reset backend, a
 * new FirebaseManager instance, Bluetooth on, fine location granted and the scanning preference
 * on, which each test then changes step by step. POI notifications appear on a worker thread, so
 * awaitPoiNotifications polls both the main looper and wall-clock time. nextStarted drains the
 * shared started-service queue, so each check sees only the intents that its own step produced.
 */
package com.zallefen.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;
import com.google.gson.Gson;
import com.zallefen.android.Host;
import com.zallefen.android.R;
import com.zallefen.android.TestBackend;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.ui.DetailsFragment;
import com.zallefen.android.ui.MainActivity;
import com.zallefen.android.ui.tabs.ActivitiesTabFragment;

import it.bz.beacon.beaconsuedtirolsdk.NearbyBeaconManager;
import it.bz.beacon.beaconsuedtirolsdk.data.entity.Beacon;
import it.bz.beacon.beaconsuedtirolsdk.result.Eddystone;
import it.bz.beacon.beaconsuedtirolsdk.result.IBeacon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Beacon notifications: BeaconService started as the app and its receivers start it, beacons
 * reported in range by the SDK's stand-in, POIs read through Firestore's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconServiceTest {

    /**
     * The application context, set in setUp and used for preferences, shadows and broadcasts.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // freshFirestore runs before the providers start, so the next FirebaseManager.getInstance
        // builds a Firestore whose cache is empty, which the cache-miss check in the first test
        // depends on.
        TestBackend.reset();
        freshFirestore();
        Host.startProviders();
        app = (Application) TestBackend.context();
        // The stop test shows that a start with Bluetooth off makes the service stop itself, so
        // tests that expect scanning need Bluetooth on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The boot and Bluetooth-state tests show that the receivers start the service only while
        // this preference is on.
        AppPreferences.setBeaconScanning(app, true);
    }

    @Test
    public void beaconInRangeNotifiesItsPoiInTheAppLanguageOpensItsDetailAndADismissMutesIt() throws Exception {
        // commit writes the preference synchronously before the service starts, so the
        // notification text is read in German.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language", "de").commit();
        // start creates the service and delivers the first start command with startId 1; later
        // commands on the same controller use startId 2.
        ServiceController<BeaconService> service = start("START_SERVICE");
        Notification scanning = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.notification_beacon_scanning_title), scanning.extras.getString(Notification.EXTRA_TITLE));

        // reportInRange returns true only while a scan is running, as the stop test shows by
        // getting false after STOP_SERVICE.
        assertTrue(NearbyBeaconManager.getInstance().reportInRange("ZAL-B0001", true));
        // Waits until one POI notification shows, or gives up after about four seconds.
        List<Notification> pois = awaitPoiNotifications(1);
        Notification poi = pois.get(0);
        assertEquals("Pfarrkirche St. Nikolaus", poi.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Kirchen", poi.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(poi.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().startsWith("Die gotische Pfarrkirche"));
        assertEquals("beaconChannel", poi.getChannelId());
        // Missed in the cache, the document came from the server, which put it in the cache.
        assertTrue(firestoreCacheHas("ZAL-B0001"));
        // While it shows, the same POI does not notify again.
        NearbyBeaconManager.getInstance().reportInRange("ZAL-B0001", false);
        // Asking for two makes the helper wait its full four seconds, so a second notification
        // posted after the two-second pause would be caught, yet only one is there.
        assertEquals(1, awaitPoiNotifications(2).size());

        // Tapping opens MainActivity (after its language restart) on the activities tab with the detail.
        // Without location permission there: its fused-location read needs Play services, absent here.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The saved intent behind the notification's content intent is launched through launch,
        // which follows MainActivity's restart.
        MainActivity main = launch(shadowOf(poi.contentIntent).getSavedIntent());
        assertEquals(R.id.menu_activities, ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).getSelectedItemId());
        // visibleDetails returns null unless a visible DetailsFragment sits inside the visible
        // activities tab.
        DetailsFragment details = visibleDetails(main);
        assertNotNull(details);
        assertEquals("Pfarrkirche St. Nikolaus", ((TextView) details.getView().findViewById(R.id.textViewTitle)).getText().toString());

        // Swiping it away goes through NotificationDismissedReceiver and mutes the POI for an hour.
        while (shadowOf(app).getNextStartedService() != null) {
            // drop what MainActivity and the detail started
        }
        // idleMainLooper delivers the delete broadcast to its receiver, which starts
        // BeaconService; that start is then handed to the existing controller.
        app.sendBroadcast(shadowOf(poi.deleteIntent).getSavedIntent());
        ShadowLooper.idleMainLooper();
        service.withIntent(nextStarted(BeaconService.class)).startCommand(0, 2);
        long now = System.currentTimeMillis() / 1000;
        // The mute is keyed by the POI id, not by the beacon id that was reported.
        int muted = AppPreferences.getBeaconTimes(app).get("ZAL-POI-CHURCH");
        // The stored value is in seconds, about now plus 3600; the lower bound allows ten seconds
        // between the write and this read. For example, a value of 4600 written at second 1000
        // passes for any now from 1000 to 1009.
        assertTrue(muted > now + 3590 && muted <= now + 3600);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // With every notification cancelled, nothing is showing, so only the mute can keep this
        // report from notifying.
        NearbyBeaconManager.getInstance().reportInRange("ZAL-B0001", true);
        assertEquals(0, awaitPoiNotifications(1).size());
    }

    @Test
    public void offCategoryUnsubscribedMutedOrUnknownBeaconsGiveNoNotification() throws Exception {
        // Churches are switched off and Museums on, so only a museum beacon can notify.
        HashMap<String, Boolean> categories = new HashMap<>();
        categories.put("Churches", false);
        categories.put("Museums", true);
        AppPreferences.saveBeaconMap(app, categories);
        HashMap<String, Integer> times = new HashMap<>();
        // Mutes the waterfall POI for ten minutes from now, in seconds.
        times.put("ZAL-POI-FALLS", (int) (System.currentTimeMillis() / 1000) + 600);
        AppPreferences.saveBeaconTimes(app, times);
        start("START_SERVICE");
        NearbyBeaconManager beacons = NearbyBeaconManager.getInstance();

        beacons.reportInRange("ZAL-B0001", true); // Churches are off
        beacons.reportInRange("ZAL-B0003", true); // muted for ten more minutes
        beacons.reportInRange("ZAL-B9999", true); // not in the beacon list
        // While unsubscribed, the ZAL-B0002 report must give nothing; idling three seconds lets
        // any delayed post from it run before subscribing again.
        AppPreferences.setSubscribedToBeacons(app, false);
        beacons.reportInRange("ZAL-B0002", false);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        AppPreferences.setSubscribedToBeacons(app, true);
        beacons.reportInRange("ZAL-B0002", false);

        // Asking for two forces the full wait, so any notification from the skipped beacons would
        // still be counted.
        List<Notification> pois = awaitPoiNotifications(2);
        assertEquals(1, pois.size());
        assertEquals("Village Museum in the Old Mill", pois.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aPoiWithoutTheAppLanguageAndLostBeaconsWithoutInfoAreSkippedAndScanningGoesOn() throws Exception {
        // Italian is the language that the POI copied below is made to lack.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language", "it").commit();
        ServiceController<BeaconService> service = start("START_SERVICE");
        // A server read of ZAL-B0001 comes before the reflective access to the static serverPois
        // map, whose entry for that id is copied below.
        FirebaseManager.getInstance(app, app.getString(R.string.firebase_app)).getFirestore().collection("pois").document("ZAL-B0001").get(Source.SERVER);
        Field field = FirebaseFirestore.class.getDeclaredField("serverPois");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, Map<String, Object>> pois = (Map<String, Map<String, Object>>) field.get(null);
        // The copy without its "it" entry is stored under a new beacon id, so that beacon's POI
        // has no text in the app language.
        Map<String, Object> noItalian = new HashMap<>(pois.get("ZAL-B0001"));
        noItalian.remove("it");
        pois.put("ZAL-B0009", noItalian);
        // finally removes the added entry, because the map is static and would otherwise carry
        // over to later tests.
        try {
            // The discovery callback is called directly with an Eddystone built from a Beacon that
            // Gson fills with only an id.
            service.get().onEddystoneDiscovered(new Eddystone(new Gson().fromJson("{\"id\":\"ZAL-B0009\"}", Beacon.class)));
            assertEquals(0, awaitPoiNotifications(1).size());
        } finally {
            pois.remove("ZAL-B0009");
        }
        // Lost callbacks with null beacon data must not stop scanning, which the next report and
        // its notification confirm.
        service.get().onEddystoneLost(new Eddystone(null));
        service.get().onIBeaconLost(new IBeacon(null));

        assertTrue(NearbyBeaconManager.getInstance().reportInRange("ZAL-B0002", true));
        assertEquals(1, awaitPoiNotifications(1).size());
    }

    @Test
    public void scanningStopsOnStopServiceAndWhenBluetoothIsOff() {
        ServiceController<BeaconService> service = start("START_SERVICE");
        // STOP_SERVICE goes to the same running controller as a second start command.
        service.withIntent(new Intent(app, BeaconService.class).setAction("STOP_SERVICE")).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(NearbyBeaconManager.getInstance().reportInRange("ZAL-B0001", true));

        // With Bluetooth off, a fresh start stops itself at once and also clears the scanning
        // preference.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        service = start("START_SERVICE");
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(AppPreferences.isBeaconScanning(app));
        assertFalse(NearbyBeaconManager.getInstance().reportInRange("ZAL-B0001", true));
    }

    @Test
    public void bootStartsScanningWhenItIsOnAndBluetoothIsOn() {
        // idleMainLooper delivers the broadcast to the boot receiver, which starts BeaconService
        // only with Bluetooth and scanning both on.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals("START_SERVICE", nextStarted(BeaconService.class).getAction());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNull(nextStarted(BeaconService.class));
        // With Bluetooth off, the receiver shows a toast instead of starting the service.
        assertEquals(app.getString(R.string.bluetooth_not_available_service_not_started), ShadowToast.getTextOfLatestToast());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        AppPreferences.setBeaconScanning(app, false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNull(nextStarted(BeaconService.class));
    }

    @Test
    public void bluetoothTurningOffAndOnStopsAndStartsScanningWhenItIsOn() {
        // STATE_OFF gives a stop and STATE_ON a start; an intermediate state such as
        // STATE_TURNING_ON starts nothing.
        assertEquals("STOP_SERVICE", afterBluetoothState(BluetoothAdapter.STATE_OFF));
        assertEquals("START_SERVICE", afterBluetoothState(BluetoothAdapter.STATE_ON));
        assertNull(afterBluetoothState(BluetoothAdapter.STATE_TURNING_ON));
        AppPreferences.setBeaconScanning(app, false);
        assertNull(afterBluetoothState(BluetoothAdapter.STATE_ON));
    }

    /**
     * Returns the action of the next BeaconService start the broadcast caused, or null when none
     * was started.
     */
    private String afterBluetoothState(int state) {
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        ShadowLooper.idleMainLooper();
        Intent started = nextStarted(BeaconService.class);
        return started == null ? null : started.getAction();
    }

    private ServiceController<BeaconService> start(String action) {
        return Robolectric.buildService(BeaconService.class, new Intent(app, BeaconService.class).setAction(action)).create().startCommand(0, 1);
    }

    /** The next service the app started of this class (others, such as Play services', are skipped). */
    private Intent nextStarted(Class<?> service) {
        // getNextStartedService consumes each intent it returns, so the intents skipped on the way
        // to a match are gone for later calls.
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * The POI notifications (those with a delete intent) once there are at least count of them, or
     * after four seconds: each is posted from a worker thread after a two-second pause there.
     */
    private List<Notification> awaitPoiNotifications(int count) throws InterruptedException {
        List<Notification> pois = new ArrayList<>();
        // Up to 40 rounds, each advancing the looper 100 ms and sleeping 100 ms of real time, give
        // about four seconds. The list is rebuilt every round so counts never build up, and it may
        // hold fewer than count when time runs out.
        for (int i = 0; i < 40 && pois.size() < count; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            pois.clear();
            for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                // Only notifications with a delete intent are counted as POI notifications.
                if (n.deleteIntent != null) {
                    pois.add(n);
                }
            }
        }
        return pois;
    }

    private boolean firestoreCacheHas(String id) {
        // Source.CACHE reads only the local cache, so success means the document was cached.
        return FirebaseManager.getInstance(app, app.getString(R.string.firebase_app)).getFirestore()
                .collection("pois").document(id).get(Source.CACHE).isSuccessful();
    }

    /** MainActivity as the intent starts it, followed through the restart that applies the language. */
    private MainActivity launch(Intent intent) {
        // The first activity only starts the restart intent; the second one, built from that
        // intent, is the activity that is checked.
        MainActivity first = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Intent restart = shadowOf(first).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        // Idling runs pending work on the main looper, so the fragment state is up to date before
        // it is read.
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static DetailsFragment visibleDetails(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ActivitiesTabFragment && tab.isVisible()) {
                for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                    if (child instanceof DetailsFragment && child.isVisible()) {
                        return (DetailsFragment) child;
                    }
                }
            }
        }
        return null;
    }

    /** A Firestore with an empty cache for each test: FirebaseManager keeps its instance across tests. */
    private static void freshFirestore() throws Exception {
        // Deletes every FirebaseApp except the default one, then clears FirebaseManager's static
        // instance so the next getInstance builds a new one.
        for (FirebaseApp firebaseApp : FirebaseApp.getApps(TestBackend.context())) {
            if (!firebaseApp.getName().equals(FirebaseApp.DEFAULT_APP_NAME)) {
                firebaseApp.delete();
            }
        }
        Field instance = FirebaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
