/*
 * Connects a trip row's title, status and heart toggle fields to the row layout, and sends taps on
 * the toggle to the holder's onToggle. The toggle view is looked up once, then cast to ImageButton
 * for the field and reused for the click handler. unbind clears all three fields and the handler,
 * and a second call throws.
 */
package com.zallefen.android.ui.dialog.favorites.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallefen.android.R;

public class TripAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TripAdapter.ViewHolder target;

  private View toggleView;

  public TripAdapter$ViewHolder_ViewBinding(final TripAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toggle, "field 'toggle' and method 'onToggle'");
    target.toggle = Utils.castView(view, R.id.toggle, "field 'toggle'", ImageButton.class);
    toggleView = view;
    // Debouncing collapses taps in quick succession, so they reach onToggle as a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onToggle();
      }
    });
  }

  @Override
  public void unbind() {
    TripAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any repeated unbind fail the null check above.
    this.target = null;

    target.title = null;
    target.state = null;
    target.toggle = null;

    toggleView.setOnClickListener(null);
    toggleView = null;
  }
}
