/*
 * Connects BeaconActivationStatusFragment's two view fields to views in its inflated layout, and
 * clears them again in unbind. The constructor needs the inflated view. unbind nulls its own
 * target first, so a second call throws IllegalStateException.
 */
package com.zallefen.android.ui.beaconwizard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallefen.android.R;

public class BeaconActivationStatusFragment_ViewBinding implements Unbinder {
    private BeaconActivationStatusFragment target;

    public BeaconActivationStatusFragment_ViewBinding(BeaconActivationStatusFragment target, View source) {
        this.target = target;

        // Both lookups are required, so a layout that lacks either id, or holds a different view
        // type, fails here at bind time.
        target.imgStatus = Utils.findRequiredViewAsType(source, R.id.img_status, "field 'imgStatus'", ImageView.class);
        target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txt_description, "field 'txtDescription'", TextView.class);
    }

    @Override
    public void unbind() {
        BeaconActivationStatusFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imgStatus = null;
        target.txtDescription = null;
    }
}
