/*
 * Shows activity points of interest on a map and opens a detail screen when one is tapped.
 * newInstance turns null or zero filters into the string "null" once, so loadPois can pass the
 * fields straight to the request. loadPois builds the same date range as the list and enqueues the
 * request with this fragment as the callback. The base map fragment drives loading and marker
 * display through the overridden colour, marker and result-text hooks.
 */
package com.zallefen.android.ui.tabs.activities;

import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.zallefen.android.R;
import com.zallefen.android.models.MapPoi;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.services.ApiProvider;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.ui.DetailsFragment;
import com.zallefen.android.ui.map.BaseMapFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Callback;

public class ActivitiesMapFragment extends BaseMapFragment {

  private String category;
  private String subCategory;
  private String location;
  private String radius;
  private long dateFrom = 0;
  private long dateTo = 0;
  private LatLng coordinates = null;

  public static ActivitiesMapFragment newInstance(String category, String subCategory, String location, int radius, LatLng coordinates, long dateFrom, long dateTo) {
    ActivitiesMapFragment f = new ActivitiesMapFragment();
    // Normalised here, so the null checks in loadPois always see non-null strings.
    f.category = category == null ? "null" : category;
    f.subCategory = subCategory == null ? "null" : subCategory;
    f.location = location == null ? "null" : location;
    // A zero radius becomes "null"; any other value becomes its decimal text, for example 5
    // becomes "5".
    f.radius = radius == 0 ? "null" : String.valueOf(radius);
    f.coordinates = coordinates;
    f.dateFrom = dateFrom;
    f.dateTo = dateTo;
    // The same values also go into the arguments, which onCreate reads back, so a recreated
    // fragment asks for the same filters.
    Bundle args = new Bundle();
    args.putString("ArgCategory", f.category);
    args.putString("ArgSubCategory", f.subCategory);
    args.putString("ArgLocation", f.location);
    args.putString("ArgRadius", f.radius);
    args.putLong("ArgDateFrom", dateFrom);
    args.putLong("ArgDateTo", dateTo);
    if (coordinates != null) {
      args.putDouble("ArgLat", coordinates.latitude);
      args.putDouble("ArgLon", coordinates.longitude);
    }
    f.setArguments(args);
    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    category = getArguments().getString("ArgCategory");
    subCategory = getArguments().getString("ArgSubCategory");
    location = getArguments().getString("ArgLocation");
    radius = getArguments().getString("ArgRadius");
    dateFrom = getArguments().getLong("ArgDateFrom", 0);
    dateTo = getArguments().getLong("ArgDateTo", 0);
    if (getArguments().containsKey("ArgLat")) {
      coordinates = new LatLng(getArguments().getDouble("ArgLat"), getArguments().getDouble("ArgLon"));
    }
  }

  @Override
  public void updateToolbar() {
  }

  @Override
  protected int getMarkerColor() {
    return ContextCompat.getColor(getContext(), R.color.colorActivities);
  }

  @Override
  protected void onPoiSelected(MapPoi poi) {
    // Nothing happens until createMapFragment has supplied a fragment manager.
    if (fragmentManager != null) {
      fragmentManager.beginTransaction()
          .replace(R.id.container, DetailsFragment.newInstanceFromMapPoi(poi, ((BaseIDMActivity) getActivity()).getToolbarColor()))
          .addToBackStack(this.getClass().getName()).commit();
    }
  }

  @Override
  protected void loadPois(Callback<List<MapPoi>> callback) {
    String latitude = "null";
    String longitude = "null";

    // Only explicit coordinates are sent; unlike the list, the device location is not used as a
    // fallback.
    if (coordinates != null) {
      latitude = String.valueOf(coordinates.latitude);
      longitude = String.valueOf(coordinates.longitude);
    }


    String dateFromFilter = "null";
    String dateToFilter = "null";
    // Same rule as the list: a start date of 0 means from today with an open end; otherwise both
    // dates are formatted yyyy-MM-dd.
    if (category != null && category.equals("MobileType-256")) {
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
      if (dateFrom == 0) {
        dateFromFilter = dateFormat.format(Calendar.getInstance().getTime());
      } else {
        dateFromFilter = dateFormat.format(dateFrom);
        dateToFilter = dateFormat.format(dateTo);
      }
    }
    String authorization = AppPreferences.getToken(getContext()) != null ? "Bearer " + AppPreferences.getToken(getContext()) : "null";

    // The language comes from the device locale. The fixed "null" and "true" arguments are sent
    // unchanged on every call.
    ApiProvider.getApi().getActivitiesForMap(authorization, Locale.getDefault().getLanguage(), category, location, subCategory, "null", "null", "null", "null", "null", "null",
        dateFromFilter,
        dateToFilter,
        "true",
        "null",
        latitude,
        longitude,
        radius)
        .enqueue(this);
  }

  @Override
  protected int getPinIconRes() {
    // Returns a mipmap resource id, which serves as the cluster pin.
    return R.mipmap.pin_activities;
  }

  @Override
  protected String getResultsText(int count) {
    try {
      // getString throws IllegalStateException when the fragment is not attached to a context, and
      // an empty text is returned instead.
      return String.format(getString(R.string.activities_item_count), count);
    } catch (IllegalStateException ise) {
      return "";
    }
  }


}
