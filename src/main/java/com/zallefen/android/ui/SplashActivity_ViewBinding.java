/*
 * Binds the splash spinner layout and its three circle images by id, after the superclass binding
 * for BaseIDMActivity has run. Each lookup fails through Utils when the view is missing or of
 * another type.
 */
package com.zallefen.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.zallefen.android.R;

public class SplashActivity_ViewBinding extends BaseIDMActivity_ViewBinding {
    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        super(target, source);
        this.target = target;

        target.spinnerLayout = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinnerLayout'", LinearLayout.class);
        target.leftCircle = Utils.findRequiredViewAsType(source, R.id.leftCircle, "field 'leftCircle'", ImageView.class);
        target.centerCircle = Utils.findRequiredViewAsType(source, R.id.centerCircle, "field 'centerCircle'", ImageView.class);
        target.rightCircle = Utils.findRequiredViewAsType(source, R.id.rightCircle, "field 'rightCircle'", ImageView.class);
    }
}
