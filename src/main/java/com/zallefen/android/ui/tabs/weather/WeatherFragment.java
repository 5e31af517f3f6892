/*
 * Loads a WeatherData report through a Retrofit call and shows it in a ViewFlipper. Child 0 of the
 * flipper holds the report, child 1 is shown while a request runs, and child 2 is the error page
 * with a retry button. onResume and the retry button call loadWeather, which enqueues the request
 * with this fragment as the callback. onResponse stores the body in weather, and populateWeather
 * spreads it over the date header, the mountain pager, the day forecast slots, the condition texts
 * and the city tiles. Every show method and the pager adapter read the shared weather field, so
 * they may run only after a successful response.
 */
package com.zallefen.android.ui.tabs.weather;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.zallefen.android.App;
import com.zallefen.android.R;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.prefs.AppUtils;
import com.zallefen.android.models.Condition;
import com.zallefen.android.models.Forecast;
import com.zallefen.android.models.MountainWeather;
import com.zallefen.android.models.StationData;
import com.zallefen.android.models.WeatherData;
import com.zallefen.android.services.ApiProvider;
import com.zallefen.android.ui.BaseFragment;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.widget.HeightWrappingViewPager;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeatherFragment extends BaseFragment implements Callback<WeatherData> {

    /**
     * These views are looked up in onViewCreated. setupNotifications, loadWeather and the show
     * methods expect them to be set.
     */
    private ViewFlipper viewFlipper;
    private HeightWrappingViewPager mountainPager;
    private TabLayout mountainTabs;
    private TextView dateText;
    private ConstraintLayout notificationsLayout;
    private TextView notificationTitle;
    private SwitchCompat notificationSwitch;
    private View notificationOverlay;

    /**
     * Replaced on each successful response, so the pager builds its pages from the current report.
     */
    private MountainPagerAdapter pagerAdapter;
    /**
     * The last report that loaded successfully. It stays null until the first good response.
     */
    private WeatherData weather;
    private Call<WeatherData> weatherCall;
    /**
     * Number of mountain weather days in the last report. The adapter reads it and shows at most
     * two pages.
     */
    private int mountainDayCount = 1;

    public static WeatherFragment newInstance() {
        Bundle args = new Bundle();
        WeatherFragment fragment = new WeatherFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * On Android 8 and later the switch mirrors the system state. It is on only when app
     * notifications are enabled and the importance of the "Weather" channel is not NONE, so that
     * channel must already exist. There a visible overlay takes the taps and opens the app's
     * notification settings. Because onResume calls this again, the switch is re-read after the
     * user returns. Older versions hide the overlay and store the choice as a boolean preference.
     */
    private void setupNotifications() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = notificationManager.getNotificationChannel("Weather");
            notificationSwitch.setChecked(notificationManager.areNotificationsEnabled() && (channel.getImportance() != NotificationManager.IMPORTANCE_NONE));
            notificationSwitch.setClickable(true);
            notificationOverlay.setVisibility(View.VISIBLE);
            notificationOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());
                    startActivity(intent);
                }
            });
        } else {
            notificationOverlay.setVisibility(View.GONE);
            SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
            notificationSwitch.setChecked(appSharedPrefs.getBoolean("preferences_show_weather_message", false));
            notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    final SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                    final SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
                    prefsEditor.putBoolean("preferences_show_weather_message", isChecked);
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, then the subscriptions are refreshed.
                    prefsEditor.apply();
                    refreshNotificationState();
                }
            });
        }
    }

    /**
     * Only station ids 1 to 6 have a tile; the id must be one of these map keys, or unboxing the
     * lookup fails. A station is skipped unless its date string starts with the first ten
     * characters of dayDate, so only stations for the report's own day are shown. dayDate needs at
     * least ten characters.
     */
    private void showCityWeather(String dayDate) {
        HashMap<Integer, Integer> cities = new HashMap<>();
        cities.put(1, R.id.city_schlanders);
        cities.put(2, R.id.city_meran);
        cities.put(3, R.id.city_bozen);
        cities.put(4, R.id.city_sterzing);
        cities.put(5, R.id.city_brixen);
        cities.put(6, R.id.city_bruneck);

        for (StationData statData : weather.getStationData()) {

            if (!statData.getDate().startsWith(dayDate.substring(0, 10))) {
                continue;
            }

            View city = viewFlipper.findViewById(cities.get(statData.getId()));
            ((TextView) city.findViewById(R.id.txtCityName)).setText(statData.getCityName());

            // The image is resolved by the same "weather_code_" naming used for the forecast and
            // mountain views.
            ImageView imgWeatherType = city.findViewById(R.id.imgCityWeather);
            int resImgId = getResources().getIdentifier("weather_code_" + statData.getWeatherCode(), "drawable", getActivity().getPackageName());
            imgWeatherType.setImageResource(resImgId);

            ((TextView) city.findViewById(R.id.txtCityMax)).setText(statData.getMaxTemp() + " \u00B0C");
            ((TextView) city.findViewById(R.id.txtCityMin)).setText(statData.getMinTemp() + " \u00B0C");
        }
    }

    /**
     * The loop fills one panel per condition in order, with the headings today, tomorrow and
     * forecast, and makes each panel visible. After the loop, the third panel is always rewritten
     * with the evolution title and text, whatever the loop put there. With fewer than three
     * conditions, only this block fills the third panel, and it does not change its visibility.
     */
    private void showConditions() {
        int[] layouts = {R.id.condition1, R.id.condition2, R.id.condition3};
        int[] titles = {R.string.weather_today, R.string.weather_tomorrow, R.string.weather_forecast};
        Iterator<Condition> iterator = weather.getConditions().iterator();
        int i = 0;
        while (iterator.hasNext()) {
            Condition condition = iterator.next();
            View view = viewFlipper.findViewById(layouts[i]);
            view.setVisibility(View.VISIBLE);

            TextView txtTitle = view.findViewById(R.id.txtConditionTitle);
            txtTitle.setText(getString(titles[i]));

            // The title is wrapped in bold tags, so title T and description D become <b>T</b> D,
            // which Html.fromHtml renders with T in bold.
            String text = "<b>" + condition.getTitle() + "</b> " + condition.getWeatherdesc();
            Spannable htmlSpanned = new SpannableString(Html.fromHtml(text));
            TextView textView = view.findViewById(R.id.txtConditionText);
            textView.setText(htmlSpanned, TextView.BufferType.SPANNABLE);

            i += 1;
        }
        View view = viewFlipper.findViewById(layouts[2]);

        TextView txtTitle = view.findViewById(R.id.txtConditionTitle);
        txtTitle.setText(getString(titles[2]));

        String text = "<b>" + weather.getEvolutionTitle() + "</b> " + weather.getEvolution();
        Spannable htmlSpanned = new SpannableString(Html.fromHtml(text));
        TextView textView = view.findViewById(R.id.txtConditionText);
        textView.setText(htmlSpanned, TextView.BufferType.SPANNABLE);

    }

    /**
     * Fills the header with the Today label and the report date, and sets the mountain tabs and
     * adapter. It then picks one of the two forecast layouts and finally fills the conditions and
     * cities. It reads only the weather field.
     */
    private void populateWeather() {
        DateFormat dateFormatter = new SimpleDateFormat(getString(R.string.weather_full_date), App.getLanguageLocale());
        String dateString = dateFormatter.format(weather.getDate());
        dateText.setText(getString(R.string.today) + ", " + dateString);

        // This must be set before the adapter below is created, because getCount and getItem read
        // it.
        mountainDayCount = weather.getMountainWeather().size();
        if (mountainDayCount < 2) {
            // With fewer than two days the tabs are hidden. Reflection first sets TabLayout's
            // private mTabBackgroundResId to a divider drawable. If the field is missing or not
            // accessible, the stack trace is printed and the tabs are hidden anyway.
            try {
                Field f = mountainTabs.getClass().getDeclaredField("mTabBackgroundResId");
                f.setAccessible(true);
                f.set(mountainTabs, R.drawable.divider_spacing);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            mountainTabs.setVisibility(View.GONE);
        } else {
            mountainTabs.setVisibility(View.VISIBLE);
        }

        pagerAdapter = new MountainPagerAdapter(getChildFragmentManager());
        mountainPager.setAdapter(pagerAdapter);
        // With fewer than two conditions, the forecast entries fill day1 to day4 in order.
        // Otherwise the entries start at day2, and day1 gets the station with id 3.
        if (weather.getConditions().size() < 2) {
            showDailyForecast();
        } else {
            showRotatedForecast();
        }

        showConditions();
        showCityWeather(weather.getStringDate());
    }

    /**
     * Forecast entries fill day1, day2 and onward in list order. Each slot's title is the full
     * weekday name from pattern EEEE in the app locale. Slots with no entry are left unchanged.
     */
    private void showDailyForecast() {

        int[] layouts = {R.id.day1, R.id.day2, R.id.day3, R.id.day4};
        SimpleDateFormat dateFormatter = new SimpleDateFormat("EEEE", App.getLanguageLocale());

        Iterator<Forecast> iterator = weather.getForecast().iterator();
        int index = 0;


        while (iterator.hasNext()) {
            Forecast forecast = iterator.next();
            View view = viewFlipper.findViewById(layouts[index]);

            TextView txtTitle = view.findViewById(R.id.txtDayTitle);
            txtTitle.setText(dateFormatter.format(forecast.getDate()));

            ImageView imgWeatherType = view.findViewById(R.id.imgDayWeather);
            int resImgId = getResources().getIdentifier("weather_code_" + forecast.getWeathercode(), "drawable", getActivity().getPackageName());
            imgWeatherType.setImageResource(resImgId);

            ((TextView) view.findViewById(R.id.txtDayMax)).setText(forecast.getTempMaxmax() + " \u00B0C");
            ((TextView) view.findViewById(R.id.txtDayMin)).setText(forecast.getTempMinmin() + " \u00B0C");

            index += 1;
        }

    }

    /**
     * This works like showDailyForecast but shifted by one slot, so three entries land in day2,
     * day3 and day4. Afterwards day1 shows the date, weather code and temperatures of the station
     * with id 3, replacing a fourth forecast if there was one.
     */
    private void showRotatedForecast() {

        int[] layouts = {R.id.day2, R.id.day3, R.id.day4, R.id.day1};
        SimpleDateFormat dateFormatter = new SimpleDateFormat("EEEE", App.getLanguageLocale());

        Iterator<Forecast> iterator = weather.getForecast().iterator();
        int index = 0;


        while (iterator.hasNext()) {
            Forecast forecast = iterator.next();
            View view = viewFlipper.findViewById(layouts[index]);

            TextView txtTitle = view.findViewById(R.id.txtDayTitle);
            txtTitle.setText(dateFormatter.format(forecast.getDate()));

            ImageView imgWeatherType = view.findViewById(R.id.imgDayWeather);
            int resImgId = getResources().getIdentifier("weather_code_" + forecast.getWeathercode(), "drawable", getActivity().getPackageName());
            imgWeatherType.setImageResource(resImgId);

            ((TextView) view.findViewById(R.id.txtDayMax)).setText(forecast.getTempMaxmax() + " \u00B0C");
            ((TextView) view.findViewById(R.id.txtDayMin)).setText(forecast.getTempMinmin() + " \u00B0C");

            index += 1;
        }

        // layouts[3] is day1. Each station with id 3 writes into it, so if several match, the last
        // one wins.
        View view = viewFlipper.findViewById(layouts[3]);
        Iterator<StationData> stationIterator = weather.getStationData().iterator();

        while (stationIterator.hasNext()) {
            StationData station = stationIterator.next();

            if (station.getId() == 3) { // Bozen
                TextView txtTitle = view.findViewById(R.id.txtDayTitle);
                txtTitle.setText(dateFormatter.format(station.getDateFormattet()));

                ImageView imgWeatherType = view.findViewById(R.id.imgDayWeather);
                int resImgId = getResources().getIdentifier("weather_code_" + station.getWeatherCode(), "drawable", getActivity().getPackageName());
                imgWeatherType.setImageResource(resImgId);

                ((TextView) view.findViewById(R.id.txtDayMax)).setText(station.getMaxTemp() + " \u00B0C");
                ((TextView) view.findViewById(R.id.txtDayMin)).setText(station.getMinTemp() + " \u00B0C");

            }
        }

    }

    /**
     * Runs the subscription update on AsyncTask's shared background executor, so the main thread
     * is not blocked. getContext is called on that thread when the task runs.
     */
    private void refreshNotificationState() {
        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {
                AppUtils.updateNotificationSubscriptions(getContext());
            }
        });
    }

    /**
     * Only a change in width or height counts. A layout pass with the same size does nothing, and
     * there must be at least one mountain day.
     */
    private void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // request relayout of the mountain weather
        if (mountainPager != null && weather != null && weather.getMountainWeather().size() > 0
                && (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop)) {
            mountainPager.requestLayout();
            mountainPager.invalidate();
        }
    }

    /**
     * Child 1 stays on screen until a callback switches the flipper. Without a stored token, the
     * header value sent is the literal text "null"; otherwise it is "Bearer " plus the token.
     */
    private void loadWeather() {
        viewFlipper.setDisplayedChild(1);

        String auth = "null";
        if (AppPreferences.getToken(getContext()) != null) {
            auth = "Bearer " + AppPreferences.getToken(getContext());
        }

        weatherCall = ApiProvider.getApi().getWeather(auth, App.getLanguageCode());
        // The fragment is its own callback. A new call replaces the field, so only the latest call
        // can be cancelled, and onResponse drops the answers of the earlier ones.
        weatherCall.enqueue(this);
    }

    /**
     * Public entry point that reloads the same way the retry button does.
     */
    public void refresh() {
        loadWeather();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather, container, false);
        // Views used in this class are looked up by id in onViewCreated.
        ButterKnife.bind(this, view);

        // Passes the new and old bounds of the root view to onLayoutChanged.
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> WeatherFragment.this.onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
        return view;
    }

    @Override
    public void onDestroy() {
        if (weatherCall != null) {
            // Cancelling makes Retrofit call onFailure, where the isCanceled check keeps the error
            // page from being shown.
            weatherCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onFailure(Call<WeatherData> call, Throwable t) {
        if (weatherCall.isCanceled()) {
            return;
        }

        // Network and parsing failures end here: the trace is printed and the error page is shown.
        t.printStackTrace();
        viewFlipper.setDisplayedChild(2);
    }

    @Override
    public void onResponse(Call<WeatherData> call, Response<WeatherData> response) {
        // An earlier call's answer may arrive after the fragment is gone; the latest call's is
        // dropped by the cancel in onDestroy.
        if (call != weatherCall) {
            return;
        }
        // An unsuccessful or empty response shows the error page with its retry button.
        if (!response.isSuccessful() || response.body() == null) {
            viewFlipper.setDisplayedChild(2);
            return;
        }

        // This must be assigned before populateWeather runs, because populateWeather reads only
        // this field.
        weather = response.body();
        populateWeather();

        // The content page is shown only after every view has been filled.
        viewFlipper.setDisplayedChild(0);
    }

    @Override
    public void onResume() {
        // This runs on every return to the fragment, including from the notification settings
        // screen, so the switch, the subscriptions and the report are all refreshed. The host
        // activity must be a BaseIDMActivity for the cast below.
        super.onResume();
        setupNotifications();
        refreshNotificationState();
        loadWeather();
        ((BaseIDMActivity) getActivity()).trackScreen("Weather", "WeatherFragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewFlipper = view.findViewById(R.id.viewFlipper);

        mountainPager = view.findViewById(R.id.mountainViewPager);
        mountainTabs = view.findViewById(R.id.mountainTabs);
        // With autoRefresh true, the tabs follow the adapter that populateWeather sets later.
        mountainTabs.setupWithViewPager(mountainPager, true);

        dateText = view.findViewById(R.id.dateTitle);
        notificationsLayout = view.findViewById(R.id.notifications);
        notificationTitle = view.findViewById(R.id.titleNotification);
        notificationSwitch = view.findViewById(R.id.switchNotification);
        notificationOverlay = view.findViewById(R.id.switchNotificationOverlay);

        notificationTitle.setText(R.string.subscribe_weather);
        notificationsLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorOrange));

        // onViewCreated runs before onResume, so on first display setupNotifications runs twice.
        setupNotifications();

        view.findViewById(R.id.buttonRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWeather();
            }
        });
    }

    @Override
    public void updateToolbar() {
        // Sets the weather title, the orange tab color and the main menu.
        setToolbarTitle(getString(R.string.weather_title), false);
        setSelectedTab(R.color.colorOrange);
        setToolbarMenu(false, R.menu.main_menu, null);
    }

    /**
     * Builds at most two MountainWeatherFragment pages from weather through the child fragment
     * manager, so the pages belong to this fragment.
     */
    private class MountainPagerAdapter extends FragmentStatePagerAdapter {

        public MountainPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Only positions 0 (today) and 1 (tomorrow) are supported, so getCount shows at most two
         * pages even when more days arrive.
         */
        @Override
        public MountainWeatherFragment getItem(int position) {
            MountainWeather mountainWeather;
            String title;
            switch (position) {
                case 0:
                    // Position 0 needs at least one mountain day. With an empty list getCount
                    // returns 0, so the pager does not request this page.
                    mountainWeather = weather.getMountainWeather().get(0);
                    title = getString(R.string.today);
                    break;
                case 1:
                    if (mountainDayCount > 1) {
                        mountainWeather = weather.getMountainWeather().get(1);
                        title = getString(R.string.tomorrow);
                    } else {
                        // getCount returns 1 when there is only one day, so the pager does not
                        // request position 1 in that case.
                        return null;
                    }
                    break;
                default:
                    return null;
            }

            return MountainWeatherFragment.newInstance(mountainWeather, title);
        }

        @Override
        public int getCount() {
            // For example, one day gives one page, and two or more days give two pages.
            return Math.min(mountainDayCount, 2);
        }
    }

}
