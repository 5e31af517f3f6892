/*
 * Connects TipFragment's annotated fields to views in the inflated tip layout and routes the two
 * button clicks to its handlers, and unbind undoes both. The constructor fails when a required
 * view is missing or has the wrong type, and unbind may run only once per binding.
 */
package com.zallefen.android.ui.tabs.tips;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallefen.android.R;

public class TipFragment_ViewBinding implements Unbinder {
  private TipFragment target;

  public TipFragment_ViewBinding(TipFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is not of the declared class, naming the
    // field in the message.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'textViewTitle'", TextView.class);
    target.textViewSubtitle = Utils.findRequiredViewAsType(source, R.id.textViewSubtitle, "field 'textViewSubtitle'", TextView.class);
    target.textViewDescription = Utils.findRequiredViewAsType(source, R.id.textViewDescription, "field 'textViewDescription'", TextView.class);
    target.textViewBadge = Utils.findRequiredView(source, R.id.textViewBadge, "field 'textViewBadge'");
    view = Utils.findRequiredView(source, R.id.buttonTrip, "field 'buttonTrip' and method 'onButtonTripClicked'");
    target.buttonTrip = Utils.castView(view, R.id.buttonTrip, "field 'buttonTrip'", ImageButton.class);
    // The raw view is kept so that unbind can remove its click listener later.
    buttonTripView = view;
    // DebouncingOnClickListener drops clicks that follow too quickly on an earlier one, so a
    // double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonTripClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.detailsButton, "field 'detailsButton' and method 'onDetailsButtonClicked'");
    target.detailsButton = Utils.castView(view, R.id.detailsButton, "field 'detailsButton'", Button.class);
    detailsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDetailsButtonClicked();
      }
    });
  }

  private View buttonTripView;
  private View detailsButtonView;

  @Override
  public void unbind() {
    TipFragment target = this.target;
    // A second call throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textViewTitle = null;
    target.textViewSubtitle = null;
    target.textViewDescription = null;
    target.textViewBadge = null;
    target.buttonTrip = null;
    target.detailsButton = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // listener classes.
    buttonTripView.setOnClickListener(null);
    buttonTripView = null;
    detailsButtonView.setOnClickListener(null);
    detailsButtonView = null;
  }
}
