/*
 * Shows the detail screen for one point of interest, from loading to display to the user's actions
 * on it. A static factory fills type, poiId and optional ids. onViewCreated then sets up views and
 * adapters and starts loading. It reads a Firestore document from the local cache when firebaseId
 * is set; otherwise it uses the tripStore cache or a Retrofit request. Every path ends in bindPoi,
 * which fills the header, feature cards, description, map, elevation image, image pager and
 * suggestions. bindPoi then switches the ViewFlipper to its content child and starts the timed
 * slideshow. Click handlers and Retrofit callbacks all read the shared poiDetail field, so they
 * assume a load has finished.
 */
package com.zallefen.android.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Source;
import com.squareup.picasso.Picasso;
import com.zallefen.android.App;
import com.zallefen.android.R;
import com.zallefen.android.adapter.FeatureCardAdapter;
import com.zallefen.android.adapter.PoiImagePagerAdapter;
import com.zallefen.android.adapter.SuggestionAdapter;
import com.zallefen.android.models.FeatureCard;
import com.zallefen.android.models.FeatureItem;
import com.zallefen.android.models.FirebasePOI.PoiLanguagesObject;
import com.zallefen.android.models.GpxTrack;
import com.zallefen.android.models.MapPoi;
import com.zallefen.android.models.PoiDetail;
import com.zallefen.android.models.PoiPreview;
import com.zallefen.android.models.SearchItem;
import com.zallefen.android.models.Tripplaner;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.prefs.AppUtils;
import com.zallefen.android.tripplaner.sync.TripChangeListener;
import com.zallefen.android.services.ApiProvider;
import com.zallefen.android.services.BeaconService;
import com.zallefen.android.services.FirebaseManager;
import com.zallefen.android.trips.TripManager;
import com.zallefen.android.trips.TripplanerManager;
import com.zallefen.android.ui.dialog.favorites.TripSelectionListener;
import com.zallefen.android.ui.dialog.favorites.UpdateFavoriteDialogFragment;
import com.zallefen.android.widget.SpacingItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the Retrofit callback for the detail request and as the click listener for the trip,
 * booking, details and description buttons. All views are bound by ButterKnife in onCreateView, so
 * they exist only between onCreateView and view destruction.
 */
public class DetailsFragment extends BaseFragment implements Callback<PoiDetail>, View.OnClickListener{

    // Views
    @BindView(R.id.viewFlipper)
    protected ViewFlipper mViewFlipper;
    @BindView(R.id.ratingBar)
    protected RatingBar mRatingBar;
    @BindView(R.id.textViewTitle)
    protected TextView mTextViewTitle;
    @BindView(R.id.textViewSubtitle)
    protected TextView mTextViewSubtitle;
    @BindView(R.id.bookingButton)
    protected Button mBookingButton;
    @BindView(R.id.detailsButton)
    protected Button mDetailsButton;
    @BindView(R.id.difficulty)
    protected TextView mDifficulty;
    @BindView(R.id.imageViewSuperior)
    protected View mImageViewSuperior;
    @BindView(R.id.textViewTrustYouScore)
    protected TextView mTextViewTrustYouScore;
    @BindView(R.id.textViewTrustYouRatings)
    protected TextView mTextViewTrustYouRatings;
    @BindView(R.id.textViewTrustYouText)
    protected TextView mTextViewTrustYouText;
    @BindView(R.id.spaceRatingBar)
    protected View mSpaceRatingBar;
    @BindView(R.id.placeholder)
    protected ImageView placeholder;

    @BindView(R.id.layoutDescription)
    protected View mLayoutDescription;

    @BindView(R.id.layoutRatingLocation)
    protected View mLayoutRatingLocation;
    @BindView(R.id.layoutTrustYou)
    protected View mLayoutTrustYou;
    @BindView(R.id.layoutSupport)
    protected View mLayoutSupport;
    @BindView(R.id.recyclerViewFeatures)
    protected RecyclerView mRecyclerViewFeatures;
    @BindView(R.id.expand_description_button)
    protected ImageView mDescriptionButton;
    @BindView(R.id.textViewDescription)
    protected TextView mTextViewDescription;
    @BindView(R.id.imageViewMap)
    protected ImageView mImageViewMap;

    @BindView(R.id.textViewDistance)
    protected TextView mDistance;
    @BindView(R.id.textViewDistanceField)
    protected LinearLayout mDistanceView;

    @BindView(R.id.indicator)
    protected TabLayout indicator;

    @BindView(R.id.buttonRetry)
    protected Button buttonRetry;
    @BindView(R.id.buttonTrip)
    protected ImageButton mButtonTrip;
    @BindView(R.id.pager)
    protected ViewPager pager;

    @BindView(R.id.imageViewElevationProfile)
    protected ImageView mImageViewElevatonProfile;

    @BindView(R.id.suggestion_list)
    protected RecyclerView rvSuggestions;

    @BindView(R.id.suggestions)
    protected LinearLayout flSuggestions;

    @BindView(R.id.no_connection)
    protected View noConnection;

    @BindView(R.id.singleCard)
    protected View singleCard;

    @BindView(R.id.viewFeatures)
    protected RelativeLayout viewFeatures;

    // State
    private PoiDetail poiDetail;
    /**
     * The POI kind, compared against "acco" to choose the accommodation endpoint, accent colours
     * and placeholder image; any other value takes the activity branch.
     */
    private String type;
    private String poiId;
    /**
     * Tab index handed to setSelectedTab by updateToolbar, but only when greater than zero.
     */
    private int startIndex;
    /**
     * Set only by newInstanceFromIds, where it copies poiId; when non-null, onViewCreated sends
     * the NOTIFICATION_CLOSED intent to BeaconService.
     */
    private String notificationId;
    /**
     * When non-null, onViewCreated first tries the cached Firestore document with this id before
     * falling back to loadPoiDetails.
     */
    private String firebaseId;
    /**
     * Kept so a new load or onDestroy can cancel the request in flight; onFailure ignores the
     * cancelled call.
     */
    private Call<PoiDetail> detailCall;
    private Call<GpxTrack> gpxCall;
    private FeatureCardAdapter featureAdapter;
    private PoiImagePagerAdapter imageAdapter;
    /**
     * Shared by openMoreDetails and openBookingPage; each overwrites it when poiDetail has a URI
     * string and otherwise reuses whatever a previous call stored.
     */
    private Uri moreDetailUri;
    /**
     * Singleton trip store, assigned in onViewCreated; loadPoiDetails reads cached details from it
     * and updateTripButton asks it about trip membership.
     */
    private TripplanerManager tripStore;
    private int accentColor, accentColorLight;
    private SuggestionAdapter suggestionsAdapter;
    /**
     * Created on each startSlideshow call; its task cancels the timer itself once imageAdapter is
     * no longer touchable, and onDestroyView cancels it with the views.
     */
    private Timer slideTimer;
    /**
     * Period of the slideshow timer in milliseconds; animationDuration (1000 ms) is used by both
     * page animations.
     */
    private final int slideIntervalMs = 3000;
    private final int animationDuration = 1000;
    /**
     * Index of the next page advanceSlide shows; it wraps to 0 once it reaches
     * imageAdapter.getCount().
     */
    private int currentSlide = 0;
    private int pageCounter = 0;
    private LinearLayoutManager suggestionsLayoutManager;
    /**
     * Starts true to match the collapsed description; onClick flips it together with calling
     * expandDescription or collapseDescription.
     */
    private boolean descriptionCollapsed = true;


    /**
     * Left empty because the static factories below assign the fields directly, not through
     * fragment arguments. A fragment recreated through this constructor therefore has null poiId
     * and type, and onViewCreated pops it off the back stack.
     */
    public DetailsFragment() {

    }

    /**
     * Limits the description to six lines, hides the more-details button and shows the down arrow;
     * the view is only used to get a Context for the drawable.
     */
    private void collapseDescription(View view) {
        mTextViewDescription.setMaxLines(6);
        mDetailsButton.setVisibility(View.GONE);
        mDescriptionButton.setImageDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_keyboard_arrow_down_bluegray_36dp));
    }

    /**
     * Fills the poiDetail instance that onViewCreated created before the Firestore read, using the
     * item for the current language code. A null document skips the fill but still binds.
     */
    private void loadPoiFromDocument(DocumentSnapshot document) {
        if (document != null) {
            PoiLanguagesObject poiLanguages = document.toObject(PoiLanguagesObject.class);
            poiDetail.createPoiDetailFromLongItem(poiLanguages.getCollection(App.getLanguageCode()).getItem2());
        }

        bindPoi();
    }

    /**
     * Opposite of collapseDescription: allows up to 100 lines, reveals the more-details button and
     * swaps to the up arrow.
     */
    private void expandDescription(View view) {
        mTextViewDescription.setMaxLines(100);//set expand
        mDetailsButton.setVisibility(View.VISIBLE);
        mDescriptionButton.setImageDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.ic_keyboard_arrow_up_bluegray_36dp));
    }
    /**
     * The three object-based factories differ only in the source of type and id; none sets
     * notificationId or firebaseId, so those screens always load through loadPoiDetails.
     */
    public static DetailsFragment newInstanceFromMapPoi(MapPoi poi, int start) {
        DetailsFragment fragment = new DetailsFragment();
        fragment.type = poi.getType();
        fragment.poiId = poi.getId();
        fragment.startIndex = start;
        return fragment;
    }

    public static DetailsFragment newInstanceFromPreview(PoiPreview preview, int start) {
        DetailsFragment fragment = new DetailsFragment();
        fragment.type = preview.getType();
        fragment.poiId = preview.getId();
        fragment.startIndex = start;
        return fragment;
    }

    public static DetailsFragment newInstanceFromSearchItem(SearchItem item, int start) {
        DetailsFragment fragment = new DetailsFragment();
        fragment.type = item.getType();
        fragment.poiId = item.getId();
        fragment.startIndex = start;
        return fragment;
    }

    /**
     * Used when both a backend id and a Firestore id are known. poiId also becomes notificationId,
     * so the screen reports the closed notification to BeaconService on view creation.
     */
    public static DetailsFragment newInstanceFromIds(String type, String poiId, String firebaseId, int start) {
        DetailsFragment fragment = new DetailsFragment();
        fragment.type = type;
        fragment.poiId = poiId;
        fragment.notificationId = poiId;
        fragment.firebaseId = firebaseId;
        fragment.startIndex = start;
        return fragment;
    }

    /**
     * Runs super first and then clears the menu, so this screen shows no option items of its own
     * or from the host.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    /**
     * ButterKnife.bind must run before any use of the annotated fields; setHasOptionsMenu makes
     * the clearing override above and the home handling in onOptionsItemSelected take effect.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_details, container, false);
        ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Cancelling both Retrofit calls keeps their callbacks from touching views after the fragment
     * is gone; cancelled calls reach onFailure, which returns early on isCanceled.
     */
    @Override
    public void onDestroy() {
        if (detailCall != null) {
            detailCall.cancel();
        }
        if (gpxCall != null) {
            gpxCall.cancel();
        }
        super.onDestroy();
    }

    /**
     * The slideshow timer would keep posting slide changes to the views that are gone; a new view
     * starts it again through onViewCreated, the load and bindPoi.
     */
    @Override
    public void onDestroyView() {
        if (slideTimer != null) {
            slideTimer.cancel();
        }
        super.onDestroyView();
    }
    /**
     * Asks the fused location provider for the last known fix and passes it to callback. It
     * returns without asking when there is no context, or when fine location permission is missing
     * on API 23 and later; below that the install-time grant is assumed. The callback can receive
     * null, which updateDistance handles.
     */
    private void requestLastLocation(OnSuccessListener<? super Location> callback) {
        if (getContext() == null) {
            return;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        LocationServices.getFusedLocationProviderClient(getContext()).getLastLocation().addOnSuccessListener(callback);
    }
    /**
     * Makes the indicator tabs unclickable while the slideshow runs, using the first child of the
     * TabLayout as the strip that holds the tab views. It also installs a touch listener that
     * gives control back to the user on the first touch.
     */
    private void disableTabStrip() {
        LinearLayout tabStrip = (LinearLayout) indicator.getChildAt(0);
        tabStrip.setEnabled(false);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            tabView.setClickable(false);
        }
        // The listener returns false from onPagerTouched, so the ViewPager still receives and
        // handles the touch.
        pager.setOnTouchListener((v, event) -> onPagerTouched(v, event));
    }

    /**
     * Stops the current page animation and installs an empty page transformer, so later page
     * changes no longer fade or slide in. It then makes the tabs clickable again, undoing
     * disableTabStrip.
     */
    private boolean onPagerTouched(View v, MotionEvent event) {
        v.clearAnimation();
        pager.setPageTransformer(true, (page, position) -> {});
        LinearLayout tabStrip = (LinearLayout) indicator.getChildAt(0);
        tabStrip.setEnabled(true);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            tabView.setClickable(true);
        }
        return false;
    }

    /**
     * Shows the straight-line distance from the user to the POI. It returns when either location
     * is missing and hides the row for anything of 1000000 metres or more.
     */
    private void updateDistance(Location location) {
        if(location == null || poiDetail.getLocation() == null) {
            return;
        }

        float distance = location.distanceTo(poiDetail.getLocation());

        // distanceTo yields metres. For example 2345.6 m is rounded to 2346 and passed to
        // AppUtils.formatDistance; 1000000 m or more hides the distance row.
        if(distance < 1000000) {
            mDistance.setText(AppUtils.formatDistance(Math.round(distance)));
            mDistanceView.setVisibility(View.VISIBLE);
        } else {
            mDistanceView.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the base fragment to set the toolbar for this screen; a startIndex of 0 leaves the
     * current tab selection unchanged.
     */
    @Override
    public void updateToolbar() {
        if (startIndex > 0) {
            setSelectedTab(startIndex);
        }

        setToolbarTitle(getString(R.string.details_title), true);
        setToolbarMenu(false, R.menu.search_menu, null);
    }
    /**
     * Page transformer body: fades the page from transparent to opaque over animationDuration. The
     * position argument is not used, so every transformed page gets the same animation.
     */
    private void fadeInView(View page, float position) {
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(animationDuration);
        page.setAnimation(anim);
    }

    /**
     * Slides the page in from one pager width to the right to its resting place, speeding up via
     * AccelerateInterpolator; position is ignored as in fadeInView.
     */
    private void slideInView(View page, float position) {
        Animation anim = new TranslateAnimation(pager.getWidth(), 0, 0, 0);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(animationDuration);
        page.setAnimation(anim);
    }
    /**
     * Completion handler for the cache-only Firestore read. Only an existing document is bound
     * from Firestore. A missing document or a failed task, which is how a cache miss surfaces,
     * falls back to loadPoiDetails, and that replaces the placeholder poiDetail.
     */
    private void onPoiDocumentComplete(Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            DocumentSnapshot document = task.getResult();
            if (document.exists()) {
                Log.d("BEACON", "REACHED 2");
                loadPoiFromDocument(document);
            } else {
                loadPoiDetails();
                Log.d("BEACON", "No such document");
            }
        } else {
            // when the document lookup fails, the app loads the details as usual
            loadPoiDetails();
            Log.d("BEACON", "get failed with ", task.getException());
        }
    }

    /**
     * Shows page currentSlide without smooth scrolling, then chooses the transformer for the next
     * change. With three images the calls show pages 0, 1, 2 and set the slide transformer after
     * the first two. After page 2 currentSlide equals 3, so the fade transformer is set. The
     * fourth call resets to 0, and the jump back to the first page fades instead of sliding.
     */
    private void advanceSlide() {
        if (currentSlide == imageAdapter.getCount()) {
            currentSlide = 0;
        }
        // Post-increment: the pager gets the old value and currentSlide already points at the
        // following page for the checks below.
        pager.setCurrentItem(currentSlide++, false);
        if (currentSlide == imageAdapter.getCount()) {
            pager.setPageTransformer(true, (page, position) ->
                    fadeInView(page, position)
            );
        } else {
            ViewPager.PageTransformer transformer = ((page, position) ->
                    slideInView(page, position));
            pager.setPageTransformer(true, transformer);
        }
    }

    /**
     * Restarts loading. It cancels any earlier request and shows flipper child 1, the loading
     * state. It binds at once if tripStore already holds the detail for poiId. Otherwise it
     * enqueues the accommodation or activity request with this fragment as callback, so the result
     * arrives in onResponse or onFailure.
     */
    private void loadPoiDetails() {
        if (detailCall != null) {
            detailCall.cancel();
        }

        // Flipper children as used here: 0 content (set in bindPoi), 1 loading, 2 error with the
        // retry button (set in onFailure and on an HTTP error status in onResponse).
        mViewFlipper.setDisplayedChild(1);

        // Has detail already been downloaded?
        poiDetail = tripStore.getDetail(poiId);
        if (poiDetail != null) {
            bindPoi();
            return;
        }

        // Start loading
        String token = "null";
        if (AppPreferences.getToken(getContext()) != null) {
            token = "Bearer " + AppPreferences.getToken(getContext());
        }

        if (type.equals("acco")) {
            detailCall = ApiProvider.getApi().getAccommodationDetail(token,
                    poiId, App.getLanguageCode());

        } else {
            detailCall = ApiProvider.getApi().getActivityDetail(token,
                    poiId, type, App.getLanguageCode());

        }
        // Asynchronous; Retrofit delivers onResponse or onFailure back to this fragment on the
        // Android main thread.
        detailCall.enqueue(this);
    }

    /**
     * An empty or null description hides the whole description block; otherwise the text is
     * rendered as HTML.
     */
    private void showDescription() {
        String description = poiDetail.getFullDescription(getContext());
        if (description == null || description.isEmpty()) {
            mLayoutDescription.setVisibility(View.GONE);
        } else {
            Spanned spanned = Html.fromHtml(description);
            mLayoutDescription.setVisibility(View.VISIBLE);
            mTextViewDescription.setText(spanned);
        }
    }

    /**
     * Appends cards to featureAdapter in a fixed order: contact, basic data, climbing properties,
     * special features, badges, timetable, event date. Each card is built only when at least one
     * of its items has a value. Items with a click listener (phone, mail, website) become
     * tappable, while address is display only. The card count then picks between the single-card
     * layout and the horizontal list.
     */
    private void buildFeatureCards() {
        // Details
        ArrayList<FeatureItem> details = new ArrayList<>();

        // Contact
        if (poiDetail.getPhone() != null) {
            details.add(new FeatureItem(R.drawable.ic_phone, poiDetail.getPhone(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callPhone();
                }
            }));
        }
        if (poiDetail.getEmail() != null) {
            details.add(new FeatureItem(R.drawable.ic_mail, poiDetail.getEmail(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", poiDetail.getEmail(), null));
                        startActivity(intent);
                    }
                    catch(ActivityNotFoundException e){
                        e.printStackTrace();
                    }
                }
            }));
        }

        if (poiDetail.getAddress() != null) {
            details.add(new FeatureItem(R.drawable.ic_map, poiDetail.getAddress()));
        }

        if (poiDetail.getWebsite() != null) {
            // The stored website is URL-decoded before parsing, so percent-escaped addresses are
            // shown and opened in readable form.
            final Uri website = Uri.parse(Uri.decode(poiDetail.getWebsite()));
            details.add(new FeatureItem(R.drawable.ic_link, website.toString(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, website);
                        startActivity(intent);
                    }
                    catch(ActivityNotFoundException e){
                        e.printStackTrace();
                    }
                }
            }));
        }

        // The contact card is added only when at least one of phone, mail, address or website is
        // present; details is then replaced with a fresh list for the next card.
        if (details.size() > 0) {
            FeatureCard card = new FeatureCard(getString(R.string.details_contact_card_title), details);
            featureAdapter.add(card);
        }

        details = new ArrayList<>();

        // Duration
        if (poiDetail.getDuration() > 0) {
            // Treats duration as seconds split into hours and remaining minutes. For example 5400
            // gives 5400 / 3600 = 1 and (5400 % 3600) / 60 = 30, both passed to the
            // details_duration format.
            String value = String.format(getString(R.string.details_duration),
                    (poiDetail.getDuration() / 3600),
                    ((poiDetail.getDuration() % 3600) / 60));
            details.add(new FeatureItem(R.drawable.ic_dis_duration, value));
        }

        // Distance
        if (poiDetail.getDistance() > 0) {
            // The distance value is divided by 1000 before it is put into the details_distance
            // format.
            String value = String.format(getString(R.string.details_distance), poiDetail.getDistance() / 1000);
            details.add(new FeatureItem(R.drawable.ic_dis_lenght, value));
        }

        // Altitude Sum Up
        if (poiDetail.getAltitudeSumUp() > 0) {
            String value = String.format(getString(R.string.details_upward), Math.round(poiDetail.getAltitudeSumUp()));
            details.add(new FeatureItem(R.drawable.ic_pich, value));
        }

        // Altitude Sum Down
        if (poiDetail.getAltitudeSumDown() > 0) {
            String value = String.format(getString(R.string.details_downward), Math.round(poiDetail.getAltitudeSumDown()));
            details.add(new FeatureItem(R.drawable.ic_inclination, value));
        }

        // If we have no altitude sums, display the total difference
        if (poiDetail.getAltitudeSumUp() == 0 && poiDetail.getAltitudeSumDown() == 0 && poiDetail.getAltitudeDifference() > 0) {
            String value = String.format(getString(R.string.details_altitude_difference), Math.round(poiDetail.getAltitudeDifference()));
            details.add(new FeatureItem(R.drawable.ic_altitude, value));
        }


        if (poiDetail.getAltitudeHighest() > 0) {
            String value = String.format(getString(R.string.details_altitude_highest), Math.round(poiDetail.getAltitudeHighest()));
            details.add(new FeatureItem(R.drawable.ic_max_altitude, value));
        }

        if (details.size() > 0) {
            FeatureCard card = new FeatureCard(getString(R.string.details_basic_card_title), details);
            featureAdapter.add(card);
        }

        // More
        if (poiDetail.getPoiProperty() != null) {
            details = new ArrayList<>();

            if (poiDetail.getPoiProperty().getExposition() != null) {
                String value = String.format(getString(R.string.details_exposition), poiDetail.getPoiProperty().getExposition());
                details.add(new FeatureItem(R.drawable.ic_exposition, value));
            }

            if (poiDetail.getPoiProperty().getCategory() != null) {
                String value = String.format(getString(R.string.details_category), poiDetail.getPoiProperty().getCategory());
                details.add(new FeatureItem(R.drawable.ic_climbing, value));
            }

            if (poiDetail.getPoiProperty().getRockType() != null) {
                String value = String.format(getString(R.string.details_rock_type), poiDetail.getPoiProperty().getRockType());
                details.add(new FeatureItem(R.drawable.ic_rocktype, value));
            }

            if (poiDetail.getPoiProperty().getSteepness() != null) {
                String value = String.format(getString(R.string.details_steepness), poiDetail.getPoiProperty().getSteepness());
                details.add(new FeatureItem(R.drawable.ic_steepness, value));
            }

            if (details.size() > 0) {
                FeatureCard card = new FeatureCard(getString(R.string.details_climbing_card_title), details);
                featureAdapter.add(card);
            }
        }

        // Special characteristics
        if (poiDetail.getSpecialFeatures() != null && poiDetail.getSpecialFeatures().size() > 0) {
            details = new ArrayList<>();
            for (String feature : poiDetail.getSpecialFeatures()) {
                details.add(new FeatureItem(R.drawable.ic_ok, feature));
            }
            FeatureCard card = new FeatureCard(getString(R.string.details_features_card_title), details);
            featureAdapter.add(card);
        }

        // Badges
        if (poiDetail.getBadges() != null && poiDetail.getBadges().size() > 0) {
            details = new ArrayList<>();
            for (String feature : poiDetail.getBadges()) {
                details.add(new FeatureItem(R.drawable.ic_ok, feature));
            }
            FeatureCard card = new FeatureCard(getString(R.string.details_badges_card_title), details);
            featureAdapter.add(card);
        }

        // Operation schedule
        details = new ArrayList<>();
        if (poiDetail.getOperationSchedule() != null && poiDetail.getOperationSchedule().size() > 0) {
            // One formatter built from the localized details_date pattern is reused for every
            // schedule entry; each entry becomes a single "start - stop" line on the timetable
            // card.
            SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.details_date), Locale.getDefault());
            for (PoiDetail.OperationSchedule operationSchedule : poiDetail.getOperationSchedule()) {
                String startDate = formatter.format(operationSchedule.getStart());
                String stopDate = formatter.format(operationSchedule.getStop());
                details.add(new FeatureItem(R.drawable.ic_date, startDate + " - " + stopDate));
            }
        }

        if (details.size() > 0) {
            FeatureCard card = new FeatureCard(getString(R.string.details_timetable_card_title), details);
            featureAdapter.add(card);
        }

        // Event date
        details = new ArrayList<>();
        if (poiDetail.getEventDate(getContext()) != null) {
            details.add(new FeatureItem(R.drawable.ic_date, poiDetail.getEventDate(getContext())));
        }

        if (details.size() > 0) {
            FeatureCard card = new FeatureCard(getString(R.string.details_event_card_title), details);
            featureAdapter.add(card);
        }

        // Exactly one card is shown in the fixed single-card layout inside viewFeatures; two or
        // more use the horizontal RecyclerView; none hides the list.
        if (featureAdapter.getItems().size() == 1) {
            showSingleFeatureCard();
            viewFeatures.setVisibility(View.VISIBLE);
            mRecyclerViewFeatures.setVisibility(View.GONE);
        } else if (featureAdapter.getItems().size() > 0) {
            mRecyclerViewFeatures.setVisibility(View.VISIBLE);
        } else {
            mRecyclerViewFeatures.setVisibility(View.GONE);
        }
    }
    private void prepareViews() {

    }

    /**
     * Shows the elevation image only when the detail has an elevation ID; TextUtils.isEmpty treats
     * null and "" alike, so the image view stays in its layout default otherwise. The ID is
     * inserted into a fixed image URL and Picasso loads it asynchronously.
     */
    private void loadElevationProfile()
    {
        if(!TextUtils.isEmpty(poiDetail.getoutdoorActiveElevationID()))
        {
            mImageViewElevatonProfile.setVisibility(View.VISIBLE);
            String url = String.format(Locale.ENGLISH,"https://img.oastatic.com/img/%s/elevationprofile.png ",poiDetail.getoutdoorActiveElevationID());
            Picasso.with(getContext())
                    .load(url)
                    .into(mImageViewElevatonProfile);
        }
    }

    /**
     * Fills title, region and the rating row, then asks for the device location to show distance.
     * A rating text with a positive star count wins; otherwise a positive difficulty fills a
     * six-step bar; otherwise the bar and its spacer are hidden. The superior icon starts hidden
     * and only the rating branch can reveal it.
     */
    private void bindTitleAndRating() {
        mTextViewTitle.setText(poiDetail.getTitle());
        mTextViewTitle.setTextColor(accentColor);
        mTextViewSubtitle.setText(poiDetail.getRegion());
        mImageViewSuperior.setVisibility(View.GONE);
        if (poiDetail.getRating() != null && poiDetail.getRatingNum() > 0) {
            int stars = poiDetail.getRatingNum();
            mRatingBar.setNumStars(stars);
            mRatingBar.setRating(stars);
            mRatingBar.setVisibility(View.VISIBLE);
            mSpaceRatingBar.setVisibility(View.VISIBLE);
            // The rating text picks the drawable: containing "flower" gives flowers, else "sun"
            // gives suns, else stars. The number of symbols equals getRatingNum and all are
            // filled.
            if (poiDetail.getRating().contains("flower")) {
                mRatingBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.rating_flowers));
            } else if (poiDetail.getRating().contains("sun")) {
                mRatingBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.rating_suns));
            } else {
                mRatingBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.rating_stars));
            }

            // Checked independently of the drawable choice, so a rating text containing "sstars"
            // also shows the superior icon.
            if (poiDetail.getRating().contains("sstars")) {
                mImageViewSuperior.setVisibility(View.VISIBLE);
            }
        } else if (poiDetail.getDifficulty() > 0) {
            mRatingBar.setNumStars(6);
            mRatingBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.rating_difficulty));
            mRatingBar.setVisibility(View.VISIBLE);
            mRatingBar.setRating(poiDetail.getDifficulty());
            mRatingBar.setVisibility(View.VISIBLE);
            mDifficulty.setVisibility(View.VISIBLE);
        } else {
            mRatingBar.setVisibility(View.GONE);
            mSpaceRatingBar.setVisibility(View.GONE);
        }

        // The rating and location row is hidden only when both region and rating text are null; a
        // difficulty alone still needs one of them to keep the row visible.
        if(poiDetail.getRegion() == null && poiDetail.getRating() == null) {
            mLayoutRatingLocation.setVisibility(View.GONE);
        } else {
            mLayoutRatingLocation.setVisibility(View.VISIBLE);
        }
        // Trust you rating
        if (poiDetail.getTrustYouScore() > 0) {
            mTextViewTrustYouScore.setText(String.format("%S %S", poiDetail.getTrustYouScore(), "/100"));
            mTextViewTrustYouRatings.setText(String.format(getString(R.string.accommodations_rating_count), poiDetail.getTrustYouResults()));
            mLayoutTrustYou.setVisibility(View.VISIBLE);
        } else {
            mLayoutTrustYou.setVisibility(View.GONE);
        }

        // Runs last and asynchronously; the distance row updates whenever the fused provider
        // answers, and not at all without permission.
        requestLastLocation((location) -> updateDistance(location));
    }


    /**
     * Hides the map image first, then prefers a GPX track over a single position; with neither,
     * the map stays hidden.
     */
    private void loadMap() {
        mImageViewMap.setVisibility( View.GONE);

        if (poiDetail.getGpsTrack() != null) {
            loadGpxMap();
        } else if (poiDetail.getPosition() != null) {
            loadStaticMap();
        }
    }

    /**
     * Downloads the GPX track and draws it as a blue path on a static map image, loaded by
     * Picasso. Tapping the image opens MapsActivity with the full track. Cancelled calls and
     * unsuccessful responses leave the map hidden.
     */
    private void loadGpxMap() {
        gpxCall = ApiProvider.getApi().getGpxTrack(
                poiDetail.getGpsTrack());
        gpxCall.enqueue(new Callback<GpxTrack>() {
            @Override
            public void onFailure(Call<GpxTrack> call, Throwable t) {
                // A cancelled call comes from onDestroy or from a new load, and is dropped
                // silently.
                if (call.isCanceled()) {
                    return;
                }
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<GpxTrack> call, Response<GpxTrack> response) {
                if (!response.isSuccessful()) {
                    return;
                }

                List<String> pointParts = new ArrayList<>();
                // Each point becomes a "lat,lng" pair and the pairs are joined with "|" into the
                // path parameter. For example two points give "46.5,11.3|46.6,11.4" before the map
                // key is appended.
                for (GpxTrack.GpxPoint point : response.body().getPointsLimited(30)) {
                    pointParts.add(String.format("%s,%s", point.getLatitude(), point.getLongitude()));
                }

                String map = String.format(Locale.getDefault(),
                        "https://maps.googleapis.com/maps/api/staticmap?zoom=13&size=960x720&scale=4&path=color:0x0000ff|weight:5|%s&key=%s",
                        TextUtils.join("|", pointParts),
                        getString(R.string.google_maps_key));
                mImageViewMap.setVisibility(View.VISIBLE);
                Picasso.with(getContext())
                        .load(map)
                        .into(mImageViewMap);

                final GpxTrack track = response.body();
                mImageViewMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The host activity is cast to BaseIDMActivity, so this screen must be
                        // shown inside such an activity.
                        startActivity(MapsActivity.newTrackIntent((BaseIDMActivity) getActivity(), track));
                    }
                });
            }
        });
    }

    /**
     * Builds a static map URL with one red marker at the POI position and loads it through
     * Picasso. Only a successful load makes the image tappable. On error the map is swapped for
     * the no-connection view, which opens the same MapsActivity location screen when tapped.
     */
    private void loadStaticMap() {
        String map = String.format(Locale.ENGLISH,
                "https://maps.googleapis.com/maps/api/staticmap?zoom=13&size=960x720&scale=4&markers=color:red|%f,%f&key=%s",
                poiDetail.getPosition().first, poiDetail.getPosition().second,
                getString(R.string.google_maps_key));

        mImageViewMap.setVisibility(View.VISIBLE);
        Picasso.with(getContext())
                .load(map)
                .into(mImageViewMap, new com.squareup.picasso.Callback() {
                    // Clears the no-connection view in case an earlier attempt failed, then lets a
                    // tap open MapsActivity at the POI position with its title.
                    @Override
                    public void onSuccess() {
                        noConnection.setVisibility(View.GONE);
                        mImageViewMap.setOnClickListener(view ->openMapFromSuccess(view));
                    }

                    @Override
                    public void onError() {
                        mImageViewMap.setVisibility(View.GONE);
                        noConnection.setVisibility(View.VISIBLE);
                        noConnection.setOnClickListener(view ->openMapFromError(view));
                    }

                    private void openMapFromError(View view) {
                        startActivity(MapsActivity.newLocationIntent((BaseIDMActivity) getActivity(),
                                poiDetail.getTitle(), poiDetail.getPosition().first, poiDetail.getPosition().second));
                    }

                    private void openMapFromSuccess(View view) {
                        startActivity(MapsActivity.newLocationIntent((BaseIDMActivity) getActivity(),
                                poiDetail.getTitle(), poiDetail.getPosition().first, poiDetail.getPosition().second));
                    }
                });

    }

    /**
     * Shows the only card of featureAdapter in the fixed singleCard layout instead of the list. It
     * is called only when the adapter holds exactly one item, which it casts to FeatureCard. Each
     * feature becomes a TextView built in code with its icon on the left, padded by the feature
     * icon spacing, and cut to two lines with an ellipsis.
     */
    private void showSingleFeatureCard() {
        TextView textViewTitle = singleCard.findViewById(R.id.textViewTitle);
        ViewGroup viewGroup = singleCard.findViewById(R.id.layoutContent);
        FeatureCard featureCard = (FeatureCard) featureAdapter.getItems().get(0);

        textViewTitle.setText(featureCard.getTitle());
        textViewTitle.setBackgroundColor(accentColor);
        // Clears earlier rows so a repeated call does not stack duplicates in the content layout.
        viewGroup.removeAllViews();

        for (FeatureItem item : featureCard.getFeatures()) {
            Drawable image = ContextCompat.getDrawable(getContext(), item.getResource());
            TextView textView = new TextView(getContext());
            textView.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
            textView.setCompoundDrawablePadding(getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.details_feature_icon_spacing));
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setMaxLines(2);
            textView.setText(item.getTitle());
            // Only items created with a listener (phone, mail, website) become tappable; address,
            // schedule and similar rows stay plain text.
            if(item.getClickListener() != null) {
                textView.setOnClickListener(item.getClickListener());
            }
            viewGroup.addView(textView);
        }
    }


    /**
     * The support block is visible only when the detail lists at least one theme; null and empty
     * lists both hide it.
     */
    private void updateThemesVisibility() {
        mLayoutSupport.setVisibility(poiDetail.getThemes() != null &&
                poiDetail.getThemes().size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets the activated state first, so the button reflects only the current tripStore answer
     * for poiId.
     */
    private void updateTripButton() {
        mButtonTrip.setActivated(false);
        if (tripStore.isPoiInAnyTrip(poiId)) {
            mButtonTrip.setActivated(true);
        }
    }

    /**
     * Logs a SELECT_CONTENT analytics event with category "toggle_trip" and item name "<poiId>
     * <type>", for example "123 acco"; nothing is logged without a context.
     */
    private void logTripToggle() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "toggle_trip");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, poiId + " " +type);
        if (getContext() != null) {
            FirebaseAnalytics.getInstance(getContext()).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

    /**
     * Single place where a loaded poiDetail reaches the views; every load path ends here. A null
     * detail pops the screen. Otherwise it fills each section, sets up the image pager and
     * suggestions, and only then shows the content child and starts the slideshow. The slideshow
     * reads imageAdapter, so that order matters.
     */
    private void bindPoi() {
        // Happens when tripStore has no detail for poiId or a response body was missing; the
        // screen is removed instead of showing empty views.
        if (getFragmentManager() != null && poiDetail == null) {
            getFragmentManager().popBackStack();
            return;
        }

        updateTripButton();
        prepareViews();
        bindTitleAndRating();
        updateThemesVisibility();
        buildFeatureCards();
        showDescription();
        loadMap();
        loadElevationProfile();
        // A new adapter is built for each bind, and the indicator is rebuilt from the pager so its
        // tabs match the image count.
        imageAdapter = new PoiImagePagerAdapter(getContext(), poiDetail);
        pager.setAdapter(imageAdapter);
        indicator.setupWithViewPager(pager);

        // Looping by drag is only meaningful with two or more images; with one or none the
        // indicator is hidden too.
        if (imageAdapter.getCount() > 1) {
            enableLoopingPages();
        }
        if (imageAdapter.getCount() <= 1) {
            indicator.setVisibility(View.GONE);
        }

        // Without images a type-specific placeholder is shown: the accommodation drawable for
        // "acco", the generic one otherwise.
        if (imageAdapter.getCount() > 0) {
            placeholder.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.GONE);
            placeholder.setVisibility(View.VISIBLE);

            if (type.equals("acco")) {
                placeholder.setImageDrawable(getResources().getDrawable(R.drawable.placeholder_accomodation));
            } else {
                placeholder.setImageDrawable(getResources().getDrawable(R.drawable.placeholder));
            }
        }

        // Suggestions are shown only when the adapter exists and the detail has a non-empty list;
        // otherwise the section is hidden.
        if (suggestionsAdapter != null && poiDetail.getSuggestions() != null && poiDetail.getSuggestions().size() > 0) {
            flSuggestions.setVisibility(View.VISIBLE);
            suggestionsAdapter.setSuggestions(poiDetail.getSuggestions());
        } else {
            flSuggestions.setVisibility(View.GONE);
        }

        mViewFlipper.setDisplayedChild(0);
        // Called after the adapter is set and the content child is shown, then disableTabStrip
        // locks the tabs until the user touches the pager.
        startSlideshow();
        disableTabStrip();
    }

    /**
     * Starts a Timer that fires at once and then every slideIntervalMs. Timer tasks run on a
     * background thread, so the Handler, created on the thread that called bindPoi, posts
     * advanceSlide back to that thread's looper for view work.
     */
    private void startSlideshow() {
        final Handler handler = new Handler();
        final Runnable slideRunnable = () -> advanceSlide();
        slideTimer = new Timer();
        slideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The slideshow runs only while imageAdapter reports itself touchable; the first
                // tick where it does not removes the transformer and cancels and purges the timer.
                if (imageAdapter.isTouchable()) {
                    handler.post(slideRunnable);
                } else {
                    pager.setPageTransformer(true, (page,position) -> {});
                    slideTimer.cancel();
                    slideTimer.purge();
                }

            }
        }, 0,  slideIntervalMs);
    }

    /**
     * Makes a drag past either end wrap around. When a drag reports page 0 or the last page with
     * zero offset, the user is pulling beyond the edge and a wrap is flagged. When scrolling then
     * settles, the pager smooth-scrolls to the opposite end; with four images, dragging back from
     * page 0 lands on page 3.
     */
    private void enableLoopingPages() {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int scrollState = 0;
            int selectedPosition = 0;
            boolean wrapPending = false;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Both conditions need an active drag; automatic scrolls from advanceSlide never
                // set the flag.
                if ((scrollState == ViewPager.SCROLL_STATE_DRAGGING && positionOffset == 0.0 && position == 0) ||
                        (scrollState == ViewPager.SCROLL_STATE_DRAGGING && positionOffset == 0.0 && position == imageAdapter.getCount()-1)) {
                    wrapPending = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                // The wrap waits for SCROLL_STATE_IDLE, so the jump does not fight the settling
                // animation. selectedPosition decides the direction, and a middle page clears the
                // flag without moving.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (wrapPending) {
                        wrapPending = false;
                        if (selectedPosition == 0) {
                            pager.setCurrentItem(imageAdapter.getCount()-1, true);
                        } else if (selectedPosition == imageAdapter.getCount()-1) {
                            pager.setCurrentItem(0, true);
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
            }
        });
    }

    /**
     * Opens the trip selection dialog for the current detail and calls addToTrip once per trip the
     * user picks; without a fragment manager nothing is shown.
     */
    private void showFavoriteDialog() {
        if (getFragmentManager() == null) {
            return;
        }

        UpdateFavoriteDialogFragment.forDetail(poiDetail,
                new TripSelectionListener() {
                    @Override
                    public void onTripsSelected(List<Tripplaner> tripplaners) {
                        for (Tripplaner tripplaner : tripplaners) {
                            addToTrip(tripplaner.getId());
                        }
                    }
                }
        ).show(getFragmentManager(), null);
    }

    /**
     * Passes the POI id lower-cased, together with type, to the TripManager for tripId. Every
     * listener callback ends with updateTripButton, so the button reflects tripStore after the
     * change.
     */
    private void addToTrip(String tripId) {
        TripManager.forTrip(tripId).toggleItem(poiId.toLowerCase(),
                type, new TripChangeListener() {
                    @Override
                    public void onOffline(String itemId) {
                        new AlertDialog.Builder(getContext(), R.style.Account_AlertDialog).
                                setTitle(getString(R.string.trip_title))
                                .setMessage(String.format(Locale.getDefault(), getString(R.string.trip_failed_to_add_to_trip)))
                                .setPositiveButton("OK",  new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                    }
                                })
                                .setCancelable(false)
                                .create().show();
                        updateTripButton();
                    }
                    @Override
                    public void onDone(String itemId) {
                        updateTripButton();
                    }
                    @Override
                    public void onFailed(String itemId) {
                        Toast.makeText(getContext(), R.string.trip_failed_to_add_to_trip,
                                Toast.LENGTH_LONG).show();
                        updateTripButton();
                    }
                });
    }

    /**
     * Opens the more-details link in an external viewer. When the detail has no URI string, any
     * URI stored by an earlier call, including a booking URI, is opened instead.
     */
    public void openMoreDetails()
    {
        if (poiDetail.getMoreDetailUriString() != null) {
            moreDetailUri = Uri.parse(poiDetail.getMoreDetailUriString());}
        if (moreDetailUri != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, moreDetailUri));
        }
    }

    @OnClick(R.id.buttonRetry)
    public void onButtonRetryClicked() {
        loadPoiDetails();
    }

    /**
     * Single listener for the views registered in onViewCreated; each branch is picked by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonTrip:
                logTripToggle();
                // More than one owned trip lets the user choose through a dialog; with one or
                // none, addToTrip gets an empty trip id.
                if(TripplanerManager.getInstance().getOwnedTripplaners().size()>1) {
                    showFavoriteDialog();
                } else {
                    addToTrip("");
                }
                break;
            case R.id.bookingButton:
                openBookingPage();
                break;
            case R.id.detailsButton:
                openMoreDetails();
                break;
            // descriptionCollapsed records the state so each tap switches between the six-line and
            // the expanded description.
            case R.id.expand_description_button:
                if(descriptionCollapsed) {
                    expandDescription(view);
                    descriptionCollapsed = false;
                }
                else {
                    collapseDescription(view);
                    descriptionCollapsed = true;
                }
                break;
        }
    }

    /**
     * The home button pops this fragment off the back stack and the event is consumed even when no
     * fragment manager is attached; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Network or conversion failure of the detail request. Cancelled calls return early so an
     * intentional cancel does not show the error child; otherwise flipper child 2 offers the retry
     * button.
     */
    @Override
    public void onFailure(Call<PoiDetail> call, Throwable t) {
        if (call.isCanceled()) {
            return;
        }

        t.printStackTrace();
        mViewFlipper.setDisplayedChild(2);
    }

    @Override
    public void onResponse(Call<PoiDetail> call, Response<PoiDetail> response) {
        // An HTTP error status shows the error child with the retry button, as onFailure does. A
        // successful status with an empty body pops the screen, because there is nothing to show.
        if (!response.isSuccessful() || response.body() == null) {
            if (response.isSuccessful() && getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            } else if (!response.isSuccessful()) {
                mViewFlipper.setDisplayedChild(2);
            }
            return;
        }
        poiDetail = response.body();
        bindPoi();
    }
    /**
     * Logs a SELECT_CONTENT event on every resume, with category "type_" plus type (for example
     * "type_acco") and the POI id as item name.
     */
    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "type_" + type);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, poiId);
        if (getContext() != null) {
            FirebaseAnalytics.getInstance(getContext()).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

    /**
     * Sets up the screen once its views exist and starts the first load. It picks accent colours
     * from type, notifies BeaconService when opened from a notification, and configures the
     * feature list and suggestion list. The load then goes through the Firestore cache when
     * firebaseId is set and through loadPoiDetails otherwise.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Missing identifiers, such as after recreation through the empty constructor, remove the
        // screen before any setup that dereferences type.
        if (getFragmentManager() != null && (poiId == null || type == null)) {
            getFragmentManager().popBackStack();
            return;
        }

        // Accommodation screens use the accommodation colours, all other types the activity
        // colours. Without a context both stay 0, and the later setup uses those values.
        if (getContext() != null) {
            if (type.equals("acco")) {
                accentColor = ContextCompat.getColor(getContext(), R.color.colorAccommodations);
                accentColorLight = ContextCompat.getColor(getContext(), R.color.colorAccommodationsLight);
            }

            else {
                accentColor = ContextCompat.getColor(getContext(), R.color.colorActivities);
                accentColorLight = ContextCompat.getColor(getContext(), R.color.colorActivitiesLight);
            }
        }

        // Sends a NOTIFICATION_CLOSED intent carrying the id under "ArgId" to BeaconService, which
        // is started through the context.
        if (notificationId != null)
        {
            Log.d("BEACON", "*Clicked Notification from: " + notificationId);
            Intent intent = new Intent(getContext(), BeaconService.class);
            intent.putExtra("ArgId", notificationId);
            intent.setAction("NOTIFICATION_CLOSED");
            getContext().startService(intent);
        }

        tripStore = TripplanerManager.getInstance();
        mButtonTrip.setOnClickListener(this);
        mBookingButton.setOnClickListener(this);
        // featureAdapter must exist before any load finishes, since buildFeatureCards appends to
        // it; it takes accentColor, so the colour choice above has to come first.
        featureAdapter = new FeatureCardAdapter(accentColor);
        mRecyclerViewFeatures.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerViewFeatures.addItemDecoration(new SpacingItemDecoration(getContext(),
                R.dimen.details_feature_spacing));
        mRecyclerViewFeatures.setBackgroundColor(accentColorLight);
        mRecyclerViewFeatures.setAdapter(featureAdapter);
        viewFeatures.setBackgroundColor(accentColorLight);

        mDescriptionButton.setOnClickListener(this);
        mDetailsButton.setOnClickListener(this);

        suggestionsLayoutManager = new LinearLayoutManager(getContext());
        rvSuggestions.setLayoutManager(suggestionsLayoutManager);
        suggestionsAdapter = new SuggestionAdapter(getContext());
        rvSuggestions.setAdapter(suggestionsAdapter);
        Log.d("BEACON", "REACHED 1");

        // without a Firebase ID, the details are loaded as usual via the normal ID
        if (firebaseId != null)
        {
            // An empty PoiDetail is created before the asynchronous read, because
            // loadPoiFromDocument fills this instance rather than creating one.
            poiDetail = new PoiDetail();
            // Source.CACHE reads only the local Firestore cache and never the network; anything
            // not cached ends in the fallback of onPoiDocumentComplete.
            FirebaseManager.getInstance(getContext(), getResources().getString(R.string.firebase_app))
                    .getFirestore().collection("pois")
                    .document(firebaseId).get(Source.CACHE).addOnCompleteListener((task) ->
                                                   onPoiDocumentComplete(task)
            );
        }
        else {
            loadPoiDetails();
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed; the phone number is appended to "tel:" unchanged.
     */
    public void callPhone() {
        String number = "tel:" + poiDetail.getPhone();
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(number)));
    }

    /**
     * Builds a booking link from the detail URI with the constant room parameter and a stay from
     * now to three days later. Both dates are sent as epoch milliseconds. Without a detail URI
     * string, any URI stored earlier in moreDetailUri is opened instead.
     */
    public void openBookingPage() {
        if (poiDetail.getMoreDetailUriString() != null) {
            // Arrival is the current time as decimal epoch milliseconds, for example 1000 for a
            // Date one second after the epoch.
            String arrival = String.format("%d", new Date().getTime());
            Calendar c = Calendar.getInstance();
            // Departure adds three calendar days to the current time, normally 3 × 86400000 =
            // 259200000 ms more than arrival; a daylight-saving change shifts that by an hour.
            c.add(Calendar.DAY_OF_YEAR, 3);
            String departure = String.format("%d", c.getTime().getTime());

            // appendQueryParameter encodes each value, and buildUpon keeps any query parameters
            // the detail URI already carries.
            moreDetailUri =  Uri.parse(poiDetail.getMoreDetailUriString()).buildUpon()
                    .appendQueryParameter("room-param", "0-18,18")
                    .appendQueryParameter("arrival", arrival)
                    .appendQueryParameter("departure", departure)
                    .build();
        }
        // Opening the link needs an app that handles ACTION_VIEW for it; unlike the mail and
        // website items, no ActivityNotFoundException is caught here.
        if (moreDetailUri != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, moreDetailUri));
        }
    }
}
