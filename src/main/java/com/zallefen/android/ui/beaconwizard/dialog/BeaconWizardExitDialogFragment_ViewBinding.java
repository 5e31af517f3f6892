/*
 * Connects the exit dialog's checkbox and description fields to views found in an inflated layout,
 * and later releases them. A lookup throws when its view id is absent or the view has another
 * type. unbind works once, and a second call throws.
 */
package com.zallefen.android.ui.beaconwizard.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallefen.android.R;

public class BeaconWizardExitDialogFragment_ViewBinding implements Unbinder {

    private BeaconWizardExitDialogFragment target;

    public BeaconWizardExitDialogFragment_ViewBinding(BeaconWizardExitDialogFragment target, View source) {
        this.target = target;

        target.cbNeverShowTutorials = Utils.findRequiredViewAsType(source, R.id.tutorials_never_show, "field 'cbNeverShowTutorials'", CheckBox.class);
        target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txt_description, "field 'txtDescription'", TextView.class);
    }

    @Override
    public void unbind() {
        BeaconWizardExitDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target before the fields makes any repeated unbind fail the null check
        // above.
        this.target = null;

        target.cbNeverShowTutorials = null;
        target.txtDescription = null;
    }
}
