/*
 * Binds AddDialogFragment's views: it looks up name, from and to in the inflated layout, casts
 * them to their field types, and routes clicks on from and to to onFrom and onTo through
 * debouncing listeners. unbind nulls the fields, removes both click listeners and may run only
 * once.
 */
package com.zallefen.android.ui.tabs.trip.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.zallefen.android.R;

public class AddDialogFragment_ViewBinding implements Unbinder {
  private AddDialogFragment target;

  private View viewFrom;

  private View viewTo;

  public AddDialogFragment_ViewBinding(final AddDialogFragment target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing or the view has the wrong type; the quoted text names the
    // field in that error.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.from, "field 'from' and method 'onFrom'");
    target.from = Utils.castView(view, R.id.from, "field 'from'", TextView.class);
    // Kept so unbind can remove the click listener later.
    viewFrom = view;
    // DebouncingOnClickListener drops a repeat click posted before the first is handled, so a
    // quick double tap opens one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFrom();
      }
    });
    view = Utils.findRequiredView(source, R.id.to, "field 'to' and method 'onTo'");
    target.to = Utils.castView(view, R.id.to, "field 'to'", TextView.class);
    viewTo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTo();
      }
    });
  }

  @Override
  public void unbind() {
    AddDialogFragment target = this.target;
    // A second unbind throws IllegalStateException instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.from = null;
    target.to = null;

    viewFrom.setOnClickListener(null);
    viewFrom = null;
    viewTo.setOnClickListener(null);
    viewTo = null;
  }
}
