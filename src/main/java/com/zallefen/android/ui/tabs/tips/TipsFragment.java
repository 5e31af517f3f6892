/*
 * Hosts a pager of tips and uses a ViewFlipper to show a loading, content, error or empty page.
 * Tips come from a per-language cache or from the tips API. onViewCreated creates the adapter and
 * calls loadTips, which uses the cached tips unless a refresh is due; otherwise fetchTips requests
 * the current language and also prefetches the other languages into the cache. As the item
 * listener, the fragment toggles tips in trips, picking trips through a dialog when several are
 * owned, and opens DetailsActivity when an item is clicked. The main request is cancelled on
 * destroy, and the bus registration follows onResume and onPause.
 */
package com.zallefen.android.ui.tabs.tips;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zallefen.android.App;
import com.zallefen.android.R;
import com.zallefen.android.adapter.OnItemActionListener;
import com.zallefen.android.adapter.OnItemClickListener;
import com.zallefen.android.adapter.TipsPagerAdapter;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.models.PoiPreview;
import com.zallefen.android.models.Tripplaner;
import com.zallefen.android.services.ApiProvider;
import com.zallefen.android.services.MainThreadBus;
import com.zallefen.android.trips.LocationHolder;
import com.zallefen.android.trips.TripManager;
import com.zallefen.android.trips.TripplanerManager;
import com.zallefen.android.tripplaner.sync.TripChangeListener;
import com.zallefen.android.ui.BaseFragment;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.ui.DetailsActivity;
import com.zallefen.android.ui.dialog.favorites.UpdateFavoriteDialogFragment;
import com.zallefen.android.ui.dialog.favorites.TripSelectionListener;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TipsFragment extends BaseFragment implements OnItemClickListener, OnItemActionListener {

    @BindView(R.id.pager) protected ViewPager pager;
    @BindView(R.id.indicator) protected TabLayout indicator;
    /**
     * Child 0 shows loading and 1 the pager; 2 is used on errors and 3 when the server returns no
     * tips.
     */
    @BindView(R.id.viewFlipper) protected ViewFlipper mViewFlipper;
    @BindView(R.id.notifications) protected ConstraintLayout notifications;
    @BindView(R.id.titleNotification) protected TextView txtNotification;
    @BindView(R.id.switchNotification) protected SwitchCompat switchNotification;
    @BindView(R.id.switchNotificationOverlay) protected View switchNotificationOverlay;

    private TipsPagerAdapter adapter;
    /**
     * Holds only the main-language request, which each new fetch replaces after cancelling the old
     * one.
     */
    private Call<PoiPreview.Collection> tipsCall;

    // Set once a tips response has arrived.
    private boolean loaded = false;

    public static TipsFragment newInstance() {
        return new TipsFragment();
    }

    /**
     * Shown only while a FragmentManager exists; each trip the user selects is toggled separately
     * with the same position.
     */
    private void showTripDialog(PoiPreview data, int position) {
        if (getFragmentManager() != null) {
            UpdateFavoriteDialogFragment.forPreview(data, new TripSelectionListener() {
                @Override
                public void onTripsSelected(List<Tripplaner> trips) {
                    for (Tripplaner trip:trips) {
                        TipsFragment.this.addToTrip(data, trip.getId(), position);
                    }
                }
            }).show(getFragmentManager(), null);
        }
    }

    private void addToTrip(PoiPreview preview, String tripId, int position) {
        // onOffline shows a modal alert that cannot be cancelled, onDone only logs the selected
        // tab index, and onFailed shows a long toast.
        TripManager.forTrip(tripId).togglePreview(preview, new TripChangeListener() {
            @Override
            public void onOffline(String itemId) {
                new AlertDialog.Builder(getContext(), R.style.Account_AlertDialog)
                        .setTitle(TipsFragment.this.getString(R.string.trip_title))
                        .setMessage(String.format(App.getLanguageLocale(), TipsFragment.this.getString(R.string.trip_failed_to_add_to_trip)))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .create().show();
            }

            @Override
            public void onDone(String itemId) {
                Log.d("Position", "###"+indicator.getSelectedTabPosition());
            }

            @Override
            public void onFailed(String itemId) {
                Toast.makeText(getContext(), R.string.trip_failed_to_add_to_trip, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void loadTips() {

        // Show loading state
        mViewFlipper.setDisplayedChild(0);

        // No need to reload if we have tips and are not supposed to refresh
        if (!AppPreferences.shouldRefreshTips(getContext())) {
            List<PoiPreview> tips = AppPreferences.getTips(getContext(), App.getLanguageCode());
            // A missing or empty cache falls through to a network fetch even when no refresh is
            // due.
            if (tips != null && !tips.isEmpty()) {
                adapter.setPois(tips);
                mViewFlipper.setDisplayedChild(1);
                return;
            }
        }

        // Otherwise, fetch tips from scratch
        fetchTips();
    }

    private void fetchTips() {
        // Keeps at most one main request pending at a time.
        if (tipsCall != null) {
            tipsCall.cancel();
        }
        // Each parameter stays the text "null" unless a location or stored token exists; the token
        // is sent with a "Bearer " prefix.
        String token = "null";
        String latitude = "null";
        String longitude = "null";
        LocationHolder mLocationHolder = LocationHolder.getInstance();

        if (mLocationHolder.getLocation() != null)
            latitude = String.valueOf(mLocationHolder.getLocation().getLatitude());
        if (mLocationHolder.getLocation() != null)
            longitude = String.valueOf(mLocationHolder.getLocation().getLongitude());

        if (AppPreferences.getToken(getContext()) != null) {
            token = "Bearer " + AppPreferences.getToken(getContext());
        }

        tipsCall = ApiProvider.getApi().getTips(token, App.getLanguageCode(), latitude, longitude);
        tipsCall.enqueue(new Callback<PoiPreview.Collection>() {
            @Override
            public void onFailure(Call<PoiPreview.Collection> call, Throwable t) {
                // A network failure empties the pager before the error page is shown.
                adapter.clearPois();
                loaded = true;
                mViewFlipper.setDisplayedChild(2);
            }

            @Override
            public void onResponse(Call<PoiPreview.Collection> call, Response<PoiPreview.Collection> response) {
                loaded = true;
                // An unsuccessful status or missing body shows the error page and leaves the
                // adapter as it was. A non-empty list is cached, marked refreshed and shown. An
                // empty list shows the empty page and leaves the cache alone.
                if (!response.isSuccessful() || response.body() == null) {
                    mViewFlipper.setDisplayedChild(2);
                } else if (response.body().getItems().size() > 0) {
                    AppPreferences.markTipsRefreshed(getContext());
                    AppPreferences.saveTips(getContext(), App.getLanguageCode(), response.body().getItems());
                    adapter.setPois(response.body().getItems());
                    mViewFlipper.setDisplayedChild(1);
                } else {
                    mViewFlipper.setDisplayedChild(3);
                }
            }
        });

        // Cache the tips of the other languages as well. tipsCall keeps the main request, so it is
        // the one cancelled later; the prefetches may finish after the fragment is gone and save
        // through the application context.
        final Context context = getContext().getApplicationContext();
        // Skips the current language, so two extra requests go out when it is one of these three
        // codes, and three otherwise.
        for (String lang : Arrays.asList("de", "it", "en")) {
            if (!lang.equals(App.getLanguageCode())) {
                ApiProvider.getApi().getTips(token, lang, latitude, longitude).enqueue(new Callback<PoiPreview.Collection>() {
                    @Override
                    public void onFailure(Call<PoiPreview.Collection> call, Throwable t) {
                        AppPreferences.saveTips(context, lang, null);
                    }

                    @Override
                    public void onResponse(Call<PoiPreview.Collection> call, Response<PoiPreview.Collection> response) {
                        loaded = true;
                        // Only a successful, non-empty response replaces the cached tips for that
                        // language.
                        if (response.isSuccessful() && response.body() != null && !response.body().getItems().isEmpty()) {
                            AppPreferences.saveTips(context, lang, response.body().getItems());
                        }
                    }
                });
            }
        }
    }

    private void trackTripToggle(PoiPreview preview) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "toggle_trip");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, preview.getId()+" "+preview.getType());
        FirebaseAnalytics.getInstance(getContext()).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    // --------------------------------------------------------------------------------------------
    // Item Listener
    // --------------------------------------------------------------------------------------------

    @Override
    public void onItemAction(View itemView, Object data, int position) {
        // Data that is not a PoiPreview is ignored. Otherwise the event is logged, then a dialog
        // is shown when several trips are owned, or else the tip is toggled directly with an empty
        // trip id.
        if (data instanceof PoiPreview) {
            PoiPreview preview = (PoiPreview) data;
            trackTripToggle(preview);
            if (TripplanerManager.getInstance().getOwnedTripplaners().size() > 1) {
                showTripDialog(preview, position);
            } else {
                addToTrip((PoiPreview) data, "", position);
            }
        }
    }

    @Override
    public void onItemClick(View itemView, Object data) {
        if (data instanceof PoiPreview) {
            PoiPreview preview = (PoiPreview) data;
            // Casts the host to BaseIDMActivity to build the details intent.
            startActivity(DetailsActivity.createIntentForPreview(((BaseIDMActivity) getActivity()), preview));
        }
    }

    // --------------------------------------------------------------------------------------------
    //  Lifecycle Callbacks
    // --------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tips, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Only the main request is cancelled here.
        if (tipsCall != null) {
            tipsCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the fragment is on the bus only while it is
        // resumed.
        MainThreadBus.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MainThreadBus.getInstance().register(this);
        ((BaseIDMActivity)getActivity()).trackScreen("TipOfTheDay","TipsFragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The notification bar is given its text and colour but stays hidden.
        txtNotification.setText(R.string.subscribe_tip_of_the_day);
        notifications.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.colorTips));
        notifications.setVisibility(View.GONE);

        // Retry goes through loadTips, so it shows the loading page and may serve the cache if no
        // refresh is due.
        view.findViewById(R.id.buttonRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTips();
            }
        });

        // The adapter gets both the child and the parent FragmentManager; loadTips runs last
        // because it fills this adapter.
        adapter = new TipsPagerAdapter(getChildFragmentManager(), getFragmentManager());
        pager.setAdapter(adapter);
        indicator.setupWithViewPager(pager);
        loadTips();
    }

    @Override
    public void updateToolbar() {
        // Sets the tips title, the tab colour and the main menu for this screen.
        setToolbarTitle(getString(R.string.tips_title), false);
        setSelectedTab(R.color.colorTips);
        setToolbarMenu(false, R.menu.main_menu, null);
    }
}
