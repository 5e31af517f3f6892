/*
 * Binds TutorialsActivity's toolbar after the superclass constructor has set up the base
 * activity's bindings.
 */
package com.zallefen.android.ui.tutorial;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.zallefen.android.R;
import com.zallefen.android.ui.BaseIDMActivity_ViewBinding;

public class TutorialsActivity_ViewBinding extends BaseIDMActivity_ViewBinding {

    private TutorialsActivity target;

    public TutorialsActivity_ViewBinding(final TutorialsActivity target, View source) {
        super(target, source);
        this.target = target;
        // Optional lookup: a layout without this id leaves toolbar null instead of failing.
        target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

}
