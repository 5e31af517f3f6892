/*
 * Extends the base toolbar binding for MainActivity with the required bottom navigation view. The
 * super call binds the optional toolbar views first, and a layout without bottomNavigation fails
 * at bind time.
 */
package com.zallefen.android.ui;

import android.view.View;

import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zallefen.android.R;

public class MainActivity_ViewBinding extends BaseIDMActivity_ViewBinding {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);

    this.target = target;

    target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottomNavigation, "field 'bottomNavigation'", BottomNavigationView.class);
  }
}
