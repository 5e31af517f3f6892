/*
 * Connects TutorialItemFragment's three view fields to views in the inflated layout by id, and
 * clears them again on unbind.
 */
package com.zallefen.android.ui.tutorial;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallefen.android.R;

public class TutorialItemFragment_ViewBinding implements Unbinder {

    private TutorialItemFragment target;

    public TutorialItemFragment_ViewBinding(final TutorialItemFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType fails when the id is missing or the view has another type; the
        // quoted field name goes into that failure message.
        target.ivTutorialImage = Utils.findRequiredViewAsType(source, R.id.tutorial_image, "field 'ivTutorialImage'", ImageView.class);
        target.tvTutorialTitle = Utils.findRequiredViewAsType(source, R.id.tutorial_title, "field 'tvTutorialTitle'", TextView.class);
        target.tvTutorialDescription = Utils.findRequiredViewAsType(source, R.id.tutorial_description, "field 'tvTutorialDescription'", TextView.class);
    }

    @Override
    public void unbind() {
        TutorialItemFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivTutorialImage = null;
        target.tvTutorialTitle = null;
        target.tvTutorialDescription = null;
    }

}
