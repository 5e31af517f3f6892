/*
 * A factory stores the poi id and the listener on a fresh instance. onCreate builds the
 * TripAdapter from that id, and onViewCreated attaches it and loads the owned trips. The save
 * button hands the adapter's toggled trips to the listener and then closes the dialog. New trips
 * are created through TripplanerManager with a callback that either shows an error dialog or
 * reloads the list.
 */
package com.zallefen.android.ui.dialog.favorites;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zallefen.android.R;
import com.zallefen.android.models.PoiDetail;
import com.zallefen.android.models.PoiPreview;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.trips.TripplanerManager;
import com.zallefen.android.tripplaner.sync.DownloadProgressListener;
import com.zallefen.android.tripplaner.sync.OutcomeCallback;
import com.zallefen.android.ui.dialog.favorites.adapter.TripAdapter;
import com.zallefen.android.ui.tabs.trip.dialog.AddDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Full-screen dialog that lists the user's trips with a heart toggle and returns the toggled trips
 * on save; it also creates a new trip via AddDialogFragment, which reports back through
 * onTripEntered.
 */
public class UpdateFavoriteDialogFragment extends DialogFragment implements DialogInterface.OnShowListener, DownloadProgressListener {

    /**
     * Both factories reduce their model to its id, so the dialog knows the poi only by id.
     */
    public static UpdateFavoriteDialogFragment forDetail(PoiDetail detail, TripSelectionListener listener) {
       return create(detail.getId(), listener);
    }

    public static UpdateFavoriteDialogFragment forPreview(PoiPreview preview, TripSelectionListener listener) {
        return create(preview.getId(), listener);
    }

    /**
     * poiId and listener are plain fields set here, before onCreate reads poiId to build the
     * adapter.
     */
    private static UpdateFavoriteDialogFragment create(String id, TripSelectionListener listener) {
        UpdateFavoriteDialogFragment fragment = new UpdateFavoriteDialogFragment();
        fragment.setPoiId(id);
        fragment.setListener(listener);
        return fragment;
    }

    @BindView(R.id.trips)
    protected RecyclerView trips;
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    private TripAdapter tripAdapter;

    private String poiId;

    private TripSelectionListener listener;
    private void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    private void setListener(TripSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * The close icon dismisses without calling the listener, so toggles made so far are not
     * reported.
     */
    private void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * from and to are epoch milliseconds. Both go through one formatter built from a resource
     * pattern in the default locale, so the two strings share the same layout.
     */
    @Override
    public void onTripEntered(String name, long from, long to) {
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.details_full_date), Locale.getDefault());
        String formattedFromDate = sdf.format(new Date(from));
        String formattedToDate = sdf.format(new Date(to));
        TripplanerManager.getInstance().createTripplaner(
                name,
                formattedFromDate,
                formattedToDate,
                new OutcomeCallback() {
                    @Override
                    public void onError() {
                        // A null context means the fragment is detached. Returning here avoids
                        // getString, which throws on a detached fragment. onCancelled below uses
                        // the same guard.
                        if (getContext() == null) {
                            return;
                        }
                        new AlertDialog.Builder(getContext(), R.style.TripplanerDialogTheme)
                                .setMessage(getString(R.string.error))
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    }

                    @Override
                    public void onCancelled() {
                        if (getContext() == null) {
                            return;
                        }
                        new AlertDialog.Builder(getContext(), R.style.TripplanerDialogTheme)
                                .setMessage(getString(R.string.error_no_connection))
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    }

                    @Override
                    public void onSuccess() {
                        reloadTrips();
                    }
                }
        );
    }

    /**
     * Posts the refresh to the UI thread, so the adapter update and its notifyDataSetChanged run
     * there even when a callback thread calls this. Nothing happens when the fragment has no
     * activity.
     */
    private void reloadTrips() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tripAdapter.setTrips(TripplanerManager.getInstance().getOwnedTripplaners());
            }
        });
    }

    @OnClick(R.id.add_button)
    public void onAddTripplanerClicked() {
        // Creating a trip needs a signed-in account; without one the register message is shown
        // instead.
        if (AppPreferences.getAccount(getContext()) != null) {
            if (getFragmentManager() != null) {
                // Opens with an empty name and zero for both times, and passes this fragment as
                // the receiver of onTripEntered.
                AddDialogFragment.newInstance("", 0, 0, this).show(getFragmentManager(), "AddDialogFragment");
            }
        } else {
            if (getContext() == null) {
                return;
            }

            new AlertDialog.Builder(getContext(), R.style.TripplanerDialogTheme)
                    .setMessage(getString(R.string.tripplaner_register))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the dialog is created for the theme to apply.
        setStyle(STYLE_NORMAL, R.style.DialogTheme);
        // The adapter exists only if a context was available here; onViewCreated attaches whatever
        // this leaves in tripAdapter.
        if (getContext() != null) {
            tripAdapter = new TripAdapter(getContext(), poiId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_add_trip, container, false);
        ButterKnife.bind(this, view);
        // mostly opaque black backdrop behind the dialog content
        Drawable colorDrawable = new ColorDrawable(Color.BLACK);
        // An alpha of 204 out of 255 is 0.8, so about a fifth of what lies beneath shows through.
        colorDrawable.setAlpha(204);
        getDialog().getWindow().setBackgroundDrawable( colorDrawable );
        // Saving passes the adapter's toggled trips to the listener, if there is one, and then
        // closes the dialog.
        Button bt = (Button) view.findViewById(R.id.save_button);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTripsSelected(tripAdapter.getSelectedTrips());
                }
                dismiss();
            }
        });
        setupToolbar();
        return view;
    }
    @Override
    public void onShow(final DialogInterface dialog) {
        Button bt = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTripsSelected(tripAdapter.getSelectedTrips());
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Matching the parent in both directions makes the dialog fill the screen. The null
            // checks skip this when there is no dialog or window.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter, layout manager and animator are set before reloadTrips, so loaded trips
        // render as a vertical list as soon as they arrive.
        trips.setAdapter(tripAdapter);
        trips.setLayoutManager(new LinearLayoutManager(getContext()));
        trips.setItemAnimator(new DefaultItemAnimator());
        reloadTrips();
    }
}
