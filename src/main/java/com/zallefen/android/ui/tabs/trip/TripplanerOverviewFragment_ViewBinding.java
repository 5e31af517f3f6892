/*
 * Connects the fragment's view fields to the views with matching ids in the inflated layout. If a
 * required view is missing or has the wrong type, it throws an exception naming the field. Clicks
 * on the add button reach onAddTripplanerClicked through a debouncing listener. unbind clears
 * every field and the click listener, and a second call throws IllegalStateException.
 */
package com.zallefen.android.ui.tabs.trip;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zallefen.android.R;

public class TripplanerOverviewFragment_ViewBinding implements Unbinder {

    private TripplanerOverviewFragment target;
    /**
     * Kept so that unbind can remove the click listener after the target's field has been cleared.
     */
    private View fabView;

    public TripplanerOverviewFragment_ViewBinding(final TripplanerOverviewFragment target,
                                                  View source) {
        this.target = target;

        target.recyclerMyTrips = Utils.findRequiredViewAsType(source, R.id.myTrips, "field 'recyclerMyTrips'", RecyclerView.class);
        target.recyclerSharedTrips = Utils.findRequiredViewAsType(source, R.id.sharedTrips, "field 'recyclerSharedTrips'", RecyclerView.class);
        target.recyclerPendingTrips = Utils.findRequiredViewAsType(source, R.id.pendingTrips, "field 'recyclerPendingTrips'", RecyclerView.class);
        target.txtPendingTripsTitle = Utils.findRequiredViewAsType(source, R.id.pendingTripsTitle, "field 'txtPendingTripsTitle'", TextView.class);
        target.txtSharedTripsEmpty = Utils.findRequiredViewAsType(source, R.id.sharedTripsEmpty, "field 'txtSharedTripsEmpty'", TextView.class);
        View view;
        // The lookup names both the field and the click method, so a missing view is reported for
        // both of them.
        view = Utils.findRequiredView(source, R.id.fab_add_tripplaner, "field 'fabAddTripplaner' and method 'onAddTripplanerClicked'");
        target.fabAddTripplaner = Utils.castView(view, R.id.fab_add_tripplaner, "field 'fabAddTripplaner'", FloatingActionButton.class);
        fabView = view;
        // DebouncingOnClickListener ignores rapid repeat taps, so a double tap does not open two
        // add dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddTripplanerClicked();
            }
        });
        target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.viewFlipper, "field 'viewFlipper'", ViewFlipper.class);
    }

    @Override
    public void unbind() {
        TripplanerOverviewFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before anything else, so a second unbind call hits the guard
        // above.
        this.target = null;

        target.recyclerMyTrips = null;
        target.recyclerSharedTrips = null;
        target.recyclerPendingTrips = null;
        target.txtPendingTripsTitle = null;
        target.txtSharedTripsEmpty = null;
        target.fabAddTripplaner = null;
        target.viewFlipper = null;

        // Removing the listener stops the view from keeping a reference to the fragment through
        // the click handler.
        fabView.setOnClickListener(null);
        fabView = null;
    }

}
