/*
 * Binds RenameDialogFragment's name field from the inflated layout and sets it back to null on
 * unbind; a second unbind throws IllegalStateException.
 */
package com.zallefen.android.ui.tabs.trip.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.zallefen.android.R;

public class RenameDialogFragment_ViewBinding implements Unbinder {
  private RenameDialogFragment target;

  public RenameDialogFragment_ViewBinding(RenameDialogFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks R.id.name or that view is not a TextInputLayout.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    RenameDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;

  }
}
