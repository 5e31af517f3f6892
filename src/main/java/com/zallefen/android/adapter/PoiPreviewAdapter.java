/*
 * Binds point-of-interest previews into rows of an endless list. bindItem fills a PoiViewHolder
 * from a PoiPreview: trip-button state from the TripplanerManager, a rating icon set or a
 * difficulty label, one info line (sub type, score or date range), a distance from the optional
 * location, and a Picasso image with a placeholder chosen by type. Holders are recycled, so each
 * section first resets its views to GONE or inactive and then shows only what applies. Row clicks
 * go to the base adapter's item listener, and trip-button clicks go to the OnItemActionListener
 * set through setButtonListener.
 */
package com.zallefen.android.adapter;

import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import com.zallefen.android.App;
import com.zallefen.android.R;
import com.zallefen.android.models.PoiPreview;
import com.zallefen.android.trips.TripplanerManager;
import com.zallefen.android.prefs.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class PoiPreviewAdapter extends EndlessRecyclerAdapter {

    /**
     * Queried in bindItem to mark whether each POI belongs to any trip.
     */
    private TripplanerManager favourites;
    /**
     * Reference point for distances; when it is null the distance row stays hidden. setLocation
     * does not notify, so a new value affects only rows bound afterwards.
     */
    private Location location;
    /**
     * Receives trip-button clicks; while it is null those clicks are ignored.
     */
    private OnItemActionListener buttonListener;

    public PoiPreviewAdapter(TripplanerManager favourites) {
        this.favourites = favourites;
    }

    public PoiPreviewAdapter(TripplanerManager favourites, Location location) {
        this(favourites);
        this.location = location;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poi_preview, parent, false);
        return new PoiViewHolder(v);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {

        // Get poi
        PoiPreview poi = (PoiPreview) getItems().get(position);

        // The casts rely on onBindViewHolder calling bindItem only for TYPE_ITEM positions. Those
        // positions hold non-null entries, and their holders come from createItemViewHolder.
        PoiViewHolder poiHolder = (PoiViewHolder) holder;
        poiHolder.titleView.setText(poi.getName());

        // The subtitle shows only when both parts exist, as "<region> | <tourismverein>".
        // Otherwise it is cleared so a recycled row shows no stale text.
        if (poi.getRegion() != null && poi.getTourismverein() != null) {
            String subtitle = String.format("%s | %s", poi.getRegion(), poi.getTourismverein());
            poiHolder.subtitleView.setText(subtitle);
        } else {
            poiHolder.subtitleView.setText("");
        }

        // Trip button
        poiHolder.tripButton.setActivated(false);

        // The button was reset to inactive just above, so only trip members end up activated.
        if (favourites.isPoiInAnyTrip(poi.getId())) {
            poiHolder.tripButton.setActivated(true);
        }

        // Rating
        poiHolder.superiorView.setVisibility(View.GONE);
        poiHolder.ratingBar.setVisibility(View.GONE);
        poiHolder.difficultyView.setVisibility(View.GONE);

        // A category rating with a positive count takes precedence over difficulty. The count sets
        // both the number of icons and the rating, so every shown icon is full: a count of 4 gives
        // four of four.
        if (poi.getCategory() != null && poi.getCategory().getRating() != null && poi.getCategory().getRatingNum() > 0) {

            // Number of rating icons
            int stars = poi.getCategory().getRatingNum();
            // Numeric star count; the category's rating string then chooses the icon set below.
            poiHolder.ratingBar.setNumStars(stars);
            poiHolder.ratingBar.setRating(stars);

            // Star or flower icons
            if (poi.getCategory().getRating().contains("flower")) {
                // "flower" is checked before "sun", and any other rating string falls back to
                // stars.
                poiHolder.ratingBar.setProgressDrawable(ContextCompat.getDrawable(poiHolder.ratingBar.getContext(), R.drawable.rating_flowers));
            } else if (poi.getCategory().getRating().contains("sun")) {
                poiHolder.ratingBar.setProgressDrawable(ContextCompat.getDrawable(poiHolder.ratingBar.getContext(), R.drawable.rating_suns));
            } else {
                poiHolder.ratingBar.setProgressDrawable(ContextCompat.getDrawable(poiHolder.ratingBar.getContext(), R.drawable.rating_stars));
            }

            poiHolder.ratingBar.setVisibility(View.VISIBLE);

            // A rating string containing "sstars" also shows the superior marker next to the bar.
            if (poi.getCategory().getRating().contains("sstars")) {
                poiHolder.superiorView.setVisibility(View.VISIBLE);
            }

        } else if (poi.getAdditional() != null && poi.getAdditional().getDifficulty() > 0) {

            // Difficulty icons
            int number = poi.getAdditional().getDifficulty();
            // Difficulty uses a fixed scale of six icons with the difficulty as the filled amount.
            // The bar is then kept hidden, so only the text label shows.
            poiHolder.ratingBar.setNumStars(6);
            poiHolder.ratingBar.setRating(number);
            poiHolder.ratingBar.setProgressDrawable(ContextCompat.getDrawable(poiHolder.ratingBar.getContext(), R.drawable.rating_difficulty));
            poiHolder.ratingBar.setVisibility(View.GONE);

            // Text
            String[] difficulties = poiHolder.ratingBar.getContext().getResources().getStringArray(R.array.activities_difficulty);
            // Difficulty is 1-based, so a value of 3 reads difficulties[2]; a value above the array
            // length throws.
            String difficultyText = String.format(Locale.getDefault(), "(%s)", difficulties[number - 1]);
            poiHolder.difficultyView.setText(difficultyText);
            poiHolder.difficultyView.setVisibility(View.VISIBLE);
        }

        // Resets the info area; at most one of the branches below fills it, checked in order: sub
        // type, positive score, begin date.
        poiHolder.otherInfoLayout.setVisibility(View.GONE);
        poiHolder.trustYouScoreView.setVisibility(View.GONE);
        poiHolder.infoView.setVisibility(View.GONE);

        // Text
        if (poi.getCategory() != null && poi.getCategory().getSubType() != null && !poi.getCategory().getSubType().isEmpty()) {
            // The sub type text is set, but the view stays GONE and the info layout is not shown.
            poiHolder.infoView.setText(poi.getCategory().getSubType());
            poiHolder.infoView.setVisibility(View.GONE);
        } else if (poi.getAdditional() != null && poi.getAdditional().getTrustYouScore() > 0) {

            // Categories
            String[] categories = poiHolder.imageView.getContext().getResources().getStringArray(R.array.accommodations_rating_category);
            // The category is a 0-based index into both the category strings and the five colors
            // below. It must therefore be between 0 and 4, and within the string array.
            int rating = poi.getAdditional().getTrustYouCategory();

            int[] ratingColors = new int[]{R.color.colorRating1, R.color.colorRating2, R.color.colorRating3, R.color.colorRating4, R.color.colorRating5};

            // Colour of the category is looked up, the result is not used
            ContextCompat.getColor(poiHolder.itemView.getContext(), ratingColors[rating]);

            // Text
            poiHolder.trustYouScoreView.setText(String.format("%S %S", String.valueOf(poi.getAdditional().getTrustYouScore()), "/100"));
            // The score text above reads like "85 /100". Only the score and the enclosing layout
            // become visible; the category name is set but stays hidden.
            poiHolder.trustYouScoreView.setVisibility(View.VISIBLE);
            poiHolder.infoView.setText(categories[rating]);
            poiHolder.infoView.setVisibility(View.GONE);

            poiHolder.otherInfoLayout.setVisibility(View.VISIBLE);
        } else if (poi.getAdditional() != null && poi.getAdditional().getBeginDate() != null) {

            // Date
            SimpleDateFormat dateFormat = new SimpleDateFormat(poiHolder.itemView.getContext().getString(R.string.details_full_date), App.getLanguageLocale());

            // The pattern comes from a string resource and is formatted in the app's language
            // locale.
            String date = dateFormat.format(poi.getAdditional().getBeginDate());

            // The end date is appended only when it is present and differs from the begin date,
            // giving "<begin> - <end>". Equal dates show a single date.
            if (poi.getAdditional().getEndDate() != null && poi.getAdditional().getBeginDate().compareTo(poi.getAdditional().getEndDate()) != 0) {
                date += " " + "-" + " " + dateFormat.format(poi.getAdditional().getEndDate());
            }

            poiHolder.infoView.setText(date);
            poiHolder.infoView.setVisibility(View.VISIBLE);
            poiHolder.trustYouIconView.setVisibility(View.GONE);

            poiHolder.otherInfoLayout.setVisibility(View.VISIBLE);
        }

        // Hide distance by default
        poiHolder.distanceView.setVisibility(View.GONE);
        poiHolder.distanceLayout.setVisibility(View.GONE);

        // Show distance if available
        if (location != null && poi.getLocation() != null) {
            float distance = location.distanceTo(poi.getLocation());

            // distanceTo returns metres, so anything at or beyond 1,000,000 m (1000 km) is hidden.
            // Nearer values are rounded to whole metres before formatting, for example 1234.6
            // becomes 1235.
            if (distance < 1000 * 1000) {
                poiHolder.distanceView.setText(AppUtils.formatDistance(Math.round(distance)));
                poiHolder.distanceView.setVisibility(View.VISIBLE);
                poiHolder.distanceLayout.setVisibility(View.VISIBLE);
            } else {
                poiHolder.distanceView.setVisibility(View.GONE);
                poiHolder.distanceLayout.setVisibility(View.GONE);
            }
        }

        // Load image
        int placeholderImage = R.drawable.placeholder;
        // Accommodation POIs of type "acco" get their own placeholder. getType is used without a
        // null check, so it must be set.
        if (poi.getType().equals("acco")) {
            placeholderImage = R.drawable.placeholder_accomodation;
        }
        // Requests the 320 image variant; Picasso shows the placeholder until the image loads into
        // the row.
        Picasso.with(poiHolder.itemView.getContext()).load(poi.getImage(320)).placeholder(placeholderImage).into(poiHolder.imageView);
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setButtonListener(OnItemActionListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    /**
     * Holds the row views looked up once at creation and reused on every bind.
     */
    private class PoiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;
        public TextView titleView;
        public TextView subtitleView;
        public TextView infoView;
        public TextView difficultyView;
        public RatingBar ratingBar;
        public View superiorView;
        public ImageButton tripButton;
        public TextView distanceView;
        public LinearLayout distanceLayout;
        public TextView trustYouScoreView;
        public ImageView trustYouIconView;
        public LinearLayout otherInfoLayout;

        public PoiViewHolder(View itemView) {
            super(itemView);
            otherInfoLayout = (LinearLayout) itemView.findViewById(R.id.otherInfo);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            titleView = (TextView) itemView.findViewById(R.id.textViewTitle);
            subtitleView = (TextView) itemView.findViewById(R.id.textViewSubtitle);
            infoView = (TextView) itemView.findViewById(R.id.textViewInfo);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
            difficultyView = (TextView) itemView.findViewById(R.id.textDifficulty);
            superiorView = itemView.findViewById(R.id.imageViewSuperior);
            tripButton = (ImageButton) itemView.findViewById(R.id.buttonTrip);
            distanceView = (TextView) itemView.findViewById(R.id.textViewDistance);
            distanceLayout = (LinearLayout) itemView.findViewById(R.id.textViewDistanceField);
            trustYouScoreView = (TextView) itemView.findViewById(R.id.textViewTrustYouScore);
            trustYouIconView = (ImageView) itemView.findViewById(R.id.trustYouIcon);

            // Both listeners read the adapter position at click time. They skip the click when the
            // position is -1 (RecyclerView.NO_POSITION), as happens while a row is being removed.
            itemView.setOnClickListener(this);
            tripButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonListener != null && getAdapterPosition() != -1) {
                        // Passes the button, the entry at the current position and that position
                        // to the action listener.
                        buttonListener.onItemAction(v, getItems().get(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Click listener
            if (getListener() != null && getAdapterPosition() != -1) {
                getListener().onItemClick(v, getItems().get(getAdapterPosition()));
            }
        }
    }
}
