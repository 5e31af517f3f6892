/*
 * Assigns BeaconWizardFragment's pager, navigation toolbar, button and buffer from its inflated
 * layout, and clears them again in unbind. All four lookups are required, so binding fails at once
 * if the layout lacks any of these ids or holds a different view type. unbind nulls its own target
 * before the fields, so a second call throws IllegalStateException.
 */
package com.zallefen.android.ui.beaconwizard;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallefen.android.R;
import com.zallefen.android.widget.NonSwipeableViewPager;

public class BeaconWizardFragment_ViewBinding implements Unbinder {
    private BeaconWizardFragment target;

    public BeaconWizardFragment_ViewBinding(BeaconWizardFragment target, View source) {
        this.target = target;

        target.vpTutorialPager = Utils.findRequiredViewAsType(source, R.id.tutorial_pager, "field 'vpTutorialPager'", NonSwipeableViewPager.class);
        target.tbNavToolbar = Utils.findRequiredViewAsType(source, R.id.tutorial_nav_toolbar, "field 'tbNavToolbar'", Toolbar.class);
        target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'btnRegister'", Button.class);
        target.buffer = Utils.findRequiredViewAsType(source, R.id.buffer, "field 'buffer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        BeaconWizardFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing the fields drops the fragment's references to the views once unbind has run.
        target.vpTutorialPager = null;
        target.tbNavToolbar = null;
        target.btnRegister = null;
        target.buffer = null;
    }
}
