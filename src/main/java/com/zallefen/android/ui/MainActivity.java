/*
 * Hosts the app's main screen: five tab fragments behind a bottom navigation bar, plus the toolbar
 * menu. onCreate builds the tabs and applies the saved language, relaunching itself once with a
 * marker extra so the new locale takes effect. onStart and onNewIntent route notification extras
 * to a tab, and can open a details screen or a trip-sharing invitation dialog. onPause and
 * onResume compare notification channel state to stored flags to decide when subscriptions must be
 * refreshed. The activity also serves as the Retrofit callback that stores welcome and goodbye
 * messages per language and downloads their first image to private storage.
 */
package com.zallefen.android.ui;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zallefen.android.R;
import com.zallefen.android.events.TripDeletedEvent;
import com.zallefen.android.events.TripIdEvent;
import com.zallefen.android.models.Account;
import com.zallefen.android.models.MessageData;
import com.zallefen.android.models.PushToken;
import com.zallefen.android.services.ApiProvider;
import com.zallefen.android.services.BeaconService;
import com.zallefen.android.services.LocationService;
import com.zallefen.android.services.MainThreadBus;
import com.zallefen.android.trips.LocationHolder;
import com.zallefen.android.trips.TripplanerManager;
import com.zallefen.android.ui.account.AccountActivity;
import com.zallefen.android.ui.account.LoginType;
import com.zallefen.android.ui.tabs.AccommodationsTabFragment;
import com.zallefen.android.ui.tabs.ActivitiesTabFragment;
import com.zallefen.android.ui.tabs.MainTabFragment;
import com.zallefen.android.ui.tabs.TipsTabFragment;
import com.zallefen.android.ui.tabs.TripTabFragment;
import com.zallefen.android.ui.tabs.WeatherTabFragment;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.prefs.AppUtils;
import com.zallefen.android.prefs.Language;
import com.zallefen.android.prefs.LocaleMapper;
import com.zallefen.android.tripplaner.sync.BitmapLoader;
import com.zallefen.android.tripplaner.sync.CompletionCallback;
import com.zallefen.android.tripplaner.sync.MenuIconLoader;
import com.zallefen.android.tripplaner.sync.OutcomeCallback;
import com.zallefen.android.tripplaner.sync.TripPlanerSync;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also the Callback for MessageData requests; onResponse and onFailure below handle their results
 * on this activity.
 */
public class MainActivity extends BaseIDMActivity implements Callback<MessageData> {

    /**
     * Filled by ButterKnife; onCreate makes the ButterKnife call right after setContentView, so
     * the view must not be touched before that point.
     */
    @BindView(R.id.bottomNavigation)
    protected BottomNavigationView bottomNavigation;

    /**
     * Null until onCreateOptionsMenu runs, which is why updateSearchVisibility checks it before
     * use.
     */
    private MenuItem searchMenuItem;
    /**
     * Also null until the menu is inflated; onPrepareOptionsMenu styles its icon from the login
     * state.
     */
    private MenuItem registrationMenuItem;
    /**
     * Set by selectTab: true only for the accommodations and activities tabs. It takes effect the
     * next time onPrepareOptionsMenu runs.
     */
    private boolean searchVisible = false;
    /**
     * Holds the EXTRA_LANGUAGE_REFRESHED extra. While it is null, applyLanguageAndRestart
     * relaunches the activity; the relaunched intent carries "y", which stops a second restart.
     * The value "settings" makes onCreate open PreferencesActivity.
     */
    private String languageRefreshed;
    /**
     * The tab fragment now on screen. selectTab, back handling, search and notification routing
     * all act on its child fragment manager.
     */
    private MainTabFragment currentFragment;
    private final int defaultRequestCode = 1;
    /**
     * Matched in onActivityResult to tell the Bluetooth enable request apart from other results.
     */
    private final int bluetoothRequestCode = 2;
    /**
     * Keys are bottom-navigation menu item ids, so selectTab can look up a tab straight from the
     * tapped item.
     */
    private Map<Integer, MainTabFragment> fragmentsByMenuId = new HashMap<>();

    /**
     * Navigation listener body. It swaps fragments, hides the keyboard, and recolours the bar and
     * toolbar for the chosen tab. It returns true for the five known ids, so the bar shows the
     * item as selected, and false for any other id.
     */
    private boolean selectTab(MenuItem menuItem) {

        MainTabFragment newFragment = fragmentsByMenuId.get(menuItem.getItemId());

        // Tapping the tab that is already current pops its inner stack back to the root instead of
        // switching.
        if (currentFragment != null && currentFragment.getMenuId() == menuItem.getItemId()) {
            currentFragment.popChildBackStackToRoot();
        }

        // An id missing from the map gives a null newFragment. The fragment chain is then skipped
        // and currentFragment stays as it was.
        if (getSupportFragmentManager() != null && newFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(currentFragment).show(newFragment).commit();

            currentFragment = newFragment;
        }

        // Closes the soft keyboard left open from a search field on the outgoing tab, using
        // whichever view holds focus.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        switch (menuItem.getItemId()) {
            case R.id.menu_accommodations:
                // Only these two tabs turn searchVisible on; the other three cases set it to
                // false.
                bottomNavigation.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccommodations));
                searchVisible = true;
                if (currentFragment != null) {
                    currentFragment.resetToolbar();
                    currentFragment.updateToolbar();
                }
                return true;

            case R.id.menu_activities:
                bottomNavigation.setBackgroundColor(ContextCompat.getColor(this, R.color.colorActivities));
                searchVisible = true;
                if (currentFragment != null) {
                    currentFragment.resetToolbar();
                    currentFragment.updateToolbar();
                }
                return true;

            case R.id.menu_tips:
                bottomNavigation.setBackgroundColor(ContextCompat.getColor(this, R.color.colorTips));
                searchVisible = false;

                if (currentFragment != null) {
                    currentFragment.resetToolbar();
                    currentFragment.updateToolbar();
                }
                return true;

            case R.id.menu_trip:
                bottomNavigation.setBackgroundColor(ContextCompat.getColor(this, R.color.colorTrip));
                searchVisible = false;

                if (currentFragment != null) {
                    currentFragment.resetToolbar();
                    currentFragment.updateToolbar();
                }
                return true;

            case R.id.menu_weather:
                bottomNavigation.setBackgroundColor(ContextCompat.getColor(this, R.color.colorOrange));
                searchVisible = false;
                if (currentFragment != null) {
                    currentFragment.resetToolbar();
                    currentFragment.updateToolbar();
                    // The weather tab also gets its children refreshed each time it is selected,
                    // including when it is selected again.
                    if (currentFragment instanceof WeatherTabFragment) {
                        WeatherTabFragment fragment = (WeatherTabFragment) currentFragment;
                        fragment.refreshWeatherChildren();
                    }
                }
                return true;

            default:
                return false;
        }
    }

    /**
     * Sends the FCM token to the backend only when a saved login token exists. The request carries
     * the platform "Android", the device's language, and a Bearer authorization header. Failures
     * are only logged and the send is not retried.
     */
    private void sendPushToken(String token) {
        Log.d("IDM", "fcmToken: " + token);
        String savedToken = AppPreferences.getToken(this);
        if (!TextUtils.isEmpty(savedToken)) {
            String language = Locale.getDefault().getLanguage();
            PushToken pushToken = new PushToken(token, "Android", language);
            String bearerToken = "Bearer " + savedToken;
            ApiProvider.getApi().sendPushToken(bearerToken, pushToken).enqueue(new retrofit2.Callback<Account>() {
                @Override
                public void onResponse(retrofit2.Call<Account> call, retrofit2.Response<Account> response) {
                    if (!response.isSuccessful()) {
                        Log.e("IDM", "Error sending push token!" + response.errorBody());
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<Account> call, Throwable t) {
                    Log.e("IDM", "onFailure sending push token!");
                }
            });
        }
    }

    /**
     * Builds the rating prompt with three buttons. No, Later and Yes each map to the handlers
     * below, which update the stored timestamp and start counter read by shouldShowRatingDialog.
     */
    private void showRatingDialog() {
        final String appPackageName = getApplicationContext().getPackageName();
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.app_name));
        dialog.setMessage(getString(R.string.rating_question));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.rating_no), (dialogInterface, which) -> onRatingNoClicked(dialogInterface, which));
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.rating_later), (dialogInterface, which) -> onRatingLaterClicked(dialogInterface, which));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.rating_yes), (dialogInterface, which) -> onRatingYesClicked(appPackageName, dialogInterface, which));
        dialog.show();
    }

    /**
     * Asks the system to turn Bluetooth on. The result comes back through onActivityResult under
     * bluetoothRequestCode, which then retries the beacon start.
     */
    private void onEnableBluetoothConfirmed(DialogInterface dialog, int which) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, bluetoothRequestCode);
        dialog.dismiss();
    }

    /**
     * Declining turns beacon scanning off in preferences, so onStart stops asking on later
     * launches.
     */
    private void onEnableBluetoothCancelled(DialogInterface dialog, int which) {
        AppPreferences.setBeaconScanning(this, false);
        dialog.dismiss();
    }

    /**
     * Reads the launching intent on onStart. The "weather" group opens the weather tab. The
     * "beacon" group opens the activities tab and, when all four id keys are present, pushes a
     * DetailsFragment built from ArgType, ArgId and BeaconId. The group is then removed from the
     * intent, so a later onStart does not route it again.
     */
    private void handleNotificationExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("group")) {
                if (bundle.getString("group").equals("weather")) {
                    // setSelectedItemId behaves like a tap, so selectTab runs through the listener
                    // and updates currentFragment before the check below.
                    bottomNavigation.setSelectedItemId(R.id.menu_weather);
                }
                if (bundle.getString("group").equals("beacon")) {
                    bottomNavigation.setSelectedItemId(R.id.menu_activities);
                    if (bundle.containsKey("ArgType") && bundle.containsKey("ArgId") && bundle.containsKey("PoiId") && bundle.containsKey("BeaconId")) {
                        if (currentFragment instanceof ActivitiesTabFragment) {
                            DetailsFragment detailsFragment = DetailsFragment.newInstanceFromIds(
                                    bundle.getString("ArgType"),
                                    bundle.getString("ArgId"),
                                    bundle.getString("BeaconId"),
                                    getToolbarColor());
                            // The entry is named after the tab's class so back navigation can pop
                            // it within that tab.
                            currentFragment.getChildFragmentManager().beginTransaction()
                                    .replace(R.id.container, detailsFragment)
                                    .addToBackStack(currentFragment.getClass().getName())
                                    .commit();
                        }
                    }
                }
                getIntent().removeExtra("group");
            }
        }
    }

    /**
     * The token delivered to the callback goes to sendPushToken, which sends nothing while the
     * user is logged out.
     */
    private void fetchFcmToken() {
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(this, token -> sendPushToken(token));
    }

    /**
     * A stored timestamp of -1 means the user chose No, so the prompt is never shown again.
     * Otherwise both limits must be passed. For example, with an interval of 10 starts and 7 days:
     * 10 starts and 8 days since the last answer shows the prompt, while 9 starts does not.
     */
    private boolean shouldShowRatingDialog() {
        if (AppPreferences.getRatingDialogTimestamp(this) == -1) return false;
        return AppPreferences.getAppStarts(this) >= AppPreferences.getRatingDialogIntervalStarts(this)
                && System.currentTimeMillis() - AppPreferences.getRatingDialogTimestamp(this) > AppPreferences.getRatingDialogIntervalMillis(this);
    }

    /**
     * Runs the dialog on the UI thread.
     */
    private void promptRating() {
        runOnUiThread(() -> showRatingDialog());
    }

    private void updateSearchVisibility() {
        if (searchMenuItem != null) {
            searchMenuItem.setVisible(searchVisible);
        }
    }

    /**
     * Has three outcomes. With no Bluetooth hardware, scanning is switched off and a toast is
     * shown. With Bluetooth off, a dialog asks to enable it and the method returns. Only with
     * Bluetooth on is BeaconService started with the START_SERVICE action.
     */
    private void startBeaconServiceIfEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            AppPreferences.setBeaconScanning(this, false);
            Toast.makeText(this, R.string.no_bluetooth, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_enable_bluetooth_title)
                    .setMessage(R.string.dialog_enable_bluetooth_text)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> onEnableBluetoothConfirmed(dialog, which))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> onEnableBluetoothCancelled(dialog, which))
                    .show();
            return;
        }

        Intent intent = new Intent(this, BeaconService.class);
        intent.setAction("START_SERVICE");
        // From API 26 on, a service started while the app may be in the background must go through
        // startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /**
     * Starts LocationService only when the ACCESS_FINE_LOCATION check returns PERMISSION_GRANTED;
     * otherwise nothing is started and no permission is requested.
     */
    private void startLocationService() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, LocationService.class);
            intent.setAction("START_SERVICE");
            startService(intent);
        }
    }

    /**
     * Applies the "language" preference (default "default") to the resources through Language and
     * LocaleMapper. The argument is the launching intent's extras, not a saved state.
     */
    private void applyLanguageAndRestart(Bundle savedInstanceState) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String languageToLoad = preferences.getString("language", "default");
        Language selectedLanguage = Language.fromCode(languageToLoad);
        Locale languageLocale = LocaleMapper.toLocale(selectedLanguage);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = languageLocale;
        res.updateConfiguration(conf, dm);

        // First pass only: relaunch into a fresh task so every screen is rebuilt with the new
        // locale. Any extras passed in are copied, which keeps notification data such as "group"
        // for the new instance. The "y" marker then keeps that instance from restarting again.
        if (languageRefreshed == null) {
            Intent intent = new Intent(MainActivity.this, MainActivity.class);
            if (savedInstanceState != null) {
                savedInstanceState.putString("EXTRA_LANGUAGE_REFRESHED", "y");
                intent.putExtras(savedInstanceState);
            } else {
                intent.putExtra("EXTRA_LANGUAGE_REFRESHED", "y");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // finishAffinity closes this task's activities. The two zero-transition overrides make
            // the restart look seamless.
            finishAffinity();
            overridePendingTransition(0, 0);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Runs only with fine location granted, and stores the result of the location request in the
     * shared LocationHolder singleton.
     */
    private void reportLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnCompleteListener(location -> {
                LocationHolder.getInstance().setLocation(location.getResult());
            });
        }
    }

    /**
     * -1 is the sentinel that shouldShowRatingDialog treats as "never ask again".
     */
    private void onRatingNoClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppPreferences.setRatingDialogTimestamp(this, -1L);
    }

    /**
     * Restarts both limits: the prompt returns only after the full start count and time interval
     * pass again.
     */
    private void onRatingLaterClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppPreferences.setRatingDialogTimestamp(this, System.currentTimeMillis());
        AppPreferences.setAppStarts(this, 0);
    }

    /**
     * Tries the store app first. If no activity handles that link, ActivityNotFoundException falls
     * back to the store web page. Both paths then reset the counters like Later does.
     */
    private void onRatingYesClicked(String appPackageName, DialogInterface dialog, int which) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
        dialog.dismiss();
        AppPreferences.setRatingDialogTimestamp(this, System.currentTimeMillis());
        AppPreferences.setAppStarts(this, 0);
    }

    /**
     * Accepts a shared trip list. On success it syncs all trip planners first, and only then posts
     * TripDeletedEvent with the list id on the main-thread bus. Server errors and missing
     * connectivity each show their own message dialog.
     */
    public void acceptInvitation(String listId){
        TripplanerManager.getInstance().acceptInvitation(listId, new OutcomeCallback() {
            @Override
            public void onSuccess() {
                TripPlanerSync.syncTripplaners(MainActivity.this, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        MainThreadBus.getInstance().post(new TripDeletedEvent(listId));
                    }
                });
            }

            @Override
            public void onError() {
                new AlertDialog.Builder(MainActivity.this)
                        .setMessage(getString(R.string.error))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }

            @Override
            public void onCancelled() {
                new AlertDialog.Builder(MainActivity.this)
                        .setMessage(getString(R.string.error_no_connection))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    /**
     * Only a RESULT_OK result for the Bluetooth request triggers a retry. With Bluetooth now on,
     * startBeaconServiceIfEnabled goes on to start the service.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == bluetoothRequestCode) {
            startBeaconServiceIfEnabled();
        }
    }

    /**
     * Back first unwinds the current tab's child fragments; the activity's default behaviour
     * applies only when that manager's count is zero.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment != null && currentFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            currentFragment.getChildFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_bottomnavigation_fragment);
        ButterKnife.bind(this);

        if (languageRefreshed == null) {
            languageRefreshed = getIntent().getStringExtra("EXTRA_LANGUAGE_REFRESHED");
        }
        // "settings" in the marker reopens PreferencesActivity on top, without animation.
        if (languageRefreshed != null && languageRefreshed.equals("settings")) {
            Intent preferencesIntent = new Intent(MainActivity.this, PreferencesActivity.class);
            startActivity(preferencesIntent);
            overridePendingTransition(0, 0);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // One instance per tab, created here and reused for the activity's lifetime; selectTab
        // never builds new ones.
        fragmentsByMenuId.put(R.id.menu_tips, new TipsTabFragment());
        fragmentsByMenuId.put(R.id.menu_activities, new ActivitiesTabFragment());
        fragmentsByMenuId.put(R.id.menu_trip, new TripTabFragment());
        fragmentsByMenuId.put(R.id.menu_accommodations, new AccommodationsTabFragment());
        fragmentsByMenuId.put(R.id.menu_weather, new WeatherTabFragment());

        // Each tab is added to the container in its own transaction. TipsTabFragment becomes
        // currentFragment, and every other tab gets the extra chained call before the
        // transaction's final call. HashMap order is unspecified, so the loop must not depend on
        // which tab comes first.
        for (MainTabFragment fragment : fragmentsByMenuId.values()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().add(R.id.container, fragment);
            if (fragment instanceof TipsTabFragment) {
                currentFragment = fragment;
            } else {
                transaction.hide(fragment);
            }
            transaction.commit();
        }

        // Title and bar colour match the tips tab, which starts as current without going through
        // selectTab.
        setTitle(R.string.tips_title);
        if (currentFragment != null)
            currentFragment.setToolbarTitle(getString(R.string.tips_title), false);
        bottomNavigation.setBackgroundColor(ContextCompat.getColor(this, R.color.colorTips));
        bottomNavigation.setOnNavigationItemSelectedListener(menuItem -> selectTab(menuItem));

        applyLanguageAndRestart(getIntent().getExtras());

        // The start counter is raised before the rating check, so this launch already counts
        // toward the threshold.
        int appStarts = AppPreferences.getAppStarts(this);
        appStarts++;
        AppPreferences.setAppStarts(this, appStarts);
        if (shouldShowRatingDialog()) {
            promptRating();
        }
        fetchFcmToken();
    }

    /**
     * Handles intents sent to the running instance. It covers the same weather and beacon routing
     * as handleNotificationExtras, plus "invitation", which opens the trip tab and asks the user
     * to accept or decline the shared list.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey("group")) {
                if (extras.getString("group").equals("weather")) {
                    bottomNavigation.setSelectedItemId(R.id.menu_weather);
                }
                if (extras.getString("group").equals("beacon")) {
                    bottomNavigation.setSelectedItemId(R.id.menu_activities);
                    if (extras.containsKey("ArgType") && extras.containsKey("ArgId") && extras.containsKey("PoiId") && extras.containsKey("BeaconId")) {
                        String argType = extras.getString("ArgType");
                        String argId = extras.getString("ArgId");
                        String beaconId = extras.getString("BeaconId");
                        if (currentFragment instanceof ActivitiesTabFragment) {
                            DetailsFragment fragment = DetailsFragment.newInstanceFromIds(argType, argId, beaconId, getToolbarColor());
                            currentFragment.getChildFragmentManager().beginTransaction()
                                    .replace(R.id.container, fragment)
                                    .addToBackStack(currentFragment.getClass().getName())
                                    .commit();
                        }
                    }
                }
                if (extras.getString("group").equals("invitation")) {
                    // Captured as final so the dialog's click listeners can pass it on later.
                    final String listId = extras.getString("listId");
                    bottomNavigation.setSelectedItemId(R.id.menu_trip);
                    // The message is built from listOwner and listName; the dialog can be
                    // dismissed without choosing either button.
                    new AlertDialog.Builder(this, R.style.TripplanerDialogTheme)
                            .setMessage(String.format(Locale.getDefault(), getString(R.string.tripplaner_user_wants_to_share), extras.getString("listOwner"), extras.getString("listName")))
                            .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    acceptInvitation(listId);
                                }
                            })
                            .setNegativeButton(R.string.decline, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    declineInvitation(listId);
                                }
                            })
                            .setCancelable(true)
                            .create()
                            .show();
                }
            }
        }
    }

    /**
     * Keeps references to the search and registration items so onPrepareOptionsMenu can update
     * them each time the menu is invalidated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        searchMenuItem = menu.findItem(R.id.actionSearch);
        registrationMenuItem = menu.findItem(R.id.action_registration);
        return true;
    }

    @Override
    public void onFailure(Call<MessageData> call, Throwable t) {
        t.printStackTrace();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search pushes a SearchFragment into the current tab's stack: argument 0 from the
        // activities tab, 1 from any other tab. The home button clears the tab's whole child stack
        // rather than popping one entry.
        switch (item.getItemId()) {
            case R.id.actionSearch:
                Fragment fragment;
                if (currentFragment instanceof ActivitiesTabFragment)
                    fragment = SearchFragment.newInstance(0);
                else
                    fragment = SearchFragment.newInstance(1);

                currentFragment.getChildFragmentManager().beginTransaction()
                        .replace(R.id.container, fragment)
                        .addToBackStack(currentFragment.getClass().getName())
                        .commit();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return true;
            case R.id.action_about:
                Intent aboutIntent = new Intent(this, AboutActivity.class);
                startActivity(aboutIntent);
                return true;
            case R.id.action_preferences:
                Intent preferencesIntent = new Intent(this, PreferencesActivity.class);
                startActivity(preferencesIntent);
                return true;
            case R.id.action_registration:
                Intent registrationIntent = new Intent(this, AccountActivity.class);
                startActivity(registrationIntent);
                return true;
            case R.id.privacy_policy:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_url))));
                return true;
            case android.R.id.home:
                if (currentFragment != null) {
                    currentFragment.popChildBackStack();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the current app language, and on API 26+ whether each notification channel is
     * effectively on. onResume compares against these values to spot changes made while the user
     * was away.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppPreferences.setLanguageId(this, AppUtils.getAppLanguage());
        /* the following code is for api level 26 and up */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel channel = notificationManager.getNotificationChannel("Weather");
                if (channel != null) {
                    // A channel counts as on only when the app's notifications are enabled and its
                    // importance is not IMPORTANCE_NONE. A missing channel leaves the stored flag
                    // unchanged.
                    AppPreferences.setSubscribedToWeather(this, notificationManager.areNotificationsEnabled() && channel.getImportance() != NotificationManager.IMPORTANCE_NONE);
                }
                channel = notificationManager.getNotificationChannel("Beacon");
                if (channel != null) {
                    AppPreferences.setSubscribedToBeacons(this, notificationManager.areNotificationsEnabled() && channel.getImportance() != NotificationManager.IMPORTANCE_NONE);
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (registrationMenuItem != null) {
            if (AppPreferences.getLoginType(this) == LoginType.FACEBOOK) {
                Bitmap bitmapIcon = BitmapLoader.loadBitmap(this, R.drawable.ic_account_black_24px);
                int height = bitmapIcon.getHeight();
                int width = bitmapIcon.getWidth();
                MenuIconLoader loader = new MenuIconLoader(this, registrationMenuItem, width, height);
                loader.load(this, AppPreferences.getAvatarUri(this));
            } else {
                Drawable icon = registrationMenuItem.getIcon();
                if (icon != null) {
                    // Mutating first keeps the tint from spreading to other users of the same
                    // drawable resource.
                    icon.mutate();
                    icon.setColorFilter(ContextCompat.getColor(this, AppPreferences.getAccount(this) != null ? R.color.colorOrange : R.color.colorIconGrey), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        updateSearchVisibility();
        return true;
    }

    @Override
    public void onResponse(Call<MessageData> call, Response<MessageData> response) {
        if (response.isSuccessful() && response.body() != null) {
            MessageData data = response.body();

            if (data.getType().equals("welcome")) {
                AppPreferences.setWelcomeTitle(this, data.getTitle(), data.getLanguage());
                AppPreferences.setWelcomeText(this, data.getText(), data.getLanguage());

                downloadImage(data.getImages().get(0).getImageUrl(), "welcome_" + data.getLanguage() + ".jpg");

                AppPreferences.setWelcomeImage(this, data.getImages().get(0).getImageUrl(), data.getLanguage());
                AppPreferences.setWelcomeVideo(this, data.getVideoUrl(), data.getLanguage());
            }

            if (data.getType().equals("goodbye")) {
                AppPreferences.setGoodbyeTitle(this, data.getTitle(), data.getLanguage());
                AppPreferences.setGoodbyeText(this, data.getText(), data.getLanguage());

                downloadImage(data.getImages().get(0).getImageUrl(), "goodbye_" + data.getLanguage() + ".jpg");

                AppPreferences.setGoodbyeImage(this, data.getImages().get(0).getImageUrl(), data.getLanguage());
                AppPreferences.setGoodbyeVideo(this, data.getVideoUrl(), data.getLanguage());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        invalidateOptionsMenu(); //to update menu item states

        /* the following code is for api level 26 and up */
        boolean weatherSubscriptionChanged = false;
        boolean beaconSubscriptionChanged = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel channel = notificationManager.getNotificationChannel("Weather");
                if (channel != null) {
                    weatherSubscriptionChanged = AppPreferences.isSubscribedToWeather(this) ^ (notificationManager.areNotificationsEnabled() && channel.getImportance() != NotificationManager.IMPORTANCE_NONE);
                    AppPreferences.setSubscribedToWeather(this, notificationManager.areNotificationsEnabled() && channel.getImportance() != NotificationManager.IMPORTANCE_NONE);
                }
                channel = notificationManager.getNotificationChannel("Beacon");
                if (channel != null) {
                    beaconSubscriptionChanged = AppPreferences.isSubscribedToBeacons(this) ^ (notificationManager.areNotificationsEnabled() && channel.getImportance() != NotificationManager.IMPORTANCE_NONE);
                    AppPreferences.setSubscribedToBeacons(this, notificationManager.areNotificationsEnabled() && channel.getImportance() != NotificationManager.IMPORTANCE_NONE);
                }
            }
        }
        if (!AppPreferences.getLanguageId(this).equals(AppUtils.getAppLanguage()) || weatherSubscriptionChanged || beaconSubscriptionChanged) {
            AppUtils.updateNotificationSubscriptions(this);
        }

        // Resetting the toolbar covers titles and colours changed by other activities while this
        // one was hidden.
        if (currentFragment != null) {
            currentFragment.resetToolbar();
            currentFragment.updateToolbar();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        reportLocation();
        startLocationService();

        handleNotificationExtras();

        if (AppPreferences.isBeaconScanning(this) && AppPreferences.isSubscribedToBeacons(this)) {
            startBeaconServiceIfEnabled();
        }

        reportLocation();
        startLocationService();
    }

    /**
     * Declines a shared trip list. On success it posts TripIdEvent with the id, without syncing;
     * failures show the same dialogs as acceptInvitation.
     */
    public void declineInvitation(String listId){
        TripplanerManager.getInstance().declineInvitation(listId, new OutcomeCallback() {
            @Override
            public void onSuccess() {
                MainThreadBus.getInstance().post(new TripIdEvent(listId));
            }

            @Override
            public void onError() {
                new AlertDialog.Builder(MainActivity.this)
                        .setMessage(getString(R.string.error))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }

            @Override
            public void onCancelled() {
                new AlertDialog.Builder(MainActivity.this)
                        .setMessage(getString(R.string.error_no_connection))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    /**
     * Runs asynchronously: the method returns at once while ImageDownloadTask copies the file off
     * the UI thread.
     */
    public void downloadImage(String imageUrl, String filename) {
        new ImageDownloadTask().execute(imageUrl, filename);
    }

    /**
     * The first parameter is the image URL and the second is the target file name in app-private
     * storage. MODE_PRIVATE replaces any earlier file with that name.
     */
    private class ImageDownloadTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                FileOutputStream output = openFileOutput(params[1], MODE_PRIVATE);
                // Copies the stream in 1024-byte chunks until read returns -1 at end of stream.
                byte data[] = new byte[1024];
                int bytesRead;
                while ((bytesRead = input.read(data)) != -1)
                    output.write(data, 0, bytesRead);
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
            }
            catch (Exception e) {
                // Any failure, from a malformed URL to a network or write error, is only logged
                // and the task returns null.
                Log.e("Error: ", e.getMessage());
            }
            return null;
        }
    }
}
