/*
 * Fills BeaconExplanationFragment's txtPrivacy from the inflated layout, and in unbind drops that
 * reference again. unbind clears its own target first, so calling it twice throws
 * IllegalStateException.
 */
package com.zallefen.android.ui.beaconwizard;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallefen.android.R;

public class BeaconExplanationFragment_ViewBinding implements Unbinder {
    private BeaconExplanationFragment target;

    public BeaconExplanationFragment_ViewBinding(BeaconExplanationFragment target, View source) {
        this.target = target;

        // Required lookup: if the layout has no txt_privacy TextView, binding fails here instead
        // of later.
        target.txtPrivacy = Utils.findRequiredViewAsType(source, R.id.txt_privacy, "field 'txtPrivacy'", TextView.class);
    }

    @Override
    public void unbind() {
        BeaconExplanationFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.txtPrivacy = null;
    }
}
