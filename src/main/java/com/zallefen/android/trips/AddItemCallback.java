/*
 * Second step of TripManager.toggleItem's add. After downloadTrip has cached the item, the
 * server's preview is sent to the trip in a one-element TripData through addTrips.
 * AddItemSyncCallback then maps that request's result onto the listener, while a failed download
 * goes straight to onFailed.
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

/**
 * Same flow as AddPreviewCallback, used by toggleItem.
 */
class AddItemCallback implements TripItemCallback {

    final TripManager manager;
    final TripChangeListener listener;
    final String id;
    final String authHeader;

    AddItemCallback(TripManager manager, TripChangeListener listener, String id, String authheader) {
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
        // The trip id is read from the manager when the download finishes; an empty id, as the
        // favourites planner uses, sends nothing and reports onDone.
        if (!TextUtils.isEmpty(manager.tripId)) {
            Call<Void> addCall = ApiProvider.getApi().addTrips(authHeader, manager.tripId, new TripData(items));
            addCall.enqueue(new AddItemSyncCallback(this));
        } else {
            listener.onDone(id);
        }
    }
}
