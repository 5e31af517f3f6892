/*
 * Holds the view binding for MainTabFragment: the constructor stores the target and assigns its
 * container FrameLayout from the given view, and unbind clears both references.
 */
package com.zallefen.android.ui.tabs;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallefen.android.R;

public class MainTabFragment_ViewBinding implements Unbinder {
    private MainTabFragment target;

    public MainTabFragment_ViewBinding(MainTabFragment target, View view) {
        this.target = target;

        target.container = Utils.findRequiredViewAsType(view, R.id.container, "field 'container'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        MainTabFragment target = this.target;
        // unbind may run only once; a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
    }
}
