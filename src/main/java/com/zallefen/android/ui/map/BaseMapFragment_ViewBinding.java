/*
 * Binds BaseMapFragment's map, progress and location button fields to views found in a source
 * view, and routes clicks on the location button to onMyLocationClicked; unbind clears those
 * fields and detaches the click listener, and may be called only once.
 */
package com.zallefen.android.ui.map;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zallefen.android.R;

public class BaseMapFragment_ViewBinding implements Unbinder {

	private BaseMapFragment target;

	private View viewMyLocation;

	public BaseMapFragment_ViewBinding(final BaseMapFragment target, final View source) {

		this.target = target;

		// The findRequired helpers throw when the id is missing from the source view or the view
		// has another type, so a layout change shows up at bind time.
		target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
		target.flMapProgress = Utils.findRequiredViewAsType(source,
		                               R.id.map_progress,
		                               "field 'flMapProgress'",
		                               FrameLayout.class);
		target.pbMap = Utils.findRequiredViewAsType(source,
		                       R.id.map_progress_indicator,
		                       "field 'pbMap'",
		                       ProgressBar.class);

        View view = Utils.findRequiredView(source, R.id.myLocation, "field 'myLocation' and method 'onMyLocationClicked'");
        target.myLocation = Utils.castView(view, R.id.myLocation, "field 'myLocation'", FloatingActionButton.class);
        // Kept so that unbind can remove the click listener from this view.
        this.viewMyLocation = view;
        // DebouncingOnClickListener drops taps that arrive in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(final View clickedView) {

				target.onMyLocationClicked();
			}
		});
	}

	@Override
	public void unbind() {
		BaseMapFragment target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Clearing target first makes any later unbind call throw.
		this.target = null;

		target.mapView = null;
		target.flMapProgress = null;
		target.pbMap = null;
		target.myLocation = null;

		this.viewMyLocation.setOnClickListener(null);
		this.viewMyLocation = null;
	}
}
