/*
 * Binds TipsFragment's annotated fields to views in its inflated layout and clears them again in
 * unbind. No click listeners are set here; the retry button is wired in the fragment's
 * onViewCreated.
 */
package com.zallefen.android.ui.tabs.tips;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.zallefen.android.R;

public class TipsFragment_ViewBinding implements Unbinder {
  private TipsFragment target;

  public TipsFragment_ViewBinding(TipsFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain all seven views.
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", TabLayout.class);
    target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.viewFlipper, "field 'mViewFlipper'", ViewFlipper.class);
    target.notifications = Utils.findRequiredViewAsType(source, R.id.notifications, "field 'notifications'", ConstraintLayout.class);
    target.txtNotification = Utils.findRequiredViewAsType(source, R.id.titleNotification, "field 'txtNotification'", TextView.class);
    target.switchNotification = Utils.findRequiredViewAsType(source, R.id.switchNotification, "field 'switchNotification'", SwitchCompat.class);
    target.switchNotificationOverlay = Utils.findRequiredView(source, R.id.switchNotificationOverlay, "field 'switchNotificationOverlay'");
  }

  @Override
  public void unbind() {
    TipsFragment target = this.target;
    // Calling unbind a second time throws, since the first call dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding the views once its layout is gone.
    target.pager = null;
    target.indicator = null;
    target.mViewFlipper = null;
    target.notifications = null;
    target.txtNotification = null;
    target.switchNotification = null;
    target.switchNotificationOverlay = null;
  }
}
