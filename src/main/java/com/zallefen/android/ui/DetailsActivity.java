/*
 * Shows the detail screen for one point of interest, identified by a type and an id passed in the
 * launch intent. onCreate reads those extras, picks a colour pair by type, looks up every view and
 * then calls loadDetail. loadDetail either binds a detail already cached in the TripplanerManager
 * or requests it over Retrofit, with this activity as the callback. A successful response stores
 * poiDetail, and bindDetail fills the header, feature cards, description, map, elevation profile,
 * image pager and suggestions before switching the ViewFlipper to its content child. Every bind
 * step and click handler reads the shared poiDetail field, and pending calls are cancelled in
 * onDestroy.
 */
package com.zallefen.android.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zallefen.android.App;
import com.zallefen.android.R;
import com.zallefen.android.adapter.FeatureCardAdapter;
import com.zallefen.android.adapter.GalleryAdapter;
import com.zallefen.android.adapter.PoiImagePagerAdapter;
import com.zallefen.android.adapter.SuggestionAdapter;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.tripplaner.sync.TripChangeListener;
import com.zallefen.android.models.FeatureCard;
import com.zallefen.android.models.FeatureItem;
import com.zallefen.android.models.GpxTrack;
import com.zallefen.android.models.MapPoi;
import com.zallefen.android.models.PoiDetail;
import com.zallefen.android.models.PoiPreview;
import com.zallefen.android.models.Tripplaner;
import com.zallefen.android.services.ApiProvider;
import com.zallefen.android.trips.TripManager;
import com.zallefen.android.trips.TripplanerManager;
import com.zallefen.android.ui.dialog.favorites.TripSelectionListener;
import com.zallefen.android.ui.dialog.favorites.UpdateFavoriteDialogFragment;
import com.zallefen.android.widget.SpacingItemDecoration;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own Retrofit callback for the detail request. It is also the one click listener
 * for the trip, booking, details and expand buttons, and onClick tells them apart by view id.
 */
public class DetailsActivity extends BaseIDMActivity implements Callback<PoiDetail>, View.OnClickListener {

    // Retrofit
    private Call<PoiDetail> detailCall;
    /**
     * Holds the track request started by loadGpxMap. Like the detail call above, it is cancelled
     * in onDestroy so that no callback touches the views after the activity is gone.
     */
    private Call<GpxTrack> gpxCall;

    // General
    private String poiType;
    /**
     * The type and the id come from the ArgType and ArgId extras. onCreate finishes at once if
     * either is missing, so later code uses both without null checks. The type picks the colours,
     * the endpoint and the screen name, and "acco" is the only value given separate handling.
     */
    private String poiId;
    /**
     * Stays null until loadDetail finds a cached detail or a successful response sets it.
     * bindDetail and the listeners it installs read it directly.
     */
    private PoiDetail poiDetail;
    /**
     * Child 0 is the content and child 1 is shown while loading. Child 2 is the error state, as
     * the comments at the setDisplayedChild calls say.
     */
    private ViewFlipper flipper;
    /**
     * Singleton trip store, consulted both for a cached detail and for whether this POI is already
     * in any trip.
     */
    private TripplanerManager repository;
    private GalleryAdapter imageGallery;
    /**
     * Toolbar colour of the launching activity, or -1 when the extra is absent. onResume applies
     * it only when it is greater than zero.
     */
    private int shadowBgColor;
    /**
     * Set in onCreate from the type: accommodation colours for "acco" and activity colours for
     * every other type. primaryColor tints the title and the feature cards, and lightColor is the
     * background of the feature strip.
     */
    private int primaryColor;
    private int lightColor;

    // Header
    private View ratingLocationLayout;
    private TextView titleView;
    private TextView subtitleView;
    private RatingBar ratingBar;
    private View superiorImage;
    private TextView difficultyView;
    private View ratingSpace;
    private View trustYouLayout;
    private TextView trustYouScore;
    private TextView trustYouText;
    private TextView trustYouRatings;
    private ImageButton tripButton;

    // Booking
    private View supportLayout;
    private Button bookingButton;
    /**
     * Filled by openMoreDetails from the detail's more-detail string. When that string is null,
     * the value parsed by an earlier call stays and is used again.
     */
    private Uri moreDetailUri;

    // Features
    private FeatureCardAdapter featureAdapter;
    private RecyclerView featuresRecycler;

    // Description
    private View descriptionLayout;
    private ImageView expandDescriptionButton;
    /**
     * Toggled by the expand button in onClick. While it is true, the next tap applies the 100-line
     * layout and shows the details button, then the flag becomes false and the following tap
     * applies the 6-line layout.
     */
    private boolean expanded = true;
    private TextView descriptionText;
    private Button detailsButton;

    // Maps
    private ImageView mapImage;
    private ImageView elevationImage;

    // Images
    @BindView(R.id.pager)
    protected ViewPager pager;
    @BindView(R.id.indicator)
    protected TabLayout indicator;
    /**
     * Built anew in bindDetail for every bound detail, then linked to the tab indicator so the
     * tabs track the pager pages.
     */
    private PoiImagePagerAdapter pagerAdapter;

    // Suggested POIs
    @BindView(R.id.suggestions)
    protected LinearLayout flSuggestions;
    @BindView(R.id.suggestion_list)
    protected RecyclerView rvSuggestions;
    private LinearLayoutManager suggestionsLayoutManager;
    /**
     * Created once in onCreate. bindDetail hands it the suggestion list and shows or hides the
     * container around it.
     */
    private SuggestionAdapter suggestionsAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        // Binding has to come first, because pager, indicator, flSuggestions and rvSuggestions are
        // only set by it and are used further down.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        poiType = getIntent().getStringExtra("ArgType");
        poiId = getIntent().getStringExtra("ArgId");
        // Nothing can be loaded without both extras, so the activity closes. The return stops the
        // rest of the setup, which would otherwise call equals on a null poiType.
        if (poiType == null || poiId == null) {
            finish();
            return;
        }
        this.shadowBgColor = getIntent().getIntExtra("ARG_SHADOW_BG_COLOR", -1);

        flipper = findViewById(R.id.viewFlipper);

        // Only "acco" gets the accommodation palette; any other type falls through to the activity
        // colours. This has to run before the feature adapter and recycler are set up, since both
        // take these colours.
        if (poiType.equals("acco")) {
            primaryColor = ContextCompat.getColor(this, R.color.colorAccommodations);
            lightColor = ContextCompat.getColor(this, R.color.colorAccommodationsLight);
        } else {
            primaryColor = ContextCompat.getColor(this, R.color.colorActivities);
            lightColor = ContextCompat.getColor(this, R.color.colorActivitiesLight);
        }

        repository = TripplanerManager.getInstance();
        // Retry reruns the whole load, and that load cancels any pending request before starting a
        // new one.
        findViewById(R.id.buttonRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDetail();
            }
        });

        imageGallery = new GalleryAdapter();

        ratingLocationLayout = findViewById(R.id.layoutRatingLocation);
        this.titleView = findViewById(R.id.textViewTitle);
        this.subtitleView = findViewById(R.id.textViewSubtitle);
        this.ratingBar = findViewById(R.id.ratingBar);
        this.superiorImage = findViewById(R.id.imageViewSuperior);
        this.ratingSpace = findViewById(R.id.spaceRatingBar);
        this.trustYouLayout = findViewById(R.id.layoutTrustYou);
        this.trustYouScore = findViewById(R.id.textViewTrustYouScore);
        this.trustYouText = findViewById(R.id.textViewTrustYouText);
        this.trustYouRatings = findViewById(R.id.textViewTrustYouRatings);

        tripButton = findViewById(R.id.buttonTrip);
        tripButton.setOnClickListener(this);

        difficultyView = findViewById(R.id.difficulty);

        supportLayout = findViewById(R.id.layoutSupport);
        this.bookingButton = findViewById(R.id.bookingButton);
        bookingButton.setOnClickListener(this);


        featureAdapter = new FeatureCardAdapter(primaryColor);
        featuresRecycler = findViewById(R.id.recyclerViewFeatures);
        // The feature cards scroll horizontally, with fixed spacing between them and the light
        // colour behind them.
        featuresRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        featuresRecycler.addItemDecoration(new SpacingItemDecoration(this, R.dimen.details_feature_spacing));
        featuresRecycler.setBackgroundColor(lightColor);
        featuresRecycler.setAdapter(featureAdapter);

        descriptionLayout = findViewById(R.id.layoutDescription);
        expandDescriptionButton = findViewById(R.id.expand_description_button);
        expandDescriptionButton.setOnClickListener(this);
        descriptionText = findViewById(R.id.textViewDescription);

        detailsButton = findViewById(R.id.detailsButton);
        detailsButton.setOnClickListener(this);

        mapImage = findViewById(R.id.imageViewMap);
        elevationImage = findViewById(R.id.imageViewElevationProfile);

        /*Instantiate and link the suggestedPoi layout with Linear Layout manager*/
        suggestionsLayoutManager = new LinearLayoutManager(this);
        // The suggestions list uses a default vertical LinearLayoutManager.
        rvSuggestions.setLayoutManager(suggestionsLayoutManager);

        /* Set the adapter to the recycler view */
        suggestionsAdapter = new SuggestionAdapter(this);
        rvSuggestions.setAdapter(suggestionsAdapter);

        // Loading comes last because a cached detail is bound synchronously inside loadDetail, and
        // binding needs every view looked up above.
        loadDetail();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The tap is logged first. With more than one owned trip, the user picks trips in a
            // dialog. With zero or one, addToTrip runs directly with an empty trip id.
            case R.id.buttonTrip:
                logTripAnalytics();

                if (TripplanerManager.getInstance().getOwnedTripplaners().size() > 1) {
                    showUpdateFavoriteDialog();
                    return;
                }

                addToTrip("");
                break;

            // The booking and details buttons both open the same external more-detail link.
            case R.id.bookingButton:
            case R.id.detailsButton:
                openMoreDetails();
                break;
            // The flag is read, the matching layout is applied, and then the flag is flipped, so
            // taps alternate between the two states.
            case R.id.expand_description_button:
                if (expanded) {
                    showDescriptionExpanded(view);
                    expanded = false;
                } else {
                    showDescriptionCollapsed(view);
                    expanded = true;
                }
        }
    }

    @Override
    protected void onDestroy() {
        // A cancelled enqueued Retrofit call reports onFailure with isCanceled true, and both
        // failure handlers return early in that case. Views are therefore not touched after
        // destruction.
        if (detailCall != null)
            detailCall.cancel();
        if (gpxCall != null)
            gpxCall.cancel();
        super.onDestroy();
    }

    @Override
    public void onFailure(Call<PoiDetail> call, Throwable t) {
        // Cancellation comes from loadDetail or onDestroy and is not treated as an error. Any
        // other failure is printed and the error child is shown.
        if (call.isCanceled())
            return;
        t.printStackTrace();
        flipper.setDisplayedChild(2 /*ERROR*/);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResponse(Call<PoiDetail> call, Response<PoiDetail> response) {
        // A 2xx response with a body is stored and bound. A 2xx response without a body closes the
        // screen. A non-2xx status shows the error child, as onFailure does.
        if (response.isSuccessful() && response.body() != null) {
            poiDetail = response.body();
            bindDetail();
        } else if (response.isSuccessful())
            finish();
        else
            flipper.setDisplayedChild(2 /*ERROR*/);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The colour is applied here rather than in onCreate, so it is applied again on every
        // resume.
        if (shadowBgColor > 0)
            setToolbarShadowColor(shadowBgColor);

        // Each resume logs select_content with the type as category and the id as name. For
        // example, type acco with id 42 gives category type_acco and name 42.
        Bundle bundle = new Bundle();
        bundle.putString("item_category", "type_" + poiType);
        bundle.putString("item_name", poiId);
        analytics.logEvent("select_content", bundle);

        // Accommodations report AccommodationDetail; every other type shares ActivityDetail.
        String screenName = "ActivityDetail";
        if (poiType.equals("acco")) {
            screenName = "AccommodationDetail";
        }

        trackScreen(screenName, "DetailsActivity");
    }

    /**
     * Logs the trip button tap as select_content with category toggle_trip and the name built as
     * id, space, type. For example, id 42 with type acco gives "42 acco".
     */
    private void logTripAnalytics() {

        Bundle bundle = new Bundle();
        bundle.putString("item_category", "toggle_trip");
        bundle.putString("item_name", poiId + " " + poiType);
        FirebaseAnalytics.getInstance(this).logEvent("select_content", bundle);
    }


    /**
     * Fills every section from poiDetail in a fixed order. The flipper switches to content only at
     * the end, once all sections are set.
     */
    private void bindDetail() {
        if (poiDetail == null)
            finish();
        else {
            // Refreshed on every bind so the button matches the repository's trip membership
            // before the content appears.
            updateTripButton();

            loadImageGallery();
            bindHeader();
            updateSupportVisibility();
            buildFeatureCards();
            showDescription();
            loadMap();
            loadElevationProfile();

            pagerAdapter = new PoiImagePagerAdapter(this, poiDetail);
            pager.setAdapter(pagerAdapter);
            indicator.setupWithViewPager(pager);

            // The suggestions block shows only when the adapter exists and the list has at least
            // one entry. A null or empty list hides it.
            if (suggestionsAdapter != null && poiDetail.getSuggestions() != null && poiDetail.getSuggestions().size() > 0) {
                flSuggestions.setVisibility(View.VISIBLE);
                suggestionsAdapter.setSuggestions(poiDetail.getSuggestions());
            }
            else {
                flSuggestions.setVisibility(View.GONE);
            }

            flipper.setDisplayedChild(0 /*CONTENT*/);
        }
    }

    /**
     * The map image starts hidden and only a found source makes it visible. A GPS track takes
     * priority over a single position; with neither, the image stays gone.
     */
    private void loadMap() {
        mapImage.setVisibility(View.GONE);
        if (poiDetail.getGpsTrack() != null)
            loadGpxMap();
        else if (poiDetail.getPosition() != null)
            loadPositionMap();
    }

    /**
     * Fetches the track named by getGpsTrack, then builds a static map URL that draws a blue path
     * through the points returned by getPointsLimited(30).
     */
    private void loadGpxMap() {
        gpxCall = ApiProvider.getApi().getGpxTrack(poiDetail.getGpsTrack());
        gpxCall.enqueue(new Callback<GpxTrack>() {
            @Override
            public void onFailure(Call<GpxTrack> call, Throwable t) {
                // A failed track request is only printed, so the map stays hidden.
                if (call.isCanceled())
                    return;
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<GpxTrack> call, Response<GpxTrack> response) {
                // A non-2xx response leaves the map hidden as well.
                if (!response.isSuccessful())
                    return;
                // Each point becomes "lat,lng" and the points are joined with "|". For example,
                // two points give "46.5,11.3|46.6,11.4" inside the path parameter.
                List<String> points = new ArrayList<>();
                for (GpxTrack.GpxPoint p : response.body().getPointsLimited(30))
                    points.add(String.format("%s,%s", p.getLatitude(), p.getLongitude()));

                final String url =
                        String.format(Locale.getDefault(), "https://maps.googleapis.com/maps/api/staticmap" +
                                        "?zoom=13&size=960x720&scale=4&path=color:0x0000ff|weight:5|%s&key=%s",
                                TextUtils.join("|", points), getString(R.string.google_maps_key));
                mapImage.setVisibility(View.VISIBLE);
                Picasso.with(DetailsActivity.this).load(url).into(mapImage);

                // The fetched track is captured so that a tap on the map opens the full map screen
                // for this track.
                final GpxTrack track = response.body();
                mapImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(MapsActivity.newTrackIntent(DetailsActivity.this, track));
                    }
                });
            }
        });
    }

    /**
     * Builds a static map with one red marker placed from the position's first and second values,
     * formatted with %f. A tap passes the same two values, along with the title, to the map
     * screen.
     */
    private void loadPositionMap() {
        final String url =
                String.format(Locale.ENGLISH, "https://maps.googleapis.com/maps/api/staticmap" +
                                "?zoom=13&size=960x720&scale=4&markers=color:red|%f,%f&key=%s",
                        poiDetail.getPosition().first, poiDetail.getPosition().second, getString(R.string.google_maps_key));
        mapImage.setVisibility(View.VISIBLE);
        Picasso.with(this).load(url).into(mapImage);
        // The listener reads poiDetail at tap time instead of capturing the values now.
        mapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(MapsActivity.newLocationIntent(
                        DetailsActivity.this,
                        poiDetail.getTitle(),
                        poiDetail.getPosition().first,
                        poiDetail.getPosition().second));
            }
        });

    }

    /**
     * Shows the elevation image only when an id is present, inserting the id into the image URL
     * with Locale.ENGLISH. With a null or empty id, this method changes nothing.
     */
    private void loadElevationProfile() {
        if (!TextUtils.isEmpty(poiDetail.getoutdoorActiveElevationID())) {
            elevationImage.setVisibility(View.VISIBLE);
            String elevationURL = String.format(Locale.ENGLISH, "http://img.oastatic.com/img/%s/elevationprofile.png ", poiDetail.getoutdoorActiveElevationID());
            Picasso.with(this).load(elevationURL).into(elevationImage);
        }
    }

    /**
     * Replaces the gallery adapter's images; loadDetail clears the adapter before each load.
     */
    private void loadImageGallery() {
        imageGallery.addAll(poiDetail.getImageGallery());
    }

    /**
     * Three exclusive cases decide the rating row. A rating string with a positive number shows
     * that many icons. Otherwise a positive difficulty shows a six-icon difficulty bar. Otherwise
     * the bar and its spacer are hidden.
     */
    private void bindHeader() {
        titleView.setText(poiDetail.getTitle());
        titleView.setTextColor(primaryColor);
        subtitleView.setText(poiDetail.getRegion());

        superiorImage.setVisibility(View.GONE);
        // numStars is set equal to the rating, so the bar is always full. For example, rating 4
        // shows four of four icons.
        if (poiDetail.getRating() != null && poiDetail.getRatingNum() > 0) {
            int rating = poiDetail.getRatingNum();
            ratingBar.setNumStars(rating);
            ratingBar.setRating(rating);
            ratingBar.setVisibility(View.VISIBLE);
            ratingSpace.setVisibility(View.VISIBLE);

            // The icon set is chosen from words in the rating string, checked in order: flower,
            // then sun, then stars as the default.
            if (poiDetail.getRating().contains("flower"))
                ratingBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.rating_flowers));
            else if (poiDetail.getRating().contains("sun"))
                ratingBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.rating_suns));
            else
                ratingBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.rating_stars));

            // A rating containing "sstars" also shows the superior badge, which was hidden above
            // for every other case.
            if (poiDetail.getRating().contains("sstars"))
                superiorImage.setVisibility(View.VISIBLE);
        } else if (poiDetail.getDifficulty() > 0) {
            difficultyView.setVisibility(View.VISIBLE);
            ratingBar.setNumStars(6);
            ratingBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.rating_difficulty));
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(poiDetail.getDifficulty());
            ratingBar.setVisibility(View.VISIBLE);
        } else {
            ratingBar.setVisibility(View.GONE);
            ratingSpace.setVisibility(View.GONE);
        }

        // The rating and location row hides only when both region and rating are null.
        if (poiDetail.getRegion() == null && poiDetail.getRating() == null)
            ratingLocationLayout.setVisibility(View.GONE);
        else
            ratingLocationLayout.setVisibility(View.VISIBLE);

        // A positive score is shown with "/100" after it, so 87 becomes "87 /100". The number of
        // results goes into a localized count string.
        if (poiDetail.getTrustYouScore() > 0) {
            trustYouScore.setText(String.format("%S %S", poiDetail.getTrustYouScore(), "/100"));
            trustYouRatings.setText(String.format(getString(R.string.accommodations_rating_count), poiDetail.getTrustYouResults()));
            trustYouLayout.setVisibility(View.VISIBLE);
        } else
            trustYouLayout.setVisibility(View.GONE);
    }

    /**
     * The support area shows only when the detail lists at least one theme.
     */
    private void updateSupportVisibility() {
        if (poiDetail.getThemes() != null && poiDetail.getThemes().size() > 0)
            supportLayout.setVisibility(View.VISIBLE);
        else
            supportLayout.setVisibility(View.GONE);
    }

    /**
     * Builds up to eight cards in a fixed order: contact, basics, climbing, highlights, badges,
     * themes, opening hours and events. Each card is added only if it has at least one item, and
     * the strip is hidden when the adapter ends up with no cards.
     */
    private void buildFeatureCards() {
        // Contact card
        ArrayList<FeatureItem> contactItems = new ArrayList<>();
        // Phone and email items respond to taps; company name and address are shown as plain text.
        if (poiDetail.getPhone() != null) {
            contactItems.add(new FeatureItem(R.drawable.ic_phone, poiDetail.getPhone(), new View.OnClickListener() {
                public void onClick(View v) {
                    dialPhone();
                }
            }));
        }
        if (poiDetail.getEmail() != null)
            contactItems.add(new FeatureItem(R.drawable.ic_mail, poiDetail.getEmail(),new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // A mailto intent with only the address lets mail apps answer it. If no
                        // app can handle it, the exception is caught and only printed.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", poiDetail.getEmail(), null));
                        startActivity(emailIntent);
                    }catch (ActivityNotFoundException anf) {
                        anf.printStackTrace();
                    }
                }
            }));
        if (poiDetail.getCompanyName() != null)
            contactItems.add(new FeatureItem(R.drawable.ic_map, poiDetail.getCompanyName()));
        if (poiDetail.getAddress() != null)
            contactItems.add(new FeatureItem(R.drawable.ic_map, poiDetail.getAddress()));
        if (poiDetail.getWebsite() != null) {
            // The website is URL-decoded before parsing, and the decoded form is both displayed
            // and opened. For example, %20 becomes a space.
            final Uri website = Uri.parse(Uri.decode(poiDetail.getWebsite()));
            contactItems.add(new FeatureItem(R.drawable.ic_link, website.toString(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, website);
                                startActivity(intent);
                            }catch (ActivityNotFoundException anf) {
                                anf.printStackTrace();
                            }
                        }
                    }));
        }

        if (contactItems.size() > 0) {
            FeatureCard contactCard = new FeatureCard(
                    getString(R.string.details_contact_card_title),
                    contactItems
            );
            featureAdapter.add(contactCard);
        }

        // Basics card
        ArrayList<FeatureItem> basicsItems = new ArrayList<>();
        // Duration is treated as seconds and split into hours and remaining minutes. For example,
        // 5400 gives 5400/3600 = 1 hour and 1800/60 = 30 minutes.
        if (poiDetail.getDuration() > 0) {
            String hours = String.format(getString(R.string.details_duration),
                    poiDetail.getDuration() / 3600, poiDetail.getDuration() % 3600 / 60);
            basicsItems.add(new FeatureItem(R.drawable.ic_dis_duration, hours));
        }
        if (poiDetail.getDistance() > 0) {
            // Distance is divided by 1000 as a float, so 12500 becomes 12.5.
            String distance = String.format(getString(R.string.details_distance), poiDetail.getDistance() / 1000f);
            basicsItems.add(new FeatureItem(R.drawable.ic_dis_lenght, distance));
        }
        // Ascent, descent, altitude difference and highest point are each rounded to a whole
        // number before formatting.
        if (poiDetail.getAltitudeSumUp() > 0) {
            String upward = String.format(getString(R.string.details_upward),
                    Math.round(poiDetail.getAltitudeSumUp()));
            basicsItems.add(new FeatureItem(R.drawable.ic_pich, upward));
        }
        if (poiDetail.getAltitudeSumDown() > 0) {
            String downward = String.format(getString(R.string.details_downward),
                    Math.round(poiDetail.getAltitudeSumDown()));
            basicsItems.add(new FeatureItem(R.drawable.ic_inclination, downward));
        }
        // Altitude difference is a fallback, shown only when both ascent and descent are exactly
        // 0.
        if (poiDetail.getAltitudeSumUp() == 0 && poiDetail.getAltitudeSumDown() == 0) {
            if (poiDetail.getAltitudeDifference() > 0) {
                String difference = String.format(getString(R.string.details_altitude_difference),
                        Math.round(poiDetail.getAltitudeDifference()));
                basicsItems.add(new FeatureItem(R.drawable.ic_altitude, difference));
            }
        }
        if (poiDetail.getAltitudeHighest() > 0) {
            String highest = String.format(getString(R.string.details_altitude_highest),
                    Math.round(poiDetail.getAltitudeHighest()));
            basicsItems.add(new FeatureItem(R.drawable.ic_max_altitude, highest));
        }
        // Zusatzinformationen
        if (poiDetail.getPoiProperty() != null) {
            // Categories and subcategories join the basics card, both with the restaurant icon.
            if (poiDetail.getPoiProperty().getCategories() != null) {
                basicsItems.add(new FeatureItem(R.drawable.ic_restaurant, poiDetail.getPoiProperty().getCategories()));
            }
            if (poiDetail.getPoiProperty().getSubCategories() != null) {
                basicsItems.add(new FeatureItem(R.drawable.ic_restaurant, poiDetail.getPoiProperty().getSubCategories()));
            }
        }

        if (basicsItems.size() > 0) {
            FeatureCard basicsCard = new FeatureCard(
                    getString(R.string.details_basic_card_title),
                    basicsItems
            );
            featureAdapter.add(basicsCard);
        }

        // Climbing
        if (poiDetail.getPoiProperty() != null) {
            // The climbing card reads the same property object; each present field gets its own
            // localized label.
            ArrayList<FeatureItem> climbingItems = new ArrayList<>();
            if (poiDetail.getPoiProperty().getExposition() != null) {
                String exposition = String.format(getString(R.string.details_exposition), poiDetail.getPoiProperty().getExposition());
                climbingItems.add(new FeatureItem(R.drawable.ic_exposition, exposition));
            }
            if (poiDetail.getPoiProperty().getCategory() != null) {
                String category = String.format(getString(R.string.details_category), poiDetail.getPoiProperty().getCategory());
                climbingItems.add(new FeatureItem(R.drawable.ic_climbing, category));
            }
            if (poiDetail.getPoiProperty().getRockType() != null) {
                String rockType = String.format(getString(R.string.details_rock_type), poiDetail.getPoiProperty().getRockType());
                climbingItems.add(new FeatureItem(R.drawable.ic_rocktype, rockType));
            }
            if (poiDetail.getPoiProperty().getSteepness() != null) {
                String steepness = String.format(getString(R.string.details_steepness), poiDetail.getPoiProperty().getSteepness());
                climbingItems.add(new FeatureItem(R.drawable.ic_steepness, steepness));
            }

            if (climbingItems.size() > 0) {
                FeatureCard climbingCard = new FeatureCard(
                        getString(R.string.details_climbing_card_title),
                        climbingItems
                );
                featureAdapter.add(climbingCard);
            }
        }

        // Highlights
        if (poiDetail.getSpecialFeatures() != null && poiDetail.getSpecialFeatures().size() > 0) {
            // Highlights, badges and themes are plain lists: one check-mark item per string, in
            // list order.
            ArrayList<FeatureItem> specialFeaturesItems = new ArrayList<>();
            for (String feature : poiDetail.getSpecialFeatures()) {
                specialFeaturesItems.add(new FeatureItem(R.drawable.ic_ok, feature));
            }

            FeatureCard basicsCard = new FeatureCard(
                    getString(R.string.details_features_card_title),
                    specialFeaturesItems
            );
            featureAdapter.add(basicsCard);
        }

        // Badges
        if (poiDetail.getBadges() != null && poiDetail.getBadges().size() > 0) {
            ArrayList<FeatureItem> specialFeaturesItems = new ArrayList<>();
            for (String feature : poiDetail.getBadges()) {
                specialFeaturesItems.add(new FeatureItem(R.drawable.ic_ok, feature));
            }

            FeatureCard basicsCard = new FeatureCard(
                    getString(R.string.details_badges_card_title),
                    specialFeaturesItems
            );
            featureAdapter.add(basicsCard);
        }

        // Themes
        if (poiDetail.getThemes() != null && poiDetail.getThemes().size() > 0) {
            ArrayList<FeatureItem> specialFeaturesItems = new ArrayList<>();
            for (String feature : poiDetail.getThemes()) {
                specialFeaturesItems.add(new FeatureItem(R.drawable.ic_ok, feature));
            }

            FeatureCard basicsCard = new FeatureCard(
                    getString(R.string.details_themes_card_title),
                    specialFeaturesItems
            );
            featureAdapter.add(basicsCard);
        }

        //opening hours
        ArrayList<FeatureItem> openingHourItems = new ArrayList<>();
        if (poiDetail.getOperationSchedule() != null && poiDetail.getOperationSchedule().size() > 0) {
            // Each schedule entry's start and stop are formatted with the localized details_date
            // pattern, giving one "start - stop" line per entry.
            final DateFormat dateFormat = new SimpleDateFormat(getString(R.string.details_date), Locale.getDefault());
            for (PoiDetail.OperationSchedule scheduleItem : poiDetail.getOperationSchedule()) {
                String operationDuration = dateFormat.format(scheduleItem.getStart()) + " - " + dateFormat.format(scheduleItem.getStop());
                openingHourItems.add(new FeatureItem(R.drawable.ic_date, operationDuration));
            }
        }

        if (openingHourItems.size() > 0) {
            FeatureCard openingHoursItemsCard = new FeatureCard(
                    getString(R.string.details_timetable_card_title),
                    openingHourItems
            );
            featureAdapter.add(openingHoursItemsCard);
        }

        // Events
        ArrayList<FeatureItem> eventsItems = new ArrayList<>();
        // getEventDate is called twice; a non-null result becomes a one-item events card.
        if (poiDetail.getEventDate(this) != null) {
            eventsItems.add(new FeatureItem(R.drawable.ic_date, poiDetail.getEventDate(this)));
        }
        if (eventsItems.size() > 0) {
            FeatureCard basicsCard = new FeatureCard(
                    getString(R.string.details_event_card_title),
                    eventsItems
            );
            featureAdapter.add(basicsCard);
        }

        // The adapter's card count, not the lists built here, decides whether the strip is
        // visible.
        if (featureAdapter.getItems().size() > 0)
            featuresRecycler.setVisibility(View.VISIBLE);
        else
            featuresRecycler.setVisibility(View.GONE);
    }

    /**
     * Uses the full description and parses it as HTML, so tags turn into text styling. A null or
     * empty description hides the whole section.
     */
    private void showDescription() {
        String description = poiDetail.getFullDescription(this);

        if (description != null && !description.isEmpty()) {
            Spanned formattedText = Html.fromHtml(description);
            descriptionLayout.setVisibility(View.VISIBLE);
            descriptionText.setText(formattedText);
        } else
            descriptionLayout.setVisibility(View.GONE);
    }


    /**
     * Updates the trip chosen by id through TripManager, using the lower-cased POI id and the
     * type. Every listener callback ends by refreshing the trip button.
     */
    private void addToTrip(String tripId) {
        TripManager.forTrip(tripId)
                .toggleItem(poiId.toLowerCase(), poiType, new TripChangeListener() {
                    @Override
                    public void onOffline(String itemId) {
                        new AlertDialog.Builder(DetailsActivity.this, R.style.Account_AlertDialog)
                                .setTitle(getString(R.string.trip_title))
                                .setMessage(String.format(Locale.getDefault(), getString(R.string.trip_failed_to_add_to_trip)))
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setCancelable(false)
                                .create().show();
                        // Refreshing after the dialog keeps the button state in step with the
                        // repository.
                        updateTripButton();

                    }


                    @Override
                    public void onFailed(String itemId) {
                        Toast.makeText(DetailsActivity.this, R.string.trip_failed_to_add_to_trip, Toast.LENGTH_LONG).show();
                        updateTripButton();
                    }

                    @Override
                    public void onDone(String itemId) {
                        updateTripButton();
                    }
                });
    }

    /**
     * Resets the button, then activates it when isPoiInAnyTrip is true. The button therefore shows
     * membership in any trip, not only the one just changed.
     */
    private void updateTripButton() {
        tripButton.setActivated(false);

        if (repository.isPoiInAnyTrip(poiId)) {
            tripButton.setActivated(true);
        }
    }


    /**
     * Opens the trip picker for this detail. Each selected trip gets its own addToTrip call, so
     * choosing three trips runs three updates and three button refreshes.
     */
    private void showUpdateFavoriteDialog() {

        if (getSupportFragmentManager() != null) {
            UpdateFavoriteDialogFragment updateFavoriteFragment = UpdateFavoriteDialogFragment.forDetail(
                    poiDetail,
                    new TripSelectionListener() {
                        @Override
                        public void onTripsSelected(List<Tripplaner> trips) {

                            for (Tripplaner tripplaner : trips) {

                                addToTrip(tripplaner.getId());
                            }
                        }
                    });
            updateFavoriteFragment.show(getSupportFragmentManager(), null);
        }
    }


    /**
     * Puts exactly the three extras that onCreate reads, including the caller's toolbar colour for
     * onResume.
     */
    public static Intent createIntent(BaseIDMActivity activity, MapPoi poi) {
        Intent intent = new Intent(activity, DetailsActivity.class);
        intent.putExtra("ArgType", poi.getType());
        intent.putExtra("ArgId", poi.getId());
        intent.putExtra("ARG_SHADOW_BG_COLOR", activity.getToolbarColor());
        return intent;
    }

    /**
     * Same extras as createIntent, but built from a preview model.
     */
    public static Intent createIntentForPreview(BaseIDMActivity activity, PoiPreview poi) {
        Intent intent = new Intent(activity, DetailsActivity.class);
        intent.putExtra("ArgType", poi.getType());
        intent.putExtra("ArgId", poi.getId());
        intent.putExtra("ARG_SHADOW_BG_COLOR", activity.getToolbarColor());
        return intent;
    }

    /**
     * The collapsed form limits the text to 6 lines, hides the details button and shows the down
     * arrow.
     */
    private void showDescriptionCollapsed(View view) {
        descriptionText.setMaxLines(6);
        detailsButton.setVisibility(View.GONE);

        expandDescriptionButton.setImageDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_keyboard_arrow_down_bluegray_36dp));
    }

    /**
     * The expanded form allows up to 100 lines, shows the details button and switches to the up
     * arrow.
     */
    private void showDescriptionExpanded(View view) {
        descriptionText.setMaxLines(100);
        detailsButton.setVisibility(View.VISIBLE);

        expandDescriptionButton.setImageDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_keyboard_arrow_up_bluegray_36dp));
    }

    /**
     * Cancels any pending request, shows the loading child and clears the gallery. It then binds a
     * detail cached in the repository if there is one, and only otherwise goes to the network.
     */
    private void loadDetail() {
        if (detailCall != null)
            detailCall.cancel();

        flipper.setDisplayedChild(1);/*pos in layout*/
        imageGallery.clear();
        poiDetail = repository.getDetail(poiId);
        if (poiDetail != null)
            bindDetail();
        else {
            // With no stored token, the literal text "null" is sent; with a token, it is sent
            // prefixed by "Bearer ".
            String token = "null";
            if (AppPreferences.getToken(this) != null) {
                token = "Bearer " + AppPreferences.getToken(this);
            }

            // Accommodations use their own endpoint. Every other type uses the activity endpoint,
            // which also receives the type. Both requests carry the app language code.
            detailCall = poiType.equals("acco")
                    ? ApiProvider.getApi().getAccommodationDetail(token, poiId, App.getLanguageCode())
                    : ApiProvider.getApi().getActivityDetail(token, poiId, poiType, App.getLanguageCode());
            // The result arrives in onResponse or onFailure on this activity.
            detailCall.enqueue(this);
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to start the
     * call.
     */
    public void dialPhone() {
        String number = "tel:" + poiDetail.getPhone();
        Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
        startActivity(mIntent);
    }

    /**
     * Parses the more-detail string when one is present. If there is no string now and none was
     * parsed earlier, the tap does nothing.
     */
    public void openMoreDetails() {
        if (poiDetail.getMoreDetailUriString() != null)
            moreDetailUri = Uri.parse(poiDetail.getMoreDetailUriString());

        if (moreDetailUri != null) {
            Intent moreIntent = new Intent(Intent.ACTION_VIEW, moreDetailUri);
            startActivity(moreIntent);
        }
    }
}
