/*
 * Supplies the map half of a trip tab for one trip list. loadPois reads that list's previews from
 * TripManager and keeps only those that TripplanerManager has a detail for. It turns each into a
 * MapPoi with the preview's id, type, name and coordinates and the detail's address and region,
 * then hands the whole list to BaseMapFragment's callback in one call. Tapping a marker opens
 * DetailsActivity for that poi. Marker color, pin drawable and result-count text come from the
 * trip color, drawable and string resources.
 */
package com.zallefen.android.ui.tabs.trip;

import android.content.Intent;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.zallefen.android.R;
import com.zallefen.android.models.MapPoi;
import com.zallefen.android.models.MapPoiContactInfo;
import com.zallefen.android.models.PoiDetail;
import com.zallefen.android.models.PoiPreview;
import com.zallefen.android.trips.TripManager;
import com.zallefen.android.trips.TripplanerManager;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.ui.DetailsActivity;
import com.zallefen.android.ui.map.BaseMapFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Callback;
import retrofit2.Response;

public class TripMapFragment extends BaseMapFragment {

  /**
   * Set only through newInstance; loadPois replaces a null value with "".
   */
  private String listId;

  /**
   * @return A new instance of fragment TripMapFragment.
   */
  public static TripMapFragment newInstance(String listId) {
    final TripMapFragment fragment = new TripMapFragment();
    fragment.setListId(listId);
    return fragment;
  }

  @Override
  protected void onPoiSelected(MapPoi poi) {
    // The cast assumes the hosting activity is a BaseIDMActivity; any other host throws
    // ClassCastException here.
    final Intent intent = DetailsActivity.createIntent((BaseIDMActivity) getActivity(), poi);
    startActivity(intent);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void updateToolbar() {

  }

  private void setListId(String listId) {
    this.listId = listId;
  }

  @Override
  protected int getMarkerColor() {
    // Returns a resolved color value, whereas getPinIconRes returns a drawable resource id.
    return ContextCompat.getColor(getContext(), R.color.colorTrip);
  }

  @Override
  protected int getPinIconRes() {
    return R.drawable.pin_trip;
  }

  @Override
  protected String getResultsText(int count) {
    return String.format(getString(R.string.trip_item_count), count);
  }

  @Override
  protected void loadPois(Callback<List<MapPoi>> callback) {
    // The "" is written back to the field, so forTrip never receives null and later loads also use
    // "".
    if (listId == null) {
      listId = "";
    }
    List<PoiPreview> previews = TripManager.forTrip(listId).getPreviews();

    List<MapPoi> poiplan = new ArrayList<>();
    for (PoiPreview preview : previews) {
      // Previews with no stored detail are dropped, so the marker count can be below the preview
      // count: 5 previews with 2 details missing give 3 markers.
      PoiDetail detail = TripplanerManager.getInstance().getDetail(preview.getId());
      if (detail != null) {
        // A preview without a Location is still added, placed at latitude 0, longitude 0.
        double longitude = 0;
        double latitude = 0;
        Location location = preview.getLocation();
        if (location != null) {
          longitude = location.getLongitude();
          latitude = location.getLatitude();
        }
        poiplan.add(
            new MapPoi(preview.getId(), preview.getType(), preview.getName(), latitude, longitude,
                new MapPoiContactInfo(detail.getAddress(), detail.getRegion(), null)));
      }
    }
    // The call argument is null because no request was made. The callback runs synchronously on
    // the calling thread before loadPois returns.
    callback.onResponse(null, Response.success(poiplan));
  }
}
