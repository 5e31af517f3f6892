/*
 * Extends the base activity binding with BeaconWizardActivity's toolbar field; the parent
 * constructor binds its own fields first.
 */
package com.zallefen.android.ui.beaconwizard;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.zallefen.android.R;
import com.zallefen.android.ui.BaseIDMActivity_ViewBinding;

public class BeaconWizardActivity_ViewBinding extends BaseIDMActivity_ViewBinding {
    private BeaconWizardActivity target;

    public BeaconWizardActivity_ViewBinding(BeaconWizardActivity target, View source) {
        super(target, source);
        this.target = target;

        // Optional lookup: if the layout has no R.id.toolbar, the field stays null instead of
        // binding failing.
        target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }
}
