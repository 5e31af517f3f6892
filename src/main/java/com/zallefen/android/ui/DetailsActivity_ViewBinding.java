/*
 * Extends the base toolbar binding for a DetailsActivity with four required views: the suggestions
 * container and list, a pager and its tab indicator. The super call binds the toolbar views first.
 */
package com.zallefen.android.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.zallefen.android.R;

public class DetailsActivity_ViewBinding extends BaseIDMActivity_ViewBinding {
  private DetailsActivity target;

  public DetailsActivity_ViewBinding(DetailsActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup throws if the layout lacks the view or holds a view of another type,
    // naming the quoted field in the message.
    target.flSuggestions = Utils.findRequiredViewAsType(source, R.id.suggestions, "field 'flSuggestions'", LinearLayout.class);
    target.rvSuggestions = Utils.findRequiredViewAsType(source, R.id.suggestion_list, "field 'rvSuggestions'", RecyclerView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", TabLayout.class);
  }
}
