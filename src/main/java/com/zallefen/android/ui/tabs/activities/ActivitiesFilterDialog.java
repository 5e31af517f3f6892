/*
 * Shows a filter dialog in which the user picks a map location, an optional radius and an optional
 * date range, and exposes those choices through getters. newInstance puts the initial values in
 * the arguments bundle, and onCreateDialog reads them back into fields, wires the switches, range
 * bar and date views, and asks the MapView for its map asynchronously. Once onMapReady runs, a
 * location can come from the last device fix, a map tap or a place-autocomplete pick, and each is
 * drawn through showLocation, which also draws the radius circle when the radius switch is on. The
 * fragment's lifecycle callbacks are forwarded to the MapView, the getters return zero or null for
 * filters that are switched off, and the listener passed to newInstance is called on dismissal.
 */
package com.zallefen.android.ui.tabs.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.appyvet.materialrangebar.RangeBar;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.maps.android.PolyUtil;
import com.zallefen.android.App;
import com.zallefen.android.R;
import com.zallefen.android.prefs.RegionOutline;
import com.zallefen.android.ui.BaseIDMActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class ActivitiesFilterDialog extends DialogFragment implements OnMapReadyCallback {

    private RangeBar rangeBar;
    private SwitchCompat radiusSwitch;
    private SwitchCompat dateRangeSwitch;
    private TextView fromDateView;
    private TextView toDateView;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Epoch milliseconds of the chosen dates; 0 means no date is set, and the whole class tests
     * for that value.
     */
    private long dateFromMillis;
    private long dateToMillis;
    /**
     * Radius in kilometres taken from the arguments; 0 means no radius filter. It maps to a range
     * bar index as radius / 5 - 1, so 20 km gives index 3.
     */
    private int radiusValue;
    private FusedLocationProviderClient locationClient;

    private GoogleMap googleMap;
    private MapView mapView;
    /**
     * Location passed in or taken from the first device fix; null means none yet, and
     * requestLocation only moves the map to the device fix while it is null.
     */
    private LatLng selectedLocation = null;
    /**
     * Marker last drawn by showLocation. getSelectedLocation reads its position, so a device fix
     * outside the outline (stored in selectedLocation but never marked) is not returned.
     */
    private Marker locationMarker;

    /**
     * Point-in-polygon test against the region outline with non-geodesic (rhumb-line) edges. Map
     * taps, place picks and device fixes are marked only when this returns true.
     */
    private boolean isInSouthTyrol(LatLng location) {
        return PolyUtil.containsLocation(location, RegionOutline.getOutline(), false);
    }

    /**
     * Touches on the transparent image stop the enclosing ScrollView from taking over gestures on
     * down and move, and allow it again on up. Down and move return false, so this listener leaves
     * those events unconsumed.
     */
    private void setupScrollTouch(View view) {
        ScrollView scrollView = view.findViewById(R.id.scrollview);
        ImageView transparentImg = view.findViewById(R.id.transparent_image);
        transparentImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        return false;
                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        return false;
                    default:
                        return true;
                }
            }
        });
    }

    /**
     * Latitude and longitude are stored only for a non-null location, so onCreateDialog can detect
     * a missing location from the missing keys. The dismiss listener is held in a field rather
     * than in the bundle.
     */
    public static ActivitiesFilterDialog newInstance(int radiusValue, LatLng selectedLocation, long dateFromMillis, long dateToMillis, DialogInterface.OnDismissListener dismissListener) {
        ActivitiesFilterDialog dialog = new ActivitiesFilterDialog();
        Bundle args = new Bundle();
        args.putInt("ArgRadius", radiusValue);
        args.putLong("ArgDateFrom", dateFromMillis);
        args.putLong("ArgDateTo", dateToMillis);
        if (selectedLocation != null) {
            args.putDouble("ArgLat", selectedLocation.latitude);
            args.putDouble("ArgLon", selectedLocation.longitude);
        }
        dialog.setArguments(args);
        dialog.dismissListener = dismissListener;
        return dialog;
    }

    /**
     * Moves the pins to the radius implied by radiusValue, or to index 3 (20 km) when there is
     * none. It then reloads the radius and dates from the arguments, redraws the date texts and
     * switches both filters off.
     */
    private void resetFilters(View v) {
        if (radiusValue > 0) {
            rangeBar.setRangePinsByIndices(0, ((radiusValue / 5) - 1));
        } else {
            rangeBar.setRangePinsByIndices(0, 3);
        }
        radiusValue = getArguments().getInt("ArgRadius", 0);
        dateFromMillis = getArguments().getLong("ArgDateFrom", 0);
        dateToMillis = getArguments().getLong("ArgDateTo", 0);
        setupDateViews();
        radiusSwitch.setChecked(false);
        dateRangeSwitch.setChecked(false);
    }

    /**
     * clear() removes every marker and circle on the map, so redrawing after a radius change also
     * removes the old circle.
     */
    private void showLocation(LatLng location) {
        googleMap.clear();
        locationMarker = googleMap.addMarker(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location)));
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(location));
        drawRadiusCircle(location);
    }

    /**
     * Save only dismisses. The chosen values stay in this dialog's fields and views and are read
     * through the getters.
     */
    private void setupButtons(View view) {
        Button save = (Button) view.findViewById(R.id.save_button);
        save.setOnClickListener(v -> dismiss());
        Button reset = (Button) view.findViewById(R.id.reset_button);
        reset.setOnClickListener(v -> resetFilters(v));
    }

    private void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(v -> dismiss());
    }

    /**
     * Each date text shows the stored date, or a default when it is 0: noon today for the start
     * and noon seven days later for the end. Both click handlers share one Calendar, so each
     * handler resets it with setTime before use. With no end date, the picker opens on today plus
     * 7 days.
     */
    private void setupDateViews() {
        final SimpleDateFormat format = new SimpleDateFormat(getString(R.string.details_full_date), App.getLanguageLocale());
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        fromDateView.setText(format.format(dateFromMillis > 0 ? new Date(dateFromMillis) : calendar.getTime()));
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        toDateView.setText(format.format(dateToMillis > 0 ? new Date(dateToMillis) : calendar.getTime()));
        fromDateView.setOnClickListener(v -> {
            calendar.setTime(dateFromMillis > 0 ? new Date(dateFromMillis) : new Date());
            showFromDatePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        });
        toDateView.setOnClickListener(v -> {
            if (dateToMillis > 0) {
                calendar.setTime(new Date(dateToMillis));
            } else {
                calendar.setTime(new Date());
                calendar.add(Calendar.DAY_OF_MONTH, 7);
            }
            showToDatePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        });
    }

    /**
     * Converts the pin index to metres as (index + 1) * 5000; index 3 gives 20000 m, the same 20
     * km that getRadiusKm reports.
     */
    private void drawRadiusCircle(LatLng center) {
        if (radiusSwitch.isChecked()) {
            googleMap.addCircle(new CircleOptions()
                    .center(center)
                    .radius((rangeBar.getRightIndex() + 1) * 5000) // Radius in meters
                    .fillColor(ContextCompat.getColor(getContext(), R.color.greenSemiTransparent))
                    .strokeWidth(4)
                    .strokeColor(ContextCompat.getColor(getContext(), R.color.colorActivities))
            );
        }
    }

    /**
     * Without the fine-location permission, it either shows a rationale dialog and then requests
     * the permission, or requests it directly, using code 434. onRequestPermissionsResult calls
     * back here once access is granted. With the permission, it turns on the my-location layer and
     * asks for the last known fix.
     */
    private void requestLocation() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                new AlertDialog.Builder(getContext())
                        .setTitle(getString(R.string.map_request_permission_location_title))
                        .setMessage(getString(R.string.map_request_permission_location_message))
                        .setPositiveButton(getString(R.string.map_request_permission_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        434);
                            }
                        }).create().show();
            } else {
                // No explanation needed, we can request the permission.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        434);
            }
        } else {
            googleMap.setMyLocationEnabled(true);
            Task<Location> t = locationClient.getLastLocation();
            t.addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // getLastLocation can deliver null, which is ignored. An existing choice is
                    // not overridden. A fix outside the outline only pans the camera, but it is
                    // still stored, so later calls leave it alone.
                    if (location != null && selectedLocation == null) {
                        LatLng myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                        if (isInSouthTyrol(myLocation)) {
                            showLocation(myLocation);
                        } else {
                            googleMap.animateCamera(CameraUpdateFactory.newLatLng(myLocation));
                        }
                        selectedLocation = myLocation;
                    }
                }
            });
        }
    }

    /**
     * Returns the start date only while the date switch is on, otherwise 0; dateFromMillis is also
     * zeroed whenever the switch is turned off.
     */
    public long getDateFromFilter() {
        if (dateRangeSwitch.isChecked()) {
            return dateFromMillis;
        } else {
            return 0;
        }
    }

    public long getDateToFilter() {
        if (dateRangeSwitch.isChecked()) {
            return dateToMillis;
        } else {
            return 0;
        }
    }

    /**
     * For example, right index 3 gives (3 + 1) * 5 = 20 km; with the switch off the result is 0
     * whatever the pins show.
     */
    public int getRadiusKm() {
        if (radiusSwitch.isChecked()) {
            return (rangeBar.getRightIndex() + 1) * 5;
        } else {
            return 0;
        }
    }

    /**
     * Reads the marker rather than selectedLocation, so only a location actually drawn on the map
     * is reported.
     */
    public LatLng getSelectedLocation() {
        if (locationMarker != null) {
            return locationMarker.getPosition();
        } else {
            return null;
        }
    }

    /**
     * Builds noon on the chosen day: set(year, month, day) leaves the hour fields already set to
     * 12 untouched. If the start now falls after the end (an unset end of 0 always counts), the
     * end becomes the start plus 7 days. format(long) works because DateFormat formats a Number as
     * epoch milliseconds.
     */
    public DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(year, monthOfYear, dayOfMonth);
            final SimpleDateFormat format = new SimpleDateFormat(getString(R.string.details_full_date), App.getLanguageLocale());
            fromDateView.setText(format.format(calendar.getTime()));
            dateFromMillis = calendar.getTimeInMillis();
            if (dateFromMillis > dateToMillis) {
                // Set dateto to one week later
                calendar.add(Calendar.DAY_OF_MONTH, 7);
                dateToMillis = calendar.getTimeInMillis();
                toDateView.setText(format.format(dateToMillis));
            }
        }
    };

    /**
     * Opens a platform date picker on the given date; the result arrives in fromDateListener.
     */
    public void showFromDatePicker(int year, int month, int day) {
        DatePickerDialog datePicker = new DatePickerDialog(getContext(), fromDateListener, year, month, day);
        datePicker.show();
    }

    /**
     * Sets zoom 11 and starts the location request before showing any location passed in. The
     * asynchronous fix then only moves the map when no location was passed in.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        this.googleMap.moveCamera(CameraUpdateFactory.zoomTo(11));
        requestLocation();
        if (selectedLocation != null) {
            showLocation(selectedLocation);
        }
        this.googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(final LatLng location) {
                if (isInSouthTyrol(location)) {
                    showLocation(location);
                }
            }
        });
        // Clearing selectedLocation lets requestLocation re-centre on the device fix. Returning
        // true consumes the click, so the map's default camera move does not also run.
        this.googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                selectedLocation = null;
                requestLocation();
                return true;
            }
        });
        // Places must be initialized with the API key before the autocomplete fragment can run.
        // The fragment is looked up in the activity's fragment manager, asks only for name and
        // coordinates (so getLatLng is filled), is limited to cities in country "it", and is
        // biased toward a fixed rectangle.
        if (getActivity() != null) {
            if (!Places.isInitialized()) {
                Places.initialize(getActivity().getApplicationContext(), getString(R.string.google_api_key));
            }

            AutocompleteSupportFragment autocompleteFragment = (AutocompleteSupportFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);
            if (autocompleteFragment != null) {
                autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.NAME, Place.Field.LAT_LNG));
                autocompleteFragment.setTypeFilter(TypeFilter.CITIES);
                autocompleteFragment.setCountry("it");
                autocompleteFragment.setLocationBias(RectangularBounds.newInstance(
                        new LatLng(46.218698, 10.372784),
                        new LatLng(47.092269, 12.41977)));
                autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
                    @Override
                    public void onError(Status status) {
                        Log.e("IDM", "An error occurred: " + status);
                    }

                    @Override
                    public void onPlaceSelected(Place place) {
                        // As with map taps, a picked place is drawn only when it lies inside the
                        // outline.
                        LatLng location = place.getLatLng();
                        if (isInSouthTyrol(location)) {
                            showLocation(location);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 434 matches the requests made in requestLocation. An empty result means the
            // request was cancelled. On denial without a chosen location, the map is centred on a
            // fixed point with a marker; a chosen location keeps its marker.
            case 434: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocation();
                } else if (selectedLocation == null) {
                    LatLng centerBZ = new LatLng(46.498263, 11.354723);
                    showLocation(centerBZ);
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    /**
     * Opens a platform date picker on the given date; the result arrives in toDateListener.
     */
    public void showToDatePicker(int year, int month, int day) {
        DatePickerDialog datePicker = new DatePickerDialog(getContext(), toDateListener, year, month, day);
        datePicker.show();
    }

    /**
     * Noon of the chosen day becomes the end date. If it falls before the start, the start is
     * moved to the same instant, giving a range of a single day.
     */
    public DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(year, monthOfYear, dayOfMonth);
            final SimpleDateFormat format = new SimpleDateFormat(getString(R.string.details_full_date), App.getLanguageLocale());
            toDateView.setText(format.format(calendar.getTime()));
            dateToMillis = calendar.getTimeInMillis();
            if (dateToMillis < dateFromMillis) {
                // Set datefrom same value of dateTo
                dateFromMillis = dateToMillis;
                fromDateView.setText(format.format(dateFromMillis));
            }
        }
    };

    /**
     * A MapView needs its host to forward every lifecycle call; this and the overrides below each
     * forward one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * The autocomplete fragment is held by the activity's fragment manager, not this dialog's, so
     * it is removed explicitly when the dialog goes away.
     */
    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }

        if (getActivity() != null) {
            AutocompleteSupportFragment autocompleteFragment = (AutocompleteSupportFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);
            if (autocompleteFragment != null) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(autocompleteFragment).commit();
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        ((BaseIDMActivity) getActivity()).trackScreen("MapFilter", "ActivitiesSettingsDialog");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    /**
     * Fields are loaded from the arguments before any listener or view uses them. The switch
     * listeners are attached before the initial setChecked calls, so restoring a start date runs
     * the date listener, which fills in a missing end date.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        @SuppressLint("InflateParams") final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_activities_settings, null, false);
        rangeBar = (RangeBar) view.findViewById(R.id.rangebar);
        radiusSwitch = (SwitchCompat) view.findViewById(R.id.switch1);
        dateRangeSwitch = (SwitchCompat) view.findViewById(R.id.switch2);
        final LinearLayout calendarLayout = view.findViewById(R.id.linearCalendars);
        radiusValue = getArguments().getInt("ArgRadius", 0);
        dateFromMillis = getArguments().getLong("ArgDateFrom", 0);
        dateToMillis = getArguments().getLong("ArgDateTo", 0);
        if (getArguments().containsKey("ArgLat") && getArguments().containsKey("ArgLat")) {
            selectedLocation = new LatLng(getArguments().getDouble("ArgLat", 0), getArguments().getDouble("ArgLon", 0));
        }

        dateRangeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the filter on fills any missing date with now and now plus 7 days.
                // Turning it off zeroes both, so the getters return 0 and the next activation
                // starts from fresh defaults.
                if (isChecked) {
                    calendarLayout.setVisibility(View.VISIBLE);
                    if (dateFromMillis == 0) {
                        final Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date());
                        dateFromMillis = calendar.getTimeInMillis();
                    }
                    if (dateToMillis == 0) {
                        final Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date());
                        calendar.add(Calendar.DAY_OF_MONTH, 7);
                        dateToMillis = calendar.getTimeInMillis();
                    }
                } else {
                    calendarLayout.setVisibility(View.GONE);
                    dateFromMillis = 0;
                    dateToMillis = 0;
                }
            }
        });

        radiusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Redrawing through showLocation adds or removes the circle to match the switch;
                // with no marker yet, there is nothing to redraw.
                if (locationMarker != null) {
                    showLocation(locationMarker.getPosition());
                }
            }
        });
        // Use the Builder class for convenient dialog construction
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.DialogThemeFilter)
                .setView(view).create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final int selectedTabColor = ContextCompat.getColor(getContext(), R.color.colorActivities);
                dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(selectedTabColor);
            }
        });

        setupToolbar(view);
        setupButtons(view);
        // The location client must exist before onMapReady, because requestLocation uses it.
        locationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        setupScrollTouch(view);


        fromDateView = view.findViewById(R.id.from);
        toDateView = view.findViewById(R.id.to);
        setupDateViews();

        // The radius switch is set while locationMarker is still null, so its listener does
        // nothing here.
        radiusSwitch.setChecked(radiusValue > 0);
        if (radiusValue > 0) {
            rangeBar.setRangePinsByIndices(0, ((radiusValue / 5) - 1));
        } else {
            rangeBar.setRangePinsByIndices(0, 3);
        }
        dateRangeSwitch.setChecked(dateFromMillis > 0);

        // This listener is attached only after the initial pins are placed, so placing them cannot
        // switch the radius on through it. Afterwards, any pin move redraws the circle and enables
        // the radius filter.
        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onTouchEnded(RangeBar rangeBar) {
            }

            @Override
            public void onTouchStarted(RangeBar rangeBar) {
            }

            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                if (locationMarker != null) {
                    showLocation(locationMarker.getPosition());
                }
                radiusSwitch.setChecked(true);
            }
        });

        mapView = (MapView) view.findViewById(R.id.map_view);
        // The MapView must receive onCreate before getMapAsync; onMapReady on this dialog receives
        // the map.
        mapView.onCreate(savedInstanceState);
        // Gets to GoogleMap from the MapView and does initialization stuff
        mapView.getMapAsync(this);
        View linearAutocomplete = view.findViewById(R.id.linearAutocomplete);
        linearAutocomplete.setVisibility(View.VISIBLE);

        // Make background transparent
        Drawable d = new ColorDrawable(Color.BLACK);
        // An alpha of 204 out of 255 makes the black background about 80% opaque.
        d.setAlpha(204);
        dialog.getWindow().setBackgroundDrawable(d);
        // Create the AlertDialog object and return it
        return dialog;
    }
}
