/*
 * Loads activity search results page by page into a list and appends each page to the adapter,
 * using Retrofit with this fragment as the callback. Filter values travel in the arguments Bundle
 * that newInstance writes, and onCreateView reads them back into fields, so loadData depends on
 * onCreateView having run first. loadData enqueues one request at a time. onResponse then stores
 * the paging counters and the seed, updates the toolbar count and switches the flipper. onFailure
 * shows the failure child. The pending call is cancelled in onDestroy.
 */
package com.zallefen.android.ui.tabs.activities;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.zallefen.android.App;
import com.zallefen.android.R;
import com.zallefen.android.models.PoiPreview;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.services.ApiProvider;
import com.zallefen.android.trips.LocationHolder;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.ui.listmap.RetryListFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitiesListFragment extends RetryListFragment implements Callback<PoiPreview.Collection> {

  private String category;
  private String subCategory;
  private String location;
  private int radius;
  /**
   * Epoch milliseconds; 0 means no date range was chosen.
   */
  private long dateFrom;
  private long dateTo;
  private LatLng coordinates = null;
  /**
   * Only the most recent request is kept, because each loadData overwrites it, so onDestroy can
   * cancel only that one.
   */
  private Call<PoiPreview.Collection> pendingCall;
  /**
   * Stays 0 until a non-empty page arrives; getResultCount reports it to the parent fragment.
   */
  private int totalResults = 0;

  /**
   * Starts at 0 and is replaced by the seed of every successful response, so each page request
   * after the first sends back the seed the server last returned.
   */
  private int seed = 0;

  @Override
  public int getResultCount() {
    return totalResults;
  }

  public static ActivitiesListFragment newInstance(String category, String subCategory, String location, int radius, LatLng coordinates, long dateFrom, long dateTo) {
    Bundle args = new Bundle();
    args.putString("ArgCategory", category);
    args.putString("ArgSubCategory", subCategory);
    args.putString("ArgLocation", location);
    args.putInt("ArgRadius", radius);
    args.putLong("ArgDateFrom", dateFrom);
    args.putLong("ArgDateTo", dateTo);
    // Latitude and longitude are written only for a non-null LatLng, so missing keys mean
    // coordinates stay null in onCreateView.
    if (coordinates != null) {
      args.putDouble("ArgLat", coordinates.latitude);
      args.putDouble("ArgLon", coordinates.longitude);
    }

    ActivitiesListFragment fragment = new ActivitiesListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = super.onCreateView(inflater, container, savedInstanceState);
    // The defaults of null and 0 match what newInstance stores for "no filter", so a missing key
    // and an unset filter behave the same way.
    category = getArguments().getString("ArgCategory", null);
    subCategory = getArguments().getString("ArgSubCategory", null);
    location = getArguments().getString("ArgLocation", null);
    radius = getArguments().getInt("ArgRadius", 0);
    dateFrom = getArguments().getLong("ArgDateFrom", 0);
    dateTo = getArguments().getLong("ArgDateTo", 0);
    if (getArguments().containsKey("ArgLat") && getArguments().containsKey("ArgLat")) {
      coordinates = new LatLng(getArguments().getDouble("ArgLat", 0), getArguments().getDouble("ArgLon", 0));
    }
    return v;
  }

  @Override
  public void onDestroy() {
    if (pendingCall != null) {
      pendingCall.cancel();
    }
    super.onDestroy();
  }

  @Override
  public void onFailure(Call<PoiPreview.Collection> call, Throwable t) {
    // A call cancelled in onDestroy also ends here, and returning early keeps a torn-down fragment
    // from switching its flipper.
    if (call.isCanceled()) {
      return;
    }
    t.printStackTrace();
    flipper.setDisplayedChild(2);
  }

  @Override
  public void onResponse(Call<PoiPreview.Collection> call, Response<PoiPreview.Collection> response) {
    // The flag is cleared before the success check, so even an unsuccessful response lets loadData
    // run again.
    loading = false;
    adapter.removeLoadingFooter();
    if (response.isSuccessful()) {
      // The total page count goes into pageCount and the server's page number into page.
      // For example, a first response reporting 3 pages and page 1 gives pageCount 3 and
      // page 1, so loadData can request pages 2 and 3.
      pageCount = response.body().getTotalPages();
      page = response.body().getCurrentPage();
      this.seed = response.body().getSeed();

      // A page with no items shows flipper child 3 and leaves totalResults and the toolbar count
      // unchanged.
      if (response.body().getItems() != null && response.body().getItems().size() > 0) {
        this.totalResults = response.body().getTotalResults();
        ((BaseIDMActivity) getActivity()).setSubToolbarTitle(String.format(getString(R.string.activities_item_count), totalResults));
        adapter.addAll(response.body().getItems());
        flipper.setDisplayedChild(1);
      } else {
        flipper.setDisplayedChild(3);
      }
    } else {
      // As in onFailure, the error child offers the retry, which starts again from page 1.
      flipper.setDisplayedChild(2);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    ((BaseIDMActivity) getActivity()).trackScreen("ActivitiesOfCategory", "ActivitiesListFragment");
  }

  @Override
  public void loadData() {
    // pageCount <= 0 is true only before the first successful response, so the first page is
    // always requested. After that, requests stop once page reaches the total page count,
    // and the loading flag blocks overlapping calls.
    if (!loading && (pageCount <= 0 || page < pageCount)) {
      // The counter is incremented before the request, so the first request asks for page 1.
      page++;
      loading = true;
      adapter.addLoadingFooter();
      String latitude = "null";
      String longitude = "null";

      // Explicit coordinates take priority, and only then does the adapter get a Location, built
      // from those coordinates.
      if (coordinates != null) {
        latitude = String.valueOf(coordinates.latitude);
        longitude = String.valueOf(coordinates.longitude);

        Location location = new Location("");
        location.setLatitude(coordinates.latitude);
        location.setLongitude(coordinates.longitude);

        adapter.setLocation(location);
      } else {
        // Without explicit coordinates the device position from LocationHolder is sent if one is
        // known; otherwise the literal string "null" is sent.
        LocationHolder locationHolder = LocationHolder.getInstance();
        latitude = locationHolder.getLocation() != null ? String.valueOf(locationHolder.getLocation().getLatitude()) : "null";
        longitude = locationHolder.getLocation() != null ? String.valueOf(locationHolder.getLocation().getLongitude()) : "null";
      }
      String dateFromFilter = "null";
      String dateToFilter = "null";
      // Date filters apply only to this one category. With no start date the range opens today,
      // formatted yyyy-MM-dd, and the end stays "null". Otherwise both stored millisecond values
      // are formatted.
      if (category != null && category.equals("MobileType-256")) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (dateFrom == 0) {
          dateFromFilter = dateFormat.format(Calendar.getInstance().getTime());
        } else {
          dateFromFilter = dateFormat.format(dateFrom);
          dateToFilter = dateFormat.format(dateTo);
        }
      }

      // Without a saved token the header value is the literal string "null", not a missing header.
      String authorization = AppPreferences.getToken(getContext()) != null ? "Bearer " + AppPreferences.getToken(getContext()) : "null";
      // Pages hold 24 items, and every absent filter is sent as the string "null".
      pendingCall = ApiProvider.getApi().getActivities(authorization, App.getLanguageCode(), page, 24,
          category == null ? "null" : category,
          location == null ? "null" : location,
          subCategory == null ? "null" : subCategory,
          dateFromFilter,
          dateToFilter,
          String.valueOf(latitude),
          String.valueOf(longitude),
          radius != 0 ? String.valueOf(radius) : "null",
          seed);
      pendingCall.enqueue(this);
    }
  }

}
