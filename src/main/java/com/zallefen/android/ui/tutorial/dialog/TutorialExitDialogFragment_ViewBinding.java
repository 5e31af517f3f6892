package com.zallefen.android.ui.tutorial.dialog;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallefen.android.R;

/**
 * Binds the checkbox by id onto the target field; the field must stay non-private for this
 * assignment to compile.
 */
public class TutorialExitDialogFragment_ViewBinding implements Unbinder {
    private TutorialExitDialogFragment target;

    public TutorialExitDialogFragment_ViewBinding(TutorialExitDialogFragment target, View source) {
        this.target = target;

        target.cbNeverShowTutorials = Utils.d(source, R.id.tutorials_never_show, "field 'cbNeverShowTutorials'", CheckBox.class);
    }
}
