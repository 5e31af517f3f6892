/*
 * Binds the fragment's subToolbar field to the view with id subtoolbar, failing if it is missing
 * or of another type, and clears the field on unbind.
 */
package com.zallefen.android.ui.tabs.trip;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallefen.android.R;

public class TripListFragment_ViewBinding implements Unbinder {
  private TripListFragment target;

  public TripListFragment_ViewBinding(TripListFragment target, View source) {
    this.target = target;

    target.subToolbar = Utils.findRequiredViewAsType(source, R.id.subtoolbar, "field 'subToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    TripListFragment target = this.target;
    // Unbinding twice fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subToolbar = null;
  }
}
