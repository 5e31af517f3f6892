/*
 * Shows one tip as a page: populateViews fills the bound image, title, subtitle and description
 * from a PoiPreview, and two click handlers act on that tip. newInstance stores the preview, a
 * FragmentManager and two listeners in fields, and onCreateView binds the views before populating
 * them, so the preview must be set before the view is created. The trip button notifies the trip
 * listener, logs an analytics event and toggles the tip in a trip; when the user owns more than
 * one trip, a dialog asks which ones. Every successful toggle refreshes the button's activated
 * state. The details button either opens the preferences screen for a "customtip" or pushes a
 * DetailsFragment onto the stored manager.
 */
package com.zallefen.android.ui.tabs.tips;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zallefen.android.R;
import com.zallefen.android.adapter.OnItemActionListener;
import com.zallefen.android.adapter.OnItemClickListener;
import com.zallefen.android.models.PoiPreview;
import com.zallefen.android.models.Tripplaner;
import com.zallefen.android.trips.TripManager;
import com.zallefen.android.trips.TripplanerManager;
import com.zallefen.android.tripplaner.sync.TripChangeListener;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.ui.DetailsFragment;
import com.zallefen.android.ui.PreferencesActivity;
import com.zallefen.android.ui.dialog.favorites.UpdateFavoriteDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TipFragment extends Fragment {

    @BindView(R.id.imageView) protected ImageView imageView;
    @BindView(R.id.textViewTitle) protected TextView textViewTitle;
    @BindView(R.id.textViewSubtitle) protected TextView textViewSubtitle;
    @BindView(R.id.textViewDescription) protected TextView textViewDescription;
    @BindView(R.id.textViewBadge) protected View textViewBadge;
    @BindView(R.id.buttonTrip) protected ImageButton buttonTrip;
    @BindView(R.id.detailsButton) protected Button detailsButton;
    /**
     * The tip being shown; while it is null populateViews leaves every view untouched.
     */
    private PoiPreview preview;
    /**
     * Used only by the details button to swap in DetailsFragment; the trip dialog uses
     * getFragmentManager instead.
     */
    private FragmentManager fragmentManager;
    private OnItemClickListener detailsListener;
    private OnItemActionListener tripListener;

    /**
     * Subtitle parts are collected in the order region, category subtype, POI type, duration,
     * length and difficulty, then joined with " | ". Any part whose source is null, empty or out
     * of range is left out, so the subtitle can end up empty.
     */
    private void populateViews() {
        if (preview != null) {
            // Requests the image for size 960; the placeholder drawable shows until Picasso
            // finishes loading.
            Picasso.with(getContext()).load(preview.getImage(960)).placeholder(R.drawable.placeholder).into(imageView);
            updateTripState();
            textViewTitle.setText(preview.getName());

            ArrayList<String> description = new ArrayList<>();

            if (preview.getRegion() != null) {
                description.add(preview.getRegion());
            }

            if (preview.getCategory() != null) {
                if (preview.getCategory().getSubType() != null && !preview.getCategory().getSubType().isEmpty()) {
                    description.add(preview.getCategory().getSubType());
                }
                if (preview.getCategory().getPoiType() != null && !preview.getCategory().getPoiType().isEmpty()) {
                    description.add(preview.getCategory().getPoiType());
                }
            }

            if (preview.getAdditional() != null) {
                if (preview.getAdditional().getDuration() > 0) {
                    String template = getString(R.string.tips_duration);
                    int duration = preview.getAdditional().getDuration();
                    // Duration is treated as seconds. For example, 5400 gives 90 % 60 = 30 minutes
                    // and 1 hour. Whole days are dropped, so 90000 shows as 1 hour 0 minutes.
                    int minutes = (duration / 60) % 60;
                    int hours = (duration / 3600) % 24;

                    description.add(String.format(Locale.getDefault(), template, hours, minutes));
                }

                if (preview.getAdditional().getLength() > 0) {
                    String template = getString(R.string.tips_length);

                    // Length is divided by 1000 as a float, so 12500 is formatted as 12.5 through
                    // the template.
                    description.add(String.format(Locale.getDefault(), template, (float)preview.getAdditional().getLength()/1000f));
                }

                // Any difficulty of 0 or more picks the array entry at ceil(difficulty / 2). So 0
                // gives index 0, 3 gives ceil(1.5) = 2, and 4 also gives 2.
                if (preview.getAdditional().getDifficulty() > -1) {
                    String[] difficulties = getResources().getStringArray(R.array.activities_difficulty);

                    description.add(difficulties[(int)Math.ceil(((float)preview.getAdditional().getDifficulty()) / 2f)]);
                }
            }

            // Custom tips hide the trip button with INVISIBLE, which keeps its layout space,
            // relabel the details button and hide the subtitle; the else branch restores all
            // three.
            if ("customtip".equalsIgnoreCase(preview.getType())) {
                buttonTrip.setVisibility(View.INVISIBLE);
                detailsButton.setText(R.string.preferences_title);
                textViewSubtitle.setVisibility(View.GONE);
            } else {
                buttonTrip.setVisibility(View.VISIBLE);
                detailsButton.setText(R.string.details_title);
                textViewSubtitle.setVisibility(View.VISIBLE);
            }
            // The joined text is set even when the subtitle is hidden for custom tips.
            textViewSubtitle.setText(TextUtils.join(" | ", description));

            if (preview.getFullDescription() != null && !preview.getFullDescription().isEmpty()) {
                textViewDescription.setVisibility(View.VISIBLE);
                textViewDescription.setText(preview.getFullDescription());
            } else {
                textViewDescription.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The values go into instance fields, not an arguments Bundle, and all must be set before
     * onCreateView runs populateViews.
     */
    public static TipFragment newInstance(FragmentManager fragmentManager, PoiPreview poi, OnItemClickListener detailsListener, OnItemActionListener tripListener) {
        TipFragment fragment = new TipFragment();
        fragment.setFragmentManager(fragmentManager);
        fragment.setPreview(poi);
        fragment.setDetailsListener(detailsListener);
        fragment.setTripListener(tripListener);

        return fragment;
    }

    private void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    private void setDetailsListener(OnItemClickListener listener) {
        detailsListener = listener;
    }

    private void setTripListener(OnItemActionListener tripListener) {
        this.tripListener = tripListener;
    }

    private void setPreview(PoiPreview preview) {
        this.preview = preview;
    }

    /**
     * Toggles the preview in each selected trip in list order; an empty selection changes nothing.
     */
    private void addPreviewToTrips(PoiPreview preview, int position, List<Tripplaner> trips) {
        for (Tripplaner trip:trips) {
            addToTrip(preview, trip.getId(), position);
        }
    }

    private void trackTripToggle(PoiPreview preview) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "toggle_trip");
        // ITEM_NAME is the preview id and type joined by one space.
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, preview.getId()+" "+preview.getType());
        FirebaseAnalytics.getInstance(getContext()).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    private void showTripDialog(PoiPreview data, int position) {
        // Without a FragmentManager, for example when the fragment is not attached, no dialog is
        // shown and nothing is toggled.
        if (getFragmentManager() != null) {
            UpdateFavoriteDialogFragment.forPreview(data, selectedTrips -> addPreviewToTrips(data, position, selectedTrips)).show(getFragmentManager(), null);
        }
    }

    private void addToTrip(PoiPreview preview, String tripId, int position) {
        // onOffline shows a modal alert that cannot be cancelled, onDone re-reads the trip state
        // for the button, and onFailed shows a long toast.
        TripManager.forTrip(tripId).togglePreview(preview, new TripChangeListener() {
            @Override
            public void onOffline(String itemId) {
                new AlertDialog.Builder(getContext(), R.style.Account_AlertDialog)
                        .setTitle(TipFragment.this.getString(R.string.trip_title))
                        .setMessage(String.format(Locale.getDefault(), TipFragment.this.getString(R.string.trip_failed_to_add_to_trip)))
                        .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                        .setCancelable(false)
                        .create().show();
            }

            @Override
            public void onDone(String itemId) {
                TipFragment.this.updateTripState();
            }

            @Override
            public void onFailed(String itemId) {
                Toast.makeText(getContext(), R.string.trip_failed_to_add_to_trip, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Clears the flag and then sets it, so the button mirrors whether TripplanerManager finds this
     * preview's id in any trip; preview must be non-null here.
     */
    private void updateTripState() {
        buttonTrip.setActivated(false);
        if (TripplanerManager.getInstance().isPoiInAnyTrip(preview.getId())) {
            buttonTrip.setActivated(true);
        }
    }

    /**
     * Does nothing unless a trip listener was set. The listener is told first, with position 0;
     * then the event is logged, and then the toggle runs.
     */
    @OnClick(R.id.buttonTrip) public void onButtonTripClicked() {
        if (tripListener != null) {
            tripListener.onItemAction(null, preview, 0);
            trackTripToggle(preview);
            // With more than one owned trip the user picks trips in a dialog; with one or none,
            // addToTrip is called directly with an empty trip id.
            if (TripplanerManager.getInstance().getOwnedTripplaners().size() > 1) {
                showTripDialog(preview, 0);
            } else {
                addToTrip(preview, "", 0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_tip, container, false);
        // Views must be bound before populateViews touches them.
        ButterKnife.bind(this, view);
        populateViews();
        return view;
    }

    /**
     * The details listener is notified first; the navigation below runs only when the host is a
     * BaseIDMActivity.
     */
    @OnClick(R.id.detailsButton) public void onDetailsButtonClicked() {
        if (detailsListener != null) {
            detailsListener.onItemClick(null, preview);
            if (getActivity() instanceof BaseIDMActivity) {
                if ("customtip".equalsIgnoreCase(preview.getType())) {
                    //track details button interaction
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "teaser-button");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "teaser-button-clicked");
                    FirebaseAnalytics.getInstance(getActivity()).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    //go to preferencesActivity
                    Intent intent = new Intent(getActivity(), PreferencesActivity.class);
                    startActivity(intent);
                    // Passing 0 for both animations opens the preferences screen with no
                    // transition.
                    getActivity().overridePendingTransition(0, 0);
                } else {
                    if (fragmentManager != null) {
                        // Replaces the container's content with details coloured by the activity's
                        // toolbar colour, and records the change on the back stack under this
                        // class's name so that Back returns to the tips.
                        fragmentManager.beginTransaction()
                            .replace(R.id.container, DetailsFragment.newInstanceFromPreview(preview, ((BaseIDMActivity) getActivity()).getToolbarColor()))
                            .addToBackStack(getClass().getName())
                            .commit();
                    }
                }
            }
        }
    }
}
