/*
 * Binds the views of a DetailsFragment from its root view and releases them on unbind. Every
 * lookup is required, so a layout that lacks one of these ids, or holds a view of another type,
 * fails at bind time with the quoted field name in the message. The retry button is bound both to
 * a field and to a debounced click listener that calls onButtonRetryClicked. unbind nulls every
 * field, detaches that listener and can run only once.
 */
package com.zallefen.android.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.zallefen.android.R;

public class DetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled first in unbind. A null value means the bindings were
   * already cleared.
   */
  private DetailsFragment target;

  /**
   * Kept apart from the target's field so unbind can detach the click listener without going
   * through the fragment.
   */
  private View buttonRetryView;

  public DetailsFragment_ViewBinding(final DetailsFragment target, View source) {
    this.target = target;

    target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.viewFlipper, "field 'mViewFlipper'", ViewFlipper.class);
    View view;
    // A plain lookup followed by castView, because the same view also receives the click listener.
    // The description names both the field and the method for the error message.
    view = Utils.findRequiredView(source, R.id.buttonRetry, "field 'buttonRetry' and method 'onButtonRetryClicked'");
    target.buttonRetry = Utils.castView(view, R.id.buttonRetry, "field 'buttonRetry'", Button.class);
    buttonRetryView = view;
    // Debounced, so clicks in quick succession trigger onButtonRetryClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonRetryClicked();
      }
    });
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", TabLayout.class);
    target.placeholder = Utils.findRequiredViewAsType(source, R.id.placeholder, "field 'placeholder'", ImageView.class);
    // Bound as a plain View with no cast, so any view type under this id is accepted.
    target.mLayoutRatingLocation = Utils.findRequiredView(source, R.id.layoutRatingLocation, "field 'mLayoutRatingLocation'");
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'mTextViewTitle'", TextView.class);
    target.mTextViewSubtitle = Utils.findRequiredViewAsType(source, R.id.textViewSubtitle, "field 'mTextViewSubtitle'", TextView.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'mRatingBar'", RatingBar.class);
    target.mImageViewSuperior = Utils.findRequiredView(source, R.id.imageViewSuperior, "field 'mImageViewSuperior'");
    target.mSpaceRatingBar = Utils.findRequiredView(source, R.id.spaceRatingBar, "field 'mSpaceRatingBar'");
    target.mLayoutTrustYou = Utils.findRequiredView(source, R.id.layoutTrustYou, "field 'mLayoutTrustYou'");
    target.mTextViewTrustYouScore = Utils.findRequiredViewAsType(source, R.id.textViewTrustYouScore, "field 'mTextViewTrustYouScore'", TextView.class);
    target.mTextViewTrustYouText = Utils.findRequiredViewAsType(source, R.id.textViewTrustYouText, "field 'mTextViewTrustYouText'", TextView.class);
    target.mTextViewTrustYouRatings = Utils.findRequiredViewAsType(source, R.id.textViewTrustYouRatings, "field 'mTextViewTrustYouRatings'", TextView.class);
    target.mButtonTrip = Utils.findRequiredViewAsType(source, R.id.buttonTrip, "field 'mButtonTrip'", ImageButton.class);
    target.mDifficulty = Utils.findRequiredViewAsType(source, R.id.difficulty, "field 'mDifficulty'", TextView.class);
    target.mDistanceView = Utils.findRequiredViewAsType(source, R.id.textViewDistanceField, "field 'mDistanceView'", LinearLayout.class);
    target.mDistance = Utils.findRequiredViewAsType(source, R.id.textViewDistance, "field 'mDistance'", TextView.class);
    target.singleCard = Utils.findRequiredView(source, R.id.singleCard, "field 'singleCard'");
    target.viewFeatures = Utils.findRequiredViewAsType(source, R.id.viewFeatures, "field 'viewFeatures'", RelativeLayout.class);
    target.mLayoutSupport = Utils.findRequiredView(source, R.id.layoutSupport, "field 'mLayoutSupport'");
    target.mBookingButton = Utils.findRequiredViewAsType(source, R.id.bookingButton, "field 'mBookingButton'", Button.class);
    target.mRecyclerViewFeatures = Utils.findRequiredViewAsType(source, R.id.recyclerViewFeatures, "field 'mRecyclerViewFeatures'", RecyclerView.class);
    target.mLayoutDescription = Utils.findRequiredView(source, R.id.layoutDescription, "field 'mLayoutDescription'");
    target.mTextViewDescription = Utils.findRequiredViewAsType(source, R.id.textViewDescription, "field 'mTextViewDescription'", TextView.class);
    target.mDescriptionButton = Utils.findRequiredViewAsType(source, R.id.expand_description_button, "field 'mDescriptionButton'", ImageView.class);
    target.mDetailsButton = Utils.findRequiredViewAsType(source, R.id.detailsButton, "field 'mDetailsButton'", Button.class);
    target.mImageViewMap = Utils.findRequiredViewAsType(source, R.id.imageViewMap, "field 'mImageViewMap'", ImageView.class);
    target.noConnection = Utils.findRequiredView(source, R.id.no_connection, "field 'noConnection'");
    target.mImageViewElevatonProfile = Utils.findRequiredViewAsType(source, R.id.imageViewElevationProfile, "field 'mImageViewElevatonProfile'", ImageView.class);
    // The suggestion container and list use the same ids as in the DetailsActivity binding.
    target.flSuggestions = Utils.findRequiredViewAsType(source, R.id.suggestions, "field 'flSuggestions'", LinearLayout.class);
    target.rvSuggestions = Utils.findRequiredViewAsType(source, R.id.suggestion_list, "field 'rvSuggestions'", RecyclerView.class);
  }

  /**
   * Drops every reference to the views so the fragment no longer holds the view hierarchy. It may
   * run at most once.
   */
  @Override
  public void unbind() {
    DetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is nulled here, so a new binding must be added to both
    // places.
    target.mViewFlipper = null;
    target.buttonRetry = null;
    target.pager = null;
    target.indicator = null;
    target.placeholder = null;
    target.mLayoutRatingLocation = null;
    target.mTextViewTitle = null;
    target.mTextViewSubtitle = null;
    target.mRatingBar = null;
    target.mImageViewSuperior = null;
    target.mSpaceRatingBar = null;
    target.mLayoutTrustYou = null;
    target.mTextViewTrustYouScore = null;
    target.mTextViewTrustYouText = null;
    target.mTextViewTrustYouRatings = null;
    target.mButtonTrip = null;
    target.mDifficulty = null;
    target.mDistanceView = null;
    target.mDistance = null;
    target.singleCard = null;
    target.viewFeatures = null;
    target.mLayoutSupport = null;
    target.mBookingButton = null;
    target.mRecyclerViewFeatures = null;
    target.mLayoutDescription = null;
    target.mTextViewDescription = null;
    target.mDescriptionButton = null;
    target.mDetailsButton = null;
    target.mImageViewMap = null;
    target.noConnection = null;
    target.mImageViewElevatonProfile = null;
    target.flSuggestions = null;
    target.rvSuggestions = null;

    // The listener is removed from the kept view, since its click callback still references the
    // fragment.
    buttonRetryView.setOnClickListener(null);
    buttonRetryView = null;
  }
}
