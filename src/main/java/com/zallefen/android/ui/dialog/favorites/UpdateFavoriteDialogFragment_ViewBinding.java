/*
 * Wires the favorites dialog's trip list and toolbar fields to views in its layout, and routes
 * taps on the add button to onAddTripplanerClicked. A missing or mistyped view throws while
 * binding. unbind clears the fields and the click handler, and it can run only once, because a
 * second call throws.
 */
package com.zallefen.android.ui.dialog.favorites;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallefen.android.R;

public class UpdateFavoriteDialogFragment_ViewBinding implements Unbinder {
  private UpdateFavoriteDialogFragment target;

  private View addButtonView;

  public UpdateFavoriteDialogFragment_ViewBinding(final UpdateFavoriteDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.trips = Utils.findRequiredViewAsType(source, R.id.trips, "field 'trips'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.add_button, "method 'onAddTripplanerClicked'");
    addButtonView = view;
    // DebouncingOnClickListener collapses taps in quick succession into one call of
    // onAddTripplanerClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAddTripplanerClicked();
      }
    });
  }

  @Override
  public void unbind() {
    UpdateFavoriteDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind fail the check above.
    this.target = null;

    target.trips = null;
    target.toolbar = null;

    // Removing the listener drops the handler's reference to the fragment together with the view
    // reference.
    addButtonView.setOnClickListener(null);
    addButtonView = null;
  }
}
