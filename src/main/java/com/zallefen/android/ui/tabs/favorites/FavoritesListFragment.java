/*
 * Lists the POIs kept in trip storage and lets the user toggle an item in or out of the trip or
 * open its details. onViewCreated builds the views and the adapter; onResume then registers for
 * bus events, reloads the list from TripStorage and, for a signed-in user, starts a TripSync whose
 * completion calls onTripsChanged. Added items and finished syncs rebuild the whole list, while a
 * removal event drops only the matching row. updateTripCount switches the ViewFlipper between its
 * list and empty children and shows the item count as the toolbar subtitle.
 */
package com.zallefen.android.ui.tabs.favorites;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.OnItemClickListener;
import adapters.OnItemOpenListener;
import adapters.PoiPreviewAdapter;

import butterknife.BindView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zallefen.android.App;
import com.zallefen.android.R;
import com.zallefen.android.models.PoiPreview;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.ui.DetailsFragment;
import com.zallefen.android.ui.BaseFragment;

import decoration.DividerDecoration;

import eventbus.EventHandler;

import events.BusProvider;

import java.util.ArrayList;

import session.SessionManager;

import storage.AdapterSettings;
import storage.TripStorage;

import tripevents.TripItemAddedEvent;
import tripevents.TripItemRemovedEvent;

import trips.TripCallback;
import trips.TripNotices;
import trips.TripSync;
import trips.TripsChangedListener;

public class FavoritesListFragment extends BaseFragment implements OnItemClickListener, OnItemOpenListener, TripsChangedListener {

    /**
     * Child 0 is shown during a reload, child 1 when the list has items and child 4 when it is
     * empty.
     */
    private ViewFlipper viewFlipper;
    private RecyclerView recyclerView;
    private PoiPreviewAdapter adapter;
    /**
     * Taken in onViewCreated; onItemOpen uses it to show DetailsFragment in R.id.container.
     */
    private FragmentManager fragmentManager;
    private TextView totalItemsText;

    @BindView(R.id.sub_toolbar)
    protected Toolbar subToolbar;

    public static FavoritesListFragment newInstance() {

        return new FavoritesListFragment();
    }

    /**
     * Clears and refills from storage instead of merging, so repeated calls from events, syncs and
     * onResume never pile rows on top of existing ones. Requires onViewCreated to have run first,
     * because adapter and viewFlipper are created there.
     */
    private void reloadTrips() {

        adapter.clear();

        // Child 0 is only shown briefly, since updateTripCount replaces it with child 1 or 4
        // before this method returns.
        viewFlipper.setDisplayedChild(0);

        ArrayList<PoiPreview> trips = TripStorage.getInstance(requireContext()).getItems();

        adapter.addAll(trips);
        updateTripCount();

        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_favorites_list, container, false);
    }


    @Override
    public void onPause() {

        super.onPause();
        // Pairs with the register call in onResume, so bus events are handled only while the
        // fragment is resumed and its views exist.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onResume() {

        super.onResume();
        BusProvider.getInstance().register(this);

        reloadTrips();

        // Only signed-in users have trips to synchronise
        if (SessionManager.getToken(requireActivity()) != null) {
            // Passing this as the TripsChangedListener means a finished sync ends in
            // onTripsChanged.
            TripSync.sync(getContext(), this);
        }
        ((BaseIDMActivity) getActivity()).trackScreen("FavouritesOfTrip", "FavoritesListFragment");
    }

    @EventHandler
    public void onTripItemAdded(final TripItemAddedEvent event) {

        // The event's item is not used; the list is rebuilt from storage instead.
        reloadTrips();
    }

    @EventHandler
    public void onTripItemRemoved(final TripItemRemovedEvent event) {

        PoiPreview toRemove = null;
        // Rows are matched by id; if several rows share an id the loop keeps the last one, and
        // only that row is removed. The raw cast merely retypes the adapter's item list.
        for (PoiPreview preview : (ArrayList<PoiPreview>) (ArrayList) adapter.getItems()) {
            if (preview.getId().equals(event.getItem().getId())) {
                toRemove = preview;
            }
        }

        // An event for an item not in the list leaves the rows, the count and the flipper
        // unchanged.
        if (toRemove != null) {
            adapter.remove(toRemove);
            updateTripCount();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        fragmentManager = getFragmentManager();
        viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        totalItemsText = (TextView) view.findViewById(R.id.textViewTotalItems);

        totalItemsText.setBackgroundResource(R.color.colorTripLight);
        final AdapterSettings config = AdapterSettings.getInstance();

        // Adapter settings are optional; without them the adapter is built from trip storage
        // alone.
        if (config.getSettings() != null) {
            adapter = new PoiPreviewAdapter(TripStorage.getInstance(requireContext()), config.getSettings());
        } else {
            adapter = new PoiPreviewAdapter(TripStorage.getInstance(requireContext()));
        }

        Drawable divider = androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.divider_line);

        // The fragment handles both a tap, which toggles trip membership, and an open, which shows
        // details.
        adapter.setOnItemClickListener(this);
        adapter.setOnItemOpenListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.h(new DividerDecoration(divider));
        recyclerView.setAdapter(adapter);
    }

    private void updateTripCount() {

        // Callbacks can reach here after the fragment is detached, when getString would throw and
        // getActivity would be null, so the update is skipped.
        if (!isAdded()) {
            return;
        }

        // With 3 items child 1 is shown and the subtitle is trip_item_count formatted with 3; with
        // 0 items child 4 is shown and the count is 0.
        if (adapter.getItemCount() > 0) {
            viewFlipper.setDisplayedChild(1);
        } else {
            viewFlipper.setDisplayedChild(4);
        }
        ((BaseIDMActivity) getActivity()).setToolbarSubtitle(String.format(getString(R.string.trip_item_count), adapter.getItemCount()));
    }

    /**
     * Logs a select_content analytics event whose item_name joins the id and type with a space,
     * for example an id and type joined as "id type".
     */
    private void logToggleTripEvent(@NonNull PoiPreview poiPreview) {

        Bundle bundle = new Bundle();
        bundle.putString("item_category", "toggle_trip");
        bundle.putString("item_name", poiPreview.getId() + " " + poiPreview.getType());
        FirebaseAnalytics.getInstance(requireContext()).logEvent("select_content", bundle);
    }

    /**
     * toggle() adds or removes the item depending on its current state. The callbacks may run on a
     * background thread, so UI work goes through runOnUiThread; a result that arrives after the
     * fragment was detached is dropped.
     */
    private void addToTrip(final PoiPreview poiPreview, final int position) {

        // position is captured from the tap so each failure path can rebind that row once the
        // outcome is known.
        TripCallback tripListener = new TripCallback() {
            @Override
            public void onAddSuccess() {

                if (getActivity() != null) {
                    getActivity().runOnUiThread(this::showAddedNotice);
                }
            }

            @Override
            public void onAddFailed(String message) {

                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> this.showFailureToast(position));
                }
            }

            private void showFailureToast(final int position) {

                Toast.makeText(requireContext(), R.string.trip_failed_to_add_to_trip, Toast.LENGTH_LONG).show();
                // Rebinding the row lets it redraw from the adapter's current state after the add
                // did not go through.
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onAddError(String message) {

                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> this.showErrorDialog(position));
                }
            }

            // Uses the same trip_failed_to_add_to_trip text as the failure toast, formatted with
            // the app locale; the row is rebound at once, not when the dialog is dismissed.
            private void showErrorDialog(final int position) {

                new AlertDialog.Builder(requireContext(), R.style.Account_AlertDialog)
                        .r(getString(R.string.trip_title))
                        .h(String.format(App.getLocale(), getString(R.string.trip_failed_to_add_to_trip)))
                        .o("OK", (dialog, which) -> dismissDialog(dialog, which))
                        .d(false)
                        .a().show();
                adapter.notifyItemChanged(position);
            }

            private static void dismissDialog(final DialogInterface dialog, final int which) {

                dialog.dismiss();
            }

            @Override
            public void onAddConflict(String message) {

                // A conflict shows no message; only the tapped row is rebound.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> this.notifyItemUpdated(position));
                }
            }

            private void notifyItemUpdated(final int position) {

                adapter.notifyItemChanged(position);
            }

            private void showAddedNotice() {

                TripNotices.showAdded(requireActivity());
            }
        };

        TripStorage.getInstance(requireContext()).toggle(poiPreview, tripListener);
    }

    @Override
    public void onItemClick(View view, Object data, int position) {

        // Rows whose data is not a PoiPreview are ignored; the analytics event is logged before
        // the toggle, whatever its outcome.
        if (data instanceof PoiPreview) {
            final PoiPreview poiPreview = (PoiPreview) data;
            logToggleTripEvent(poiPreview);
            addToTrip(poiPreview, position);
        }
    }

    @Override
    public void onItemOpen(View view, Object data) {

        if (data instanceof PoiPreview) {
            final PoiPreview poiPreview = (PoiPreview) data;

            // Skipped when there is no fragment manager or the host is not a BaseIDMActivity,
            // because the details fragment is created with the host's current section.
            if (fragmentManager != null && getActivity() instanceof BaseIDMActivity) {
                fragmentManager.n()
                        .p(R.id.container, DetailsFragment.newInstance(poiPreview, ((BaseIDMActivity) getActivity()).getCurrentSection()))
                        .g(this.getClass().getName())
                        .h();
            }
        }
    }

    @Override
    public void onTripsChanged() {

        // A sync may have changed stored trips, so the whole list is rebuilt. A sync that finishes
        // after the fragment was detached has no context to read from; onResume reloads anyway.
        if (getContext() != null) {
            reloadTrips();
        }
    }

    @Override
    public void configureActionBar() {

        // Sets the trip title and colorTrip on the toolbar and sets up main_menu with a null third
        // argument.
        setToolbarTitle(getString(R.string.trip_title), false);
        setToolbarColor(R.color.colorTrip);
        setupToolbarMenu(false, R.menu.main_menu, null);
    }
}
