package com.zallefen.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.b.c_2;

import com.zallefen.android.R;

/**
 * Binds the spinner and its three dots on top of the views bound by BaseIDMActivity_ViewBinding.
 */
public class SplashActivity_ViewBinding extends BaseIDMActivity_ViewBinding {
    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        super(target, source);
        this.target = target;

        // Each of these views must exist in activity_splash, since the layout inflated in onCreate
        // is what gets bound.
        target.spinnerLayout = c_2.d(source, R.id.spinner, "field 'spinnerLayout'", LinearLayout.class);
        target.leftCircle = c_2.d(source, R.id.leftCircle, "field 'leftCircle'", ImageView.class);
        target.centerCircle = c_2.d(source, R.id.centerCircle, "field 'centerCircle'", ImageView.class);
        target.rightCircle = c_2.d(source, R.id.rightCircle, "field 'rightCircle'", ImageView.class);
    }
}
