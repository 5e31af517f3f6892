/*
 * Connects MapsActivity's views after inflation: after the base binding runs, it fills frameMap
 * from R.id.frame_map and routes clicks on R.id.mapType to onMapTypeClicked.
 */
package com.zallefen.android.ui;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallefen.android.R;

public class MapsActivity_ViewBinding extends BaseIDMActivity_ViewBinding {

    private MapsActivity activity;

    private View mapTypeButton;

    public MapsActivity_ViewBinding(final MapsActivity activity, View view) {
        super(activity, view);
        this.activity = activity;

        activity.frameMap = Utils.findRequiredViewAsType(view, R.id.frame_map, "field 'frameMap'", FrameLayout.class);
        mapTypeButton = Utils.findRequiredView(view, R.id.mapType, "method 'onMapTypeClicked'");
        // DebouncingOnClickListener drops repeat taps that arrive in quick succession.
        mapTypeButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                activity.onMapTypeClicked();
            }
        });
    }
}
