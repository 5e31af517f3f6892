/*
 * Assigns TutorialsFragment's pager, navigation toolbar, register button and buffer layout from
 * the inflated view by id, and nulls them on unbind so the fragment stops referencing them.
 */
package com.zallefen.android.ui.tutorial;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallefen.android.R;

public class TutorialsFragment_ViewBinding implements Unbinder {

    private TutorialsFragment target;

    public TutorialsFragment_ViewBinding(final TutorialsFragment target, View source) {
        this.target = target;
        // Each lookup is required: a missing id or a wrong view type stops binding at that field.
        target.vpTutorialPager = Utils.findRequiredViewAsType(source, R.id.tutorial_pager, "field 'vpTutorialPager'", ViewPager.class);
        target.tbNavToolbar = Utils.findRequiredViewAsType(source, R.id.tutorial_nav_toolbar, "field 'tbNavToolbar'", Toolbar.class);
        target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'btnRegister'", Button.class);
        target.buffer = Utils.findRequiredViewAsType(source, R.id.buffer, "field 'buffer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        TutorialsFragment target = this.target;
        // Unbinding twice throws, because the first call already cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.vpTutorialPager = null;
        target.tbNavToolbar = null;
        target.btnRegister = null;
        target.buffer = null;
    }

}
