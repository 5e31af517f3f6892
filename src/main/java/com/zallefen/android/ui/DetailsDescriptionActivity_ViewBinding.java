/*
 * Extends the base toolbar binding for DetailsDescriptionActivity with the description text and
 * the more-info button, whose clicks call onMoreInfo.
 */
package com.zallefen.android.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallefen.android.R;

public class DetailsDescriptionActivity_ViewBinding extends BaseIDMActivity_ViewBinding {
  private DetailsDescriptionActivity target;

  private View moreInfoButtonView;

  public DetailsDescriptionActivity_ViewBinding(final DetailsDescriptionActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.textViewDescription, "field 'tvDescription'", TextView.class);
    View view;
    // One required lookup serves both the field and the click handler, so its error message names
    // both.
    view = Utils.findRequiredView(source, R.id.more_info_button, "field 'btnMoreInfo' and method 'onMoreInfo'");
    target.btnMoreInfo = Utils.castView(view, R.id.more_info_button, "field 'btnMoreInfo'", Button.class);
    moreInfoButtonView = view;
    // The debouncing listener drops clicks that follow another too quickly, so a double tap opens
    // the link once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMoreInfo();
      }
    });
  }
}
