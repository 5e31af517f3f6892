/*
 * Binds and releases the exit dialog's checkbox field on the fragment. The constructor looks the
 * view up in the inflated layout, and unbind clears the field and the target reference.
 */
package com.zallefen.android.ui.tutorial.dialog;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallefen.android.R;

public class TutorialExitDialogFragment_ViewBinding implements Unbinder {
    private TutorialExitDialogFragment target;

    public TutorialExitDialogFragment_ViewBinding(TutorialExitDialogFragment target, View source) {
        this.target = target;

        // Throws if the layout has no view with this id, or if that view is not a CheckBox.
        target.cbNeverShowTutorials = Utils.findRequiredViewAsType(source, R.id.tutorials_never_show, "field 'cbNeverShowTutorials'", CheckBox.class);
    }

    @Override
    public void unbind() {
        TutorialExitDialogFragment target = this.target;
        // A second unbind finds target already null and throws instead of quietly passing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.cbNeverShowTutorials = null;
    }
}
