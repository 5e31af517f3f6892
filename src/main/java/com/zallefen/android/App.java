/*
 * Keeps the application context in a static field for the static helpers. At startup it creates
 * notification channels, hands the context to the API and trip managers, initializes the beacon
 * SDK, schedules a beacon sync and listens for Bluetooth state changes. The language helpers
 * resolve the saved "language" preference, which falls back to "default", through Language and
 * LocaleMapper.
 */
package com.zallefen.android;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zallefen.android.prefs.AppUtils;
import com.zallefen.android.prefs.Language;
import com.zallefen.android.prefs.LocaleMapper;
import com.zallefen.android.services.ApiProvider;
import com.zallefen.android.services.BluetoothChangedReceiver;
import com.zallefen.android.services.CheckSyncBeaconService;
import com.zallefen.android.trips.TripManager;
import com.zallefen.android.trips.TripplanerManager;

import it.bz.beacon.beaconsuedtirolsdk.NearbyBeaconManager;
import it.bz.beacon.beaconsuedtirolsdk.auth.TrustedAuth;

import java.util.Locale;

public class App extends Application {


    /**
     * Null until onCreate runs; every static helper below reads it, so none of them may be called
     * earlier.
     */
    private static Context appContext = null;

    public static Locale getDefaultLocale() {
        return Locale.getDefault();
    }

    /**
     * Returns only the language part of the mapped locale; for example, a German (Italy) locale
     * yields "de".
     */
    public static String getLanguageCode() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);

        Language language = Language.fromCode(sharedPreferences.getString("language", "default"));

        return LocaleMapper.toLocale(language).getLanguage();
    }

    public static Locale getLanguageLocale() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);

        Language language = Language.fromCode(sharedPreferences.getString("language", "default"));
        return LocaleMapper.toLocale(language);
    }

    public static void scheduleBeaconSync() {
        // The delay passed is 45 * 1000 = 45000, and appContext must already be set.
        CheckSyncBeaconService.scheduleSync(appContext, 45 * 1000L);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first because scheduleBeaconSync and the language helpers read this field.
        appContext = getApplicationContext();

        AppUtils.createNotificationChannels(this);

        ApiProvider.setContext(this);
        TripManager.setContext(this);
        TripplanerManager.setContext(this);

        // Runs after the manager contexts are set and before the sync is scheduled; the
        // credentials come from string resources wrapped in TrustedAuth.
        NearbyBeaconManager.initialize(this, new TrustedAuth(getString(R.string.beacon_sdk_trusted_username), getString(R.string.beacon_sdk_trusted_password)));
        scheduleBeaconSync();
        // Registered on the application itself rather than on an activity.
        registerReceiver(new BluetoothChangedReceiver(), new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }
}
