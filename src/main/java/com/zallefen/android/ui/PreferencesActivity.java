/*
 * Provides the settings screen. The activity hosts SettingsFragment, forwards the
 * OPEN_BEACON_CATEGORIES extra to it, and ties two preferences to refreshing notification
 * subscriptions. The fragment loads the preferences XML and wires three things: language
 * switching, which applies a new locale and restarts the task at MainActivity; a link to the
 * system notification settings; and the beacon-scan checkbox. Turning scanning on goes through a
 * location-permission check, opening the beacon wizard when the permission is missing, then a
 * Bluetooth-enable dialog before BeaconService starts, and turning it off stops the service.
 * Activity categories are fetched from the API, with the stored queue as fallback, and shown in a
 * filter dialog.
 */
package com.zallefen.android.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zallefen.android.R;
import com.zallefen.android.adapter.BeaconCategoryAdapter;
import com.zallefen.android.models.ActivityCategory;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.prefs.AppUtils;
import com.zallefen.android.prefs.Language;
import com.zallefen.android.prefs.LocaleMapper;
import com.zallefen.android.services.ApiProvider;
import com.zallefen.android.services.BeaconService;
import com.zallefen.android.ui.beaconwizard.BeaconWizardActivity;
import com.zallefen.android.ui.tutorial.TutorialCategory;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;

public class PreferencesActivity extends BaseIDMActivity implements Preference.OnPreferenceChangeListener {

    /**
     * Static because the nested static SettingsFragment has no reference to this activity;
     * onCreate sets it and openNotificationSettings reads it.
     */
    private static String packageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        packageName = getPackageName();
        ButterKnife.bind(this);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Preference settingPreference;
        PreferenceFragment settingFragment;
        Bundle fragmentParams;

        settingFragment = new SettingsFragment();
        // Extras exist only when the launcher passed some, and a missing OPEN_BEACON_CATEGORIES
        // key reads as false.
        fragmentParams = getIntent().getExtras();
        if(fragmentParams != null){
            ((SettingsFragment)settingFragment)
                    .setOpenBeaconCategories(
                            fragmentParams.getBoolean("OPEN_BEACON_CATEGORIES")
                    );
        }
        getFragmentManager().beginTransaction()
                .replace(R.id.container, settingFragment)
                .commit();
        // Runs the commit now, so the fragment has loaded its preferences before the lookups.
        getFragmentManager().executePendingTransactions();
        // Either preference may be absent from the XML, hence the null checks; both share this
        // activity as change listener.
        settingPreference = settingFragment.findPreference("preferences_show_weather_message");
        if( null != settingPreference) {
            settingPreference.setOnPreferenceChangeListener(this);
        }

        settingPreference = settingFragment.findPreference("preferences_show_beacon_notifications");
        if( null != settingPreference) {
            settingPreference.setOnPreferenceChangeListener(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // A change to either preference refreshes subscriptions through AppUtils, and returning
        // true lets the preference store its new value.
        AppUtils.updateNotificationSubscriptions(this);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle(getString(R.string.preferences_title));
        setToolbarShadowColor(R.color.colorAbout);

        NotificationChannel beaconChannel;
        NotificationManager notificationManager;

        // Notification channels exist only from API 26; below that the stored subscription flag is
        // left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // get a notification manager instance
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            beaconChannel = notificationManager.getNotificationChannel(
                    "Beacon"
            );

            // A missing Beacon channel also leaves the flag unchanged. Otherwise the flag becomes
            // true only when app notifications are enabled and the channel's importance is not
            // NONE, so a channel muted in system settings reads as unsubscribed.
            if(null != beaconChannel) {
                AppPreferences.setSubscribedToBeacons(this,
                        notificationManager.areNotificationsEnabled()
                            && beaconChannel.getImportance() != NotificationManager.IMPORTANCE_NONE
                );
            }
        }

        trackScreen("Settings", "PreferencesActivity");
    }

    public static class SettingsFragment extends PreferenceFragment implements retrofit2.Callback<ActivityCategory.Collection> {

        /**
         * Null on devices without Bluetooth; setBeaconScanning checks for that before any further
         * step.
         */
        private BluetoothAdapter bluetoothAdapter = null;

        private final int firstOption = 1;
        /**
         * Request code for the system enable-Bluetooth screen, matched in onActivityResult.
         */
        private final int requestEnableBluetooth = 2;
        /**
         * When true, onCreate turns scanning on if it is off, and each category load result opens
         * the filter dialog.
         */
        private boolean openBeaconCategories = false;
        private Preference notificationsPreference;
        /**
         * Kept so a newer load or onDestroy can cancel the request still in flight.
         */
        private Call<ActivityCategory.Collection> categoriesCall;
        /**
         * Filled by onResponse or replaced by the stored queue; the filter dialog's adapter gets
         * whichever list this field holds when the dialog opens.
         */
        private ArrayList<ActivityCategory> categories = new ArrayList<>();
        private RecyclerView recyclerView;
        private RecyclerView.Adapter adapter;
        private RecyclerView.LayoutManager layoutManager;
        private Preference beaconPreference;
        /**
         * beaconScanPreference and beaconScanToggle are looked up under the same key and refer to
         * the same preference; the toggle is its CheckBoxPreference view.
         */
        private Preference beaconScanPreference;
        private CheckBoxPreference beaconScanToggle;

        private void ensureBluetoothEnabled() {
            // Starts the beacon service if Bluetooth is enabled. If not,
            // displays a dialog requesting user permission to enable Bluetooth.

            if (!bluetoothAdapter.isEnabled()) {
                // Showing the dialog returns at once; the outcome arrives later through
                // onEnableBluetoothConfirmed or onEnableBluetoothCancelled.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.dialog_enable_bluetooth_title)
                                .setMessage(R.string.dialog_enable_bluetooth_text)
                                .setPositiveButton(android.R.string.yes, (dialog, which) ->
                                        onEnableBluetoothConfirmed(dialog, which)
                                )
                                .setNegativeButton(android.R.string.cancel, (dialog, which) ->
                                        onEnableBluetoothCancelled(dialog, which)
                                        );
                alertDialogBuilder.show();
            } else {
                startBeaconService();
            }
        }

        private void onEnableBluetoothConfirmed(
                DialogInterface dialogInterface, int which) {
            // Asks the system to turn Bluetooth on; because the fragment starts it for a result,
            // the answer comes back to this fragment's onActivityResult under
            // requestEnableBluetooth.
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, requestEnableBluetooth);
            dialogInterface.dismiss();
        }

        private void onEnableBluetoothCancelled(
                DialogInterface dialogInterface, int which
        ) {
            // Cancelling unchecks the scan checkbox, which the change listener had already
            // accepted, and disables the category preference.
            dialogInterface.dismiss();
            setBeaconToggles(false);
        }

        private boolean onLanguageChanged(Preference preference, Object newValue) {
            Resources resources;
            Configuration configuration;
            Language selectedLanguage;
            Locale selectedLocale;
            DisplayMetrics metrics;

            // The preference value is a language code; it is turned into a Language, then a
            // Locale, and written into the resource configuration.
            selectedLanguage = Language.fromCode((String) newValue);
            selectedLocale = LocaleMapper.toLocale(selectedLanguage);
            resources = getResources();
            metrics = resources.getDisplayMetrics();
            configuration = resources.getConfiguration();
            configuration.locale = selectedLocale;
            resources.updateConfiguration(configuration, metrics);
            // finishAffinity closes this activity and those below it in the task with the same
            // affinity. MainActivity then starts fresh with EXTRA_LANGUAGE_REFRESHED set to
            // settings, so the screens are rebuilt in the new locale, and the zero transitions
            // suppress the animations. With no attached activity, only the resources are updated.
            if (getActivity() != null) {
                Intent refresh = new Intent(getActivity(), MainActivity.class);
                refresh.putExtra("EXTRA_LANGUAGE_REFRESHED", "settings");
                getActivity().finishAffinity();
                getActivity().overridePendingTransition(0, 0);
                startActivity(refresh);
                getActivity().overridePendingTransition(0, 0);
            }
            return true;
        }

        private boolean openNotificationSettings(Preference preference) {
            // The system screen opens for this app's package, taken from the static packageName;
            // returning true marks the click as handled.
            startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, packageName));
            return true;
        }

        private boolean onBeaconScanToggled(
                Preference preference,
                Object newValue
        ) {
            // newValue is the checkbox's Boolean, read through its text; a false result rejects
            // the change, so the checkbox keeps its old state.
            return setBeaconScanning(Boolean.parseBoolean(newValue.toString()));
        }

        private boolean onBeaconPreferenceClicked(Preference preference) {
            return showBeaconFilterDialog();
        }

        private void loadActivityCategories() {
            // Cancelling the earlier request first keeps at most one load in flight, and the
            // cancelled call's onFailure returns early.
            if (categoriesCall != null) categoriesCall.cancel();

            categoriesCall = ApiProvider.getApi().getActivityCategories();
            // The result arrives through this fragment's onResponse or onFailure.
            categoriesCall.enqueue(this);
        }

        /**
         * Returns false only when turning on with no Bluetooth adapter, which keeps the checkbox
         * unchecked; every other path returns true.
         */
        private boolean setBeaconScanning(boolean enabled) {
            if (enabled) {
                if (getActivity() != null) {
                    // FIREBASE ANALYTICS
                    Bundle event = new Bundle();
                    event.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "beacon-scan");
                    // The item name records the requested state, giving beacon-scan-enabled: true
                    // here and beacon-scan-enabled: false in the off branch.
                    event.putString(FirebaseAnalytics.Param.ITEM_NAME, "beacon-scan-enabled: " + enabled);
                    FirebaseAnalytics.getInstance(getActivity()).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, event);
                }

                if(bluetoothAdapter == null) {

                    Toast.makeText(
                            getActivity(),
                            R.string.no_bluetooth,
                            Toast.LENGTH_LONG
                    ).show();

                    return false;
                }

                if (getActivity() != null) {
                    Intent wizardActivity;

                    // From API 29 the check is for background location, below it for fine
                    // location. With the permission granted, the Bluetooth check follows; without
                    // it, the beacon wizard opens with PARAMETER_FROM_HELP set.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        //Check Permissions, start wizard
                        if( ContextCompat.checkSelfPermission(
                                getActivity(),
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED ) {
                            ensureBluetoothEnabled();
                            return true;
                        }

                        wizardActivity = new Intent(getActivity(), BeaconWizardActivity.class);
                    } else {
                        //Check Permissions, start wizard
                        if( ContextCompat.checkSelfPermission(
                                getActivity(),
                                Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED ) {
                            ensureBluetoothEnabled();
                            return true;
                        }

                        wizardActivity = new Intent(getActivity(), BeaconWizardActivity.class);
                    }

                    wizardActivity.putExtra("PARAMETER_FROM_HELP", true);

                    startActivity(wizardActivity);
                }
            } else {
                if (getActivity() != null) {
                    // FIREBASE ANALYTICS
                    Bundle event = new Bundle();
                    event.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "beacon-scan");
                    event.putString(FirebaseAnalytics.Param.ITEM_NAME, "beacon-scan-enabled: " + enabled);
                    FirebaseAnalytics.getInstance(getActivity()).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, event);
                }

                // turn the beacon scanning setting off
                AppPreferences.setBeaconScanning(getActivity(), false);
                // start the service using "stop service"
                Intent intent = new Intent(getActivity(), BeaconService.class);
                // From API 26 the intent is delivered with startForegroundService, below that with
                // startService.
                intent.setAction("STOP_SERVICE");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getActivity().startForegroundService(intent);
                } else {
                    getActivity().startService(intent);
                }

                // The category preference is disabled while scanning is off, matching the check in
                // onCreate.
                beaconPreference.setEnabled(false);
            }
            return true;
        }

        private void bindSaveButton(View view, Dialog dialog) {
            Button button = view.findViewById(R.id.save_button);
            // Save only dismisses the dialog; nothing is written here.
            button.setOnClickListener(mView -> dialog.dismiss());
        }

        private void bindToolbarClose(View view, Dialog dialog) {
            Toolbar toolbar = view.findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
            // The close icon likewise only dismisses the dialog.
            toolbar.setNavigationOnClickListener(mView -> dialog.dismiss());
        }

        /**
         * Keeps the checkbox and the category preference in step; setting the checkbox from code
         * does not call its change listener, so this does not loop back into setBeaconScanning.
         */
        private void setBeaconToggles(boolean state) {
            beaconScanToggle.setChecked(state);
            beaconPreference.setEnabled(state);
        }

        private boolean showBeaconFilterDialog() {
            // Each call builds a fresh view, layout manager and adapter, and the adapter wraps the
            // current categories list.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.beacon_filter_dialog, null, false);
            recyclerView = view.findViewById(R.id.recyclerView);
            // use a linear layout manager
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);

            // specify an adapter
            adapter = new BeaconCategoryAdapter(getActivity(), categories);
            recyclerView.setAdapter(adapter);

            Drawable colorDrawable = new ColorDrawable(Color.BLACK);
            // Alpha value: 80% opaqueness
            colorDrawable.setAlpha(204);

            // DialogThemeFilter styles the dialog, and its window background is then replaced by
            // the translucent black drawable.
            Dialog dialog = new AlertDialog.Builder(getActivity(), R.style.DialogThemeFilter)
                    .setView(view)
                    .create();
            dialog.getWindow().setBackgroundDrawable(colorDrawable);

            bindToolbarClose(view, dialog);

            bindSaveButton(view, dialog);

            dialog.show();
            // Returning true marks the preference click as handled.
            return true;
        }

        private void startBeaconService() {
            // The scanning flag is saved before the service starts; the beacon wizard tutorial is
            // then marked as shown and both toggles are turned on.
            AppPreferences.setBeaconScanning(getActivity(), true);
            Intent intent = new Intent(getActivity(), BeaconService.class);
            intent.setAction("START_SERVICE");
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().startForegroundService(intent);
            } else {
                getActivity().startService(intent);
            }

            AppPreferences.setTutorialShown(getActivity(), TutorialCategory.BEACONWIZARD);

            setBeaconToggles(true);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode,
                Intent data) {
            // Check which request we're responding to
            if (requestCode == requestEnableBluetooth) {
                // Make sure the request was successful
                if (resultCode == Activity.RESULT_OK && getActivity() != null) {
                    // Only RESULT_OK with an attached activity starts the service; a refusal or a
                    // detached fragment unchecks the scan toggles.
                    startBeaconService();
                } else {
                    setBeaconToggles(false);
                }

            } else {
                // Other request codes go to the default handling.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            Preference preference;

            super.onCreate(savedInstanceState);
            // Load the preferences from an XML resource
            addPreferencesFromResource(R.xml.preferences);

            // Obtain the BluetoothAdapter instance
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // Language changes go to onLanguageChanged, which restarts the task.
            preference = findPreference("language");
            if (preference != null) {
                preference.setOnPreferenceChangeListener((myPref, newValue) -> onLanguageChanged(myPref, newValue));
            }

            notificationsPreference = findPreference("notificationsOreo");
            beaconPreference = findPreference("beaconPreference");
            beaconScanPreference = findPreference("preferences_toggle_beacon_scanning");
            // The cast holds only when the XML declares this key as a CheckBoxPreference.
            beaconScanToggle = (CheckBoxPreference) findPreference("preferences_toggle_beacon_scanning");

            // Check if bluetooth is available on the device
            if(BluetoothAdapter.getDefaultAdapter() == null){
                // disable beacon settings that need bluetooth to work
                beaconScanPreference.setEnabled(false);
                beaconScanToggle.setEnabled(false);
                beaconPreference.setEnabled(false);
            }
            // A new fragment's list starts empty, so the categories are requested once per
            // creation.
            if (categories.isEmpty()) {
                loadActivityCategories();
            }

            if (notificationsPreference != null) {
                notificationsPreference.setOnPreferenceClickListener(myPref ->
                        openNotificationSettings(myPref)
                );
            }

            if(beaconScanPreference != null) {
                // When opened to show categories and scanning is off, scanning is turned on before
                // the checkbox is synced below; it is stored as on only once the service starts.
                if(openBeaconCategories &&
                        !AppPreferences.isBeaconScanning(getActivity())) {
                    // the beacon categories were requested: turn beacon scanning on first
                    beaconPreference.setEnabled(true);
                    setBeaconScanning(true);
                }

                // check once we enter the menu
                beaconScanToggle.setChecked(
                        AppPreferences.isBeaconScanning(getActivity())
                );
                // Checkbox clicks go through onBeaconScanToggled, whose result decides whether the
                // new state is kept.
                beaconScanPreference.setOnPreferenceChangeListener((myPref, newValue) ->
                        onBeaconScanToggled(myPref, newValue)
                );
            }

            if (beaconPreference != null) {
                // With scanning off the category preference starts disabled; when enabled, a click
                // opens the filter dialog.
                if(!AppPreferences.isBeaconScanning(getActivity())) {
                    beaconPreference.setEnabled(false);
                }
                beaconPreference.setOnPreferenceClickListener( myPref ->
                        onBeaconPreferenceClicked(myPref)
                );
            }
        }

        @Override
        public void onFailure(Call<ActivityCategory.Collection> call, Throwable t) {
            // A cancel comes from a newer load or onDestroy; the screen may be gone.
            if (call.isCanceled()) {
                return;
            }
            // On a network failure the previously stored queue stands in for the download.
            categories = AppPreferences.getBeaconCategoriesQueue(getActivity());
            // When the screen was opened for categories, the dialog still appears, now showing the
            // stored list.
            if (openBeaconCategories) {
                showBeaconFilterDialog();
            }
        }

        @Override
        public void onResponse(Call<ActivityCategory.Collection> call, retrofit2.Response<ActivityCategory.Collection> response) {
            if (response.isSuccessful()) {
                ActivityCategory.Collection downloaded = response.body();
                // Downloaded categories are appended to the current list, and the combined list is
                // stored for use when a later load fails.
                this.categories.addAll(downloaded);

                AppPreferences.enqueueBeaconCategories(getActivity(), categories);
            } else {
                // An HTTP error falls back to the stored queue, as onFailure does.
                categories = AppPreferences.getBeaconCategoriesQueue(getActivity());
            }

            if (openBeaconCategories) {
                showBeaconFilterDialog();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void onDestroy() {
            // The answer must not reach a fragment without its activity.
            if (categoriesCall != null) categoriesCall.cancel();
            super.onDestroy();
        }

        /**
         * Takes effect only when called before the fragment's onCreate, as PreferencesActivity
         * does before committing the fragment.
         */
        public void setOpenBeaconCategories(boolean openBeaconCategories) {
            this.openBeaconCategories = openBeaconCategories;
        }
    }
}
