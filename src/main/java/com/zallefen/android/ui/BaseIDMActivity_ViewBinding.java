/*
 * Binds the four optional toolbar views of a BaseIDMActivity from a root view, leaving a field
 * null when the layout lacks it, and clears them again on unbind. A second unbind throws
 * IllegalStateException.
 */
package com.zallefen.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallefen.android.R;

public class BaseIDMActivity_ViewBinding implements Unbinder {
  private BaseIDMActivity target;

  public BaseIDMActivity_ViewBinding(BaseIDMActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.llToolbarShadowWrapper = Utils.findOptionalViewAsType(source, R.id.toolbar_shadow_wrapper, "field 'llToolbarShadowWrapper'", LinearLayout.class);
    target.subToolbar = Utils.findOptionalViewAsType(source, R.id.subtoolbar, "field 'subToolbar'", Toolbar.class);
    target.gradientBar = Utils.findOptionalViewAsType(source, R.id.toolbar_shadow_wrapper_image, "field 'gradientBar'", ImageView.class);
  }

  @Override
  public void unbind() {
    BaseIDMActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind sees null and throws instead of
    // clearing again.
    this.target = null;

    target.toolbar = null;
    target.llToolbarShadowWrapper = null;
    target.subToolbar = null;
    target.gradientBar = null;
  }
}
