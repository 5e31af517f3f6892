/*
 * Second step of TripManager.togglePreview's add. Once downloadTrip has cached the item, the
 * server's copy of the preview, not the object passed to togglePreview, is wrapped in a
 * one-element TripData and sent to the trip with addTrips. AddPreviewSyncCallback then reports the
 * HTTP result to the listener, and a failed download reports onFailed directly.
 */
package com.zallefen.android.trips;

import android.text.TextUtils;

import com.zallefen.android.models.SimpleTripItem;
import com.zallefen.android.models.TripData;
import com.zallefen.android.models.TripItem;
import com.zallefen.android.tripplaner.sync.TripChangeListener;
import com.zallefen.android.tripplaner.sync.TripItemCallback;
import com.zallefen.android.services.ApiProvider;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

class AddPreviewCallback implements TripItemCallback {

    final TripManager manager;
    final TripChangeListener listener;
    final String id;
    /**
     * Built from the stored token when the toggle started, so a token change during the download
     * is not picked up.
     */
    final String authHeader;

    AddPreviewCallback(TripManager manager, TripChangeListener listener, String id, String authheader) {
        this.manager = manager;
        this.listener = listener;
        this.id = id;
        this.authHeader = authheader;
    }

    @Override
    public void onFailure() {
        listener.onFailed(id);
    }

    @Override
    public void onItemSynced(TripItem item) {
        List<SimpleTripItem> items = new ArrayList<>();
        items.add(new SimpleTripItem(item.getPreview()));
        // With an empty trip id nothing is sent and the listener gets onDone even though this
        // is an add; AddPreviewSyncCallback uses the same onDone call for a successful add.
        if (!TextUtils.isEmpty(manager.tripId)) {
            Call<Void> addCall = ApiProvider.getApi().addTrips(authHeader, manager.tripId, new TripData(items));
            addCall.enqueue(new AddPreviewSyncCallback(this));
        } else {
            listener.onDone(id);
        }
    }
}
