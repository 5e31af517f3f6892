/*
 * Shows the saved previews of one trip in the inherited list adapter and keeps the list current.
 * Each resume reloads the previews from TripManager and starts TripSync; when the sync calls
 * onComplete, the list is loaded again. The fragment is on the bus from onResume to onPause, and
 * only in that span do its handlers run. An added-preview event reloads everything, while a
 * removed-preview event drops the matching row in place.
 */
package com.zallefen.android.ui.tabs.trip;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.squareup.otto.Subscribe;

import com.zallefen.android.R;
import com.zallefen.android.tripplaner.sync.CompletionCallback;
import com.zallefen.android.tripplaner.sync.TripSync;
import com.zallefen.android.events.TripPreviewAddedEvent;
import com.zallefen.android.events.TripPreviewRemovedEvent;
import com.zallefen.android.trips.TripManager;
import com.zallefen.android.models.PoiPreview;
import com.zallefen.android.services.MainThreadBus;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.ui.listmap.BaseListFragment;

import java.util.ArrayList;

public class TripListFragment extends BaseListFragment implements CompletionCallback {
    @BindView(R.id.subtoolbar) protected Toolbar subToolbar;

    private String tripId;

    @Override
    public int getResultCount() {
        // Returns 0 while no adapter exists, so callers can ask for the count at any time.
        if (adapter == null) return 0;
        return adapter.getItemCount();
    }

    public static TripListFragment newInstance(String tripId) {
        TripListFragment fragment = new TripListFragment();
        fragment.setTripId(tripId);
        return fragment;
    }

    private void setTripId(String tripId) {
        this.tripId = tripId;
    }

    @Override
    public void onPause() {
        super.onPause();
        MainThreadBus.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MainThreadBus.getInstance().register(this);
        // Local previews are shown at once; the sync that follows reloads them again through
        // onComplete.
        loadTrips(tripId);
        TripSync.syncTrips(getContext(), this, tripId);

        ((BaseIDMActivity) getActivity()).trackScreen("FavouritesOfTrip", "TripListFragment");
    }

    private void loadTrips(String tripId) {
        // The list is rebuilt from scratch rather than merged, so a repeated load never shows an
        // item twice; child 0 is shown while it refills.
        adapter.clear();
        flipper.setDisplayedChild(0);
        TripManager tm = TripManager.forTrip(tripId);
        ArrayList<PoiPreview> tempTrips = tm.getPreviews();
        adapter.addAll(tempTrips);
        updateViewState();
        adapter.notifyDataSetChanged();
    }

    private void updateViewState() {
        // Bus and sync callbacks can arrive after detach, when getActivity and getString cannot be
        // used.
        if (!isAdded()) return;
        if (adapter.getItemCount() > 0) {
            flipper.setDisplayedChild(1);
        } else {
            flipper.setDisplayedChild(4);
        }
        ((BaseIDMActivity) getActivity()).setSubToolbarTitle(String.format(getString(R.string.trip_item_count), adapter.getItemCount()));
    }

    @Subscribe
    public void onTripItemAdded(TripPreviewAddedEvent event) {
        loadTrips(tripId);
    }

    @Subscribe
    public void onTripItemRemoved(TripPreviewRemovedEvent event) {
        PoiPreview toRemove = null;
        // The double cast treats the adapter's items as previews; on duplicate ids the last match
        // wins.
        for (PoiPreview item : (ArrayList<PoiPreview>) (ArrayList) adapter.getItems()) {
            if (item.getId().equals(event.getPreview().getId())) toRemove = item;
        }
        // A removal from another trip that shares a preview id is ignored.
        if (toRemove != null && event.getTripId().equals(tripId)) {
            adapter.remove(toRemove);
            updateViewState();
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        totalItemsView.setBackgroundResource(R.color.colorTripLight);
    }

    @Override
    public void onComplete() {
        loadTrips(tripId);
    }
}
