package com.zallefen.android.ui;

import android.view.View;

import butterknife.b.c_2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zallefen.android.R;

public class MainActivity_ViewBinding extends BaseIDMActivity_ViewBinding {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);

    this.target = target;

    target.bottomNavigation = c_2.d(source, R.id.bottomNavigation, "field 'bottomNavigation'", BottomNavigationView.class);
  }
}
