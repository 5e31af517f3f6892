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
import butterknife.b.b_2;
import butterknife.b.c_2;

import com.google.android.material.tabs.TabLayout;
import com.zallefen.android.R;

public class DetailsFragment_ViewBinding implements Unbinder {
  private DetailsFragment target;

  private View buttonRetryView;

  public DetailsFragment_ViewBinding(final DetailsFragment target, View source) {
    this.target = target;

    target.mViewFlipper = c_2.d(source, R.id.viewFlipper, "field 'mViewFlipper'", ViewFlipper.class);
    View view;
    view = c_2.c(source, R.id.buttonRetry, "field 'buttonRetry' and method 'onButtonRetryClicked'");
    target.buttonRetry = c_2.a(view, R.id.buttonRetry, "field 'buttonRetry'", Button.class);
    buttonRetryView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View clicked) {
        target.onButtonRetryClicked();
      }
    });
    target.pager = c_2.d(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.indicator = c_2.d(source, R.id.indicator, "field 'indicator'", TabLayout.class);
    target.placeholder = c_2.d(source, R.id.placeholder, "field 'placeholder'", ImageView.class);
    target.mLayoutRatingLocation = c_2.c(source, R.id.layoutRatingLocation, "field 'mLayoutRatingLocation'");
    target.mTextViewTitle = c_2.d(source, R.id.textViewTitle, "field 'mTextViewTitle'", TextView.class);
    target.mTextViewSubtitle = c_2.d(source, R.id.textViewSubtitle, "field 'mTextViewSubtitle'", TextView.class);
    target.mRatingBar = c_2.d(source, R.id.ratingBar, "field 'mRatingBar'", RatingBar.class);
    target.mImageViewSuperior = c_2.c(source, R.id.imageViewSuperior, "field 'mImageViewSuperior'");
    target.mSpaceRatingBar = c_2.c(source, R.id.spaceRatingBar, "field 'mSpaceRatingBar'");
    target.mLayoutTrustYou = c_2.c(source, R.id.layoutTrustYou, "field 'mLayoutTrustYou'");
    target.mTextViewTrustYouScore = c_2.d(source, R.id.textViewTrustYouScore, "field 'mTextViewTrustYouScore'", TextView.class);
    target.mTextViewTrustYouText = c_2.d(source, R.id.textViewTrustYouText, "field 'mTextViewTrustYouText'", TextView.class);
    target.mTextViewTrustYouRatings = c_2.d(source, R.id.textViewTrustYouRatings, "field 'mTextViewTrustYouRatings'", TextView.class);
    target.mButtonTrip = c_2.d(source, R.id.buttonTrip, "field 'mButtonTrip'", ImageButton.class);
    target.mDifficulty = c_2.d(source, R.id.difficulty, "field 'mDifficulty'", TextView.class);
    target.mDistanceView = c_2.d(source, R.id.textViewDistanceField, "field 'mDistanceView'", LinearLayout.class);
    target.mDistance = c_2.d(source, R.id.textViewDistance, "field 'mDistance'", TextView.class);
    target.singleCard = c_2.c(source, R.id.singleCard, "field 'singleCard'");
    target.viewFeatures = c_2.d(source, R.id.viewFeatures, "field 'viewFeatures'", RelativeLayout.class);
    target.mLayoutSupport = c_2.c(source, R.id.layoutSupport, "field 'mLayoutSupport'");
    target.mBookingButton = c_2.d(source, R.id.bookingButton, "field 'mBookingButton'", Button.class);
    target.mRecyclerViewFeatures = c_2.d(source, R.id.recyclerViewFeatures, "field 'mRecyclerViewFeatures'", RecyclerView.class);
    target.mLayoutDescription = c_2.c(source, R.id.layoutDescription, "field 'mLayoutDescription'");
    target.mTextViewDescription = c_2.d(source, R.id.textViewDescription, "field 'mTextViewDescription'", TextView.class);
    target.mDescriptionButton = c_2.d(source, R.id.expand_description_button, "field 'mDescriptionButton'", ImageView.class);
    target.mDetailsButton = c_2.d(source, R.id.detailsButton, "field 'mDetailsButton'", Button.class);
    target.mImageViewMap = c_2.d(source, R.id.imageViewMap, "field 'mImageViewMap'", ImageView.class);
    target.noConnection = c_2.c(source, R.id.no_connection, "field 'noConnection'");
    target.mImageViewElevatonProfile = c_2.d(source, R.id.imageViewElevationProfile, "field 'mImageViewElevatonProfile'", ImageView.class);
    target.flSuggestions = c_2.d(source, R.id.suggestions, "field 'flSuggestions'", LinearLayout.class);
    target.rvSuggestions = c_2.d(source, R.id.suggestion_list, "field 'rvSuggestions'", RecyclerView.class);
  }

  @Override
  public void a() {
    DetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    buttonRetryView.setOnClickListener(null);
    buttonRetryView = null;
  }
}
