package com.zallefen.android.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.b.c_2;

import com.google.android.material.tabs.TabLayout;
import com.zallefen.android.R;

public class DetailsActivity_ViewBinding extends BaseIDMActivity_ViewBinding {
  private DetailsActivity target;

  public DetailsActivity_ViewBinding(DetailsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.flSuggestions = c_2.d(source, R.id.suggestions, "field 'flSuggestions'", LinearLayout.class);
    target.rvSuggestions = c_2.d(source, R.id.suggestion_list, "field 'rvSuggestions'", RecyclerView.class);
    target.pager = c_2.d(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.indicator = c_2.d(source, R.id.indicator, "field 'indicator'", TabLayout.class);
  }
}
