/*
 * Shows a full-screen Google map in one of two modes chosen by the launching intent: a GPX track
 * drawn as a polyline and framed by its bounding box, or a single marker at a latitude and
 * longitude. The two static factories build those intents. onCreate reads the extras into track or
 * location and requests the map, and onMapReady registers the load and click callbacks, so drawing
 * happens only in onMapLoaded. A popup opened from the map-type button switches the map type; a
 * tap on the map or a second tap on the button closes it.
 */
package com.zallefen.android.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.zallefen.android.R;
import com.zallefen.android.prefs.AppUtils;
import com.zallefen.android.models.GpxTrack;

public class MapsActivity extends BaseIDMActivity implements OnMapReadyCallback, GoogleMap.OnMapLoadedCallback, GoogleMap.OnMapClickListener {

    /**
     * Track mode: onCreate reads the track back with getSerializableExtra under the same ArgTrack
     * key, and the presence of that key alone selects track mode. The toolbar color goes along for
     * onResume.
     */
    public static Intent newTrackIntent(BaseIDMActivity activity, GpxTrack track) {
        Intent intent = new Intent(activity, MapsActivity.class);
        intent.putExtra("ArgTrack", track);
        intent.putExtra("ARG_SHADOW_BG_COLOR", activity.getToolbarColor());
        return intent;
    }

    /**
     * Location mode: the coordinates travel as boxed Float values and are read back with
     * getFloatExtra, where a missing coordinate falls back to 0.
     */
    public static Intent newLocationIntent(BaseIDMActivity activity, String markerText, Float latitude, Float longitude) {
        Intent intent = new Intent(activity, MapsActivity.class);
        intent.putExtra("ArgTitle", markerText);
        intent.putExtra("ArgLatitude", latitude);
        intent.putExtra("ArgLongitude", longitude);
        intent.putExtra("ARG_SHADOW_BG_COLOR", activity.getToolbarColor());
        return intent;
    }

    /**
     * Null until onMapReady runs.
     */
    private GoogleMap map;
    /**
     * onCreate sets exactly one of track and location, and onMapLoaded uses a non-null track to
     * pick what to draw.
     */
    private GpxTrack track;
    private LatLng location;
    /**
     * A new popup is built on each open of the map-type menu; the field is kept so a second button
     * tap or a map tap can dismiss it.
     */
    private PopupWindow mapTypePopup;
    private int shadowBgColor;
    @BindView(R.id.frame_map)
    protected FrameLayout frameMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        ButterKnife.bind(this);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // -1 when the launcher passed no color; onResume applies the value only when it is
        // positive.
        shadowBgColor = getIntent().getIntExtra("ARG_SHADOW_BG_COLOR", -1);

        //Check for arguments
        if (getIntent().hasExtra("ArgTrack")) {
            track = (GpxTrack) getIntent().getSerializableExtra("ArgTrack");
        } else {
            // Without ArgTrack the coordinates default to 0, so an intent with no extras puts the
            // marker at latitude 0, longitude 0.
            float longitude = getIntent().getFloatExtra("ArgLongitude", 0);
            float latitude = getIntent().getFloatExtra("ArgLatitude", 0);
            location = new LatLng(latitude, longitude);
        }
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Map callbacks are registered only here, so drawing waits until the map is ready and then
        // for onMapLoaded.
        map = googleMap;
        // clear() removes any markers or lines already on the map, so drawing starts from an empty
        // map.
        map.clear();
        map.getUiSettings().setMapToolbarEnabled(true);
        map.getUiSettings().setCompassEnabled(true);
        map.setOnMapClickListener(this);
        map.setOnMapLoadedCallback(this);
    }

    @Override
    public void onMapLoaded() {
        // A non-null track selects the polyline path; otherwise the location set in onCreate gets
        // a marker.
        if (track != null) {
            drawTrack();
        } else {
            showMarker();
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A map tap only closes an open map-type popup and does nothing else.
        if (mapTypePopup != null && mapTypePopup.isShowing()) {
            mapTypePopup.dismiss();
        }
    }

    private void drawTrack() {
        // Opaque blue line, 5 pixels wide, through every track point in list order.
        PolylineOptions line = new PolylineOptions();
        line.color(Color.parseColor("#FF0000FF"));
        line.width(5);

        for (GpxTrack.GpxPoint p : track.getPoints()) {
            line.add(new LatLng(p.getLatitude(), p.getLongitude()));
        }

        map.addPolyline(line);

        // bounding box of all track points
        Double east = null;
        Double north = null;
        Double west = null;
        Double south = null;

        // has_track stays false when the track has no points; the four bounds then stay null and
        // the camera is not moved.
        boolean has_track = false;

        // The first point seeds all four bounds and each later point widens them: for points
        // (47.1, 8.2) and (46.9, 8.5) the loop ends with north 47.1, south 46.9, east 8.5, west
        // 8.2.
        for (LatLng ll : line.getPoints()) {
            has_track = true;

            if(null != north){
                north = Math.max(ll.latitude, north);
            } else {
                north = ll.latitude;
            }
            if(null != east){
                east = Math.max(ll.longitude, east);
            } else {
                east = ll.longitude;
            }

            if(null != south){
                south = Math.min(ll.latitude, south);
            } else {
                south = ll.latitude;
            }
            if(null != west){
                west = Math.min(ll.longitude, west);
            } else {
                west = ll.longitude;
            }
        }

        if(has_track) {
            // Including only the north-east and south-west corners is enough for the built bounds
            // to cover every point.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(new LatLng(north, east));
            builder.include(new LatLng(south, west));

            // 48 px of padding keeps the outermost points away from the map edge. The bounds-based
            // update needs the map laid out, so it is called only from the onMapLoaded callback.
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 48));
        }
    }

    private void showMarker() {
        // A null or empty ArgTitle gives a marker without a title.
        String markerTitle = getIntent().getStringExtra("ArgTitle");
        if (markerTitle != null && !markerTitle.isEmpty()) {
            map.addMarker(new MarkerOptions()
                    .position(location)
                    .title(markerTitle));
        } else {
            map.addMarker(new MarkerOptions()
                    .position(location));
        }
        // The single marker is centered at zoom level 13 whether or not it has a title.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 13.0f));
    }

    @OnClick(R.id.mapType)
    public void onMapTypeClicked() {
        // A tap on the button while the popup is open only closes it, so the button acts as a
        // toggle.
        if (mapTypePopup != null && mapTypePopup.isShowing()) {
            mapTypePopup.dismiss();
            return;
        }

        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.map_type_popup, null);

        // create the popup window
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mapTypePopup = new PopupWindow(popupView, width, height);
        // setElevation exists only from API 21, so older devices get a flat popup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mapTypePopup.setElevation(5.0f);
        }

        // Each of the five buttons sets its map type and closes the popup; the listeners read the
        // mapTypePopup field at click time, which then holds this popup.
        ImageButton mapTypeNormal = popupView.findViewById(R.id.type_normal);
        mapTypeNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                mapTypePopup.dismiss();
            }
        });
        ImageButton mapTypeSatellite = popupView.findViewById(R.id.type_satellite);
        mapTypeSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                mapTypePopup.dismiss();
            }
        });
        ImageButton mapTypeHybrid = popupView.findViewById(R.id.type_hybrid);
        mapTypeHybrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                mapTypePopup.dismiss();
            }
        });
        ImageButton mapTypeTerrain = popupView.findViewById(R.id.type_terrain);
        mapTypeTerrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                mapTypePopup.dismiss();
            }
        });
        ImageButton mapTypeNone = popupView.findViewById(R.id.type_none);
        mapTypeNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapType(GoogleMap.MAP_TYPE_NONE);
                mapTypePopup.dismiss();
            }
        });

        // The 8 and 115 values pass through AppUtils.dpToPx and, with TOP | END gravity, are
        // measured from the top and end edges of frameMap's window.
        int mapTypeXPos = AppUtils.dpToPx(getResources(), 8);
        int mapTypeYPos = AppUtils.dpToPx(getResources(), 115);
        mapTypePopup.showAtLocation(frameMap, Gravity.TOP | Gravity.END, mapTypeXPos, mapTypeYPos);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes this screen rather than navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only positive values are applied, so the -1 default from a missing extra is skipped.
        if(shadowBgColor > 0)
            setToolbarShadowColor(shadowBgColor);

        trackScreen("ActivityMapFull", "MapsActivity");
    }
}
