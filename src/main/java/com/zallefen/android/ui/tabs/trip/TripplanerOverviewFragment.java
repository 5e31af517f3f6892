/*
 * Shows the user's trip planners in three lists: the ones they own, the ones shared with them, and
 * pending invitations. loadTrips reads the owned and shared lists from the TripplanerManager
 * singleton on a background thread and posts them to their adapters on the UI thread, then fetches
 * invitations from the API into the pending adapter. Each user action calls a TripplanerManager
 * method with an OutcomeCallback. On success it reloads the lists, either directly or through a
 * sync whose completion calls loadTrips. On error or cancellation it shows a dialog. Views are
 * bound in onCreateView, adapters are built in onViewCreated before the first load, and bus
 * registration is tied to onResume and onPause.
 */
package com.zallefen.android.ui.tabs.trip;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zallefen.android.R;
import com.zallefen.android.adapter.OnItemClickListener;
import com.zallefen.android.adapter.TripplanerAdapter;
import com.zallefen.android.events.TripDeletedEvent;
import com.zallefen.android.events.TripIdEvent;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.services.ApiProvider;
import com.zallefen.android.services.MainThreadBus;
import com.zallefen.android.tripplaner.sync.CompletionCallback;
import com.zallefen.android.tripplaner.sync.DownloadProgressListener;
import com.zallefen.android.tripplaner.sync.OutcomeCallback;
import com.zallefen.android.tripplaner.sync.TripPlanerSync;
import com.zallefen.android.tripplaner.sync.TripSync;
import com.zallefen.android.tripplaner.sync.TripplanerListener;
import com.zallefen.android.trips.TripplanerManager;
import com.zallefen.android.models.Tripplaner;
import com.zallefen.android.models.TripplanerShare;
import com.zallefen.android.ui.BaseFragment;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.ui.tabs.trip.dialog.AddDialogFragment;
import com.zallefen.android.ui.tabs.trip.dialog.RenameDialogFragment;
import com.zallefen.android.ui.tabs.trip.dialog.RenameListener;
import com.zallefen.android.ui.tabs.trip.dialog.ShareDialogFragment;
import com.zallefen.android.ui.tabs.trip.dialog.ShareListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TripplanerOverviewFragment extends BaseFragment implements CompletionCallback, DownloadProgressListener, OnItemClickListener {

    /**
     * Each list has its own adapter. The owned list gets the full menu listener and item clicks.
     * The shared list only reacts to delete, which means leaving the trip, plus item clicks. The
     * pending list only reacts to accept and decline.
     */
    private TripplanerAdapter myTripsAdapter;
    private TripplanerAdapter sharedTripsAdapter;
    private TripplanerAdapter pendingTripsAdapter;
    @BindView(R.id.myTrips)
    protected RecyclerView recyclerMyTrips;
    @BindView(R.id.sharedTrips)
    protected RecyclerView recyclerSharedTrips;
    @BindView(R.id.pendingTrips)
    protected RecyclerView recyclerPendingTrips;
    @BindView(R.id.pendingTripsTitle)
    protected TextView txtPendingTripsTitle;
    @BindView(R.id.sharedTripsEmpty)
    protected TextView txtSharedTripsEmpty;
    @BindView(R.id.fab_add_tripplaner)
    protected FloatingActionButton fabAddTripplaner;
    @BindView(R.id.viewFlipper)
    protected ViewFlipper viewFlipper;
    /**
     * Only the first load switches the ViewFlipper to child 1 and back to child 0, so later
     * reloads refresh the lists without leaving the content view.
     */
    private boolean initialLoadDone = false;

    /**
     * Reloads all three lists. Owned and shared trips come from the manager, and pending
     * invitations come from the server. Every action callback and sync completion in this class
     * ends up here.
     */
    private void loadTrips() {
        if (!initialLoadDone) {
            viewFlipper.setDisplayedChild(1);
        }
        // The manager reads run off the main thread. Their results go back through runOnUiThread
        // because the adapters and visibility updates touch views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                TripplanerManager manager = TripplanerManager.getInstance();
                final ArrayList<Tripplaner> myTrips = manager.getOwnedTripplaners();
                final ArrayList<Tripplaner> sharedTrips = manager.getSharedTripplaners();
                // If the fragment has been detached by the time the reads finish, the results are
                // dropped and the adapters are left as they were.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing before addAll replaces the list contents instead of
                            // appending, so repeated reloads never duplicate rows.
                            myTripsAdapter.clear();
                            myTripsAdapter.addAll(myTrips);
                            sharedTripsAdapter.clear();
                            sharedTripsAdapter.addAll(sharedTrips);
                            updateSharedVisibility();
                            if (!initialLoadDone) {
                                initialLoadDone = true;
                                viewFlipper.setDisplayedChild(0);
                            }
                        }
                    });
                }
            }
        }).start();
        // Starts at once without waiting for the background thread, so the pending list can update
        // before or after the owned and shared lists.
        loadInvitations();
    }

    private void loadInvitations() {
        // The saved token is sent as a Bearer authorization header.
        String header = "Bearer " + AppPreferences.getToken(getContext());
        // Retrofit runs the request asynchronously and, on Android, delivers these callbacks on
        // the main thread, so the adapter can be changed directly.
        ApiProvider.getApi().getInvitationsList(header, true).enqueue(new Callback<List<Tripplaner>>() {
            @Override
            public void onResponse(Call<List<Tripplaner>> call, Response<List<Tripplaner>> response) {
                // A non-2xx response leaves the pending list and its visibility untouched.
                if (response.isSuccessful()) {
                    ArrayList<Tripplaner> pendingTrips = new ArrayList<Tripplaner>();
                    pendingTrips.clear();
                    pendingTrips.addAll(response.body());
                    pendingTripsAdapter.clear();
                    pendingTripsAdapter.addAll(pendingTrips);
                    updatePendingVisibility();
                }
            }

            @Override
            public void onFailure(Call<List<Tripplaner>> call, Throwable t) {
                // On network failure the old pending items stay, but visibility is re-checked
                // against whatever the adapter still holds.
                updatePendingVisibility();
            }
        });
    }

    /**
     * The argument bundle is empty; the fragment needs no parameters.
     */
    public static TripplanerOverviewFragment newInstance() {
        Bundle args = new Bundle();
        TripplanerOverviewFragment fragment = new TripplanerOverviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The pending title and list are hidden or shown together, depending on whether the adapter
     * has any items. The isAdded guard covers network callbacks that arrive after the fragment has
     * left its activity.
     */
    private void updatePendingVisibility() {
        if (!isAdded())
            return;
        int visibility = pendingTripsAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE;
        txtPendingTripsTitle.setVisibility(visibility);
        recyclerPendingTrips.setVisibility(visibility);
    }

    /**
     * An empty shared list is replaced by a placeholder text rather than simply hidden.
     */
    private void updateSharedVisibility() {
        if (!isAdded())
            return;
        if (sharedTripsAdapter.getItemCount() == 0) {
            txtSharedTripsEmpty.setVisibility(View.VISIBLE);
            recyclerSharedTrips.setVisibility(View.GONE);
        } else {
            txtSharedTripsEmpty.setVisibility(View.GONE);
            recyclerSharedTrips.setVisibility(View.VISIBLE);
        }
    }

    private void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * On success it syncs trip planners first, so the accepted trip is already in the manager's
     * data when the sync's completion calls loadTrips. Without the sync, the reload could miss the
     * new trip.
     */
    public void acceptInvitation(String id) {
        TripplanerManager.getInstance().acceptInvitation(id, new OutcomeCallback() {

            @Override
            public void onSuccess() {
                // A null context means the fragment is detached, so the sync and its reload are
                // skipped.
                if (getContext() == null)
                    return;
                TripPlanerSync.syncTripplaners(getContext(), new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        loadTrips();
                    }
                });
            }

            @Override
            public void onError() {
                if (getContext() == null)
                    return;
                // Server-side failures show the generic error message, and cancellation shows the
                // no-connection message. Each action in this class follows the same pattern.
                new AlertDialog.Builder(getContext(), R.style.TripplanerDialogTheme)
                        .setMessage(getString(R.string.error))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }

            @Override
            public void onCancelled() {
                if (getContext() == null)
                    return;
                new AlertDialog.Builder(getContext(), R.style.TripplanerDialogTheme)
                        .setMessage(getString(R.string.error_no_connection))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    /**
     * Reloads straight away with no sync. loadTrips refetches invitations, so the declined one
     * disappears once the server no longer lists it.
     */
    public void declineInvitation(String id) {
        TripplanerManager.getInstance().declineInvitation(id, new OutcomeCallback() {
            @Override
            public void onSuccess() {
                loadTrips();
            }

            @Override
            public void onError() {
                if (getContext() == null)
                    return;
                new AlertDialog.Builder(getContext(), R.style.TripplanerDialogTheme)
                        .setMessage(getString(R.string.error))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }

            @Override
            public void onCancelled() {
                if (getContext() == null)
                    return;
                new AlertDialog.Builder(getContext(), R.style.TripplanerDialogTheme)
                        .setMessage(getString(R.string.error_no_connection))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    /**
     * Leaves a trip shared with the user rather than deleting it. The reload runs before the
     * context check, and only the toast needs a context.
     */
    public void deleteSharedTripplaner(final Tripplaner tripplaner) {
        TripplanerManager.getInstance().leaveTripplaner(tripplaner, new OutcomeCallback() {
            @Override
            public void onSuccess() {
                loadTrips();
                if (getContext() == null)
                    return;
                showToast(getString(R.string.tripplaner_deleted));
            }

            @Override
            public void onError() {
                if (getContext() == null)
                    return;
                new AlertDialog.Builder(getContext(), R.style.TripplanerDialogTheme)
                        .setMessage(getString(R.string.error))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }

            @Override
            public void onCancelled() {
                if (getContext() == null)
                    return;
                new AlertDialog.Builder(getContext(), R.style.TripplanerDialogTheme)
                        .setMessage(getString(R.string.error_no_connection))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    /**
     * Deletes an owned trip. As with leaving, the reload is attempted even when the fragment is
     * detached.
     */
    public void deleteTripplaner(Tripplaner tripplaner) {
        TripplanerManager.getInstance().deleteTripplaner(tripplaner, new OutcomeCallback() {
            @Override
            public void onSuccess() {
                loadTrips();
                if (getContext() == null)
                    return;
                showToast(getString(R.string.tripplaner_deleted));
            }

            @Override
            public void onError() {
                if (getContext() == null)
                    return;
                new AlertDialog.Builder(getContext(), R.style.TripplanerDialogTheme)
                        .setMessage(getString(R.string.error))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }

            @Override
            public void onCancelled() {
                if (getContext() == null)
                    return;
                new AlertDialog.Builder(getContext(), R.style.TripplanerDialogTheme)
                        .setMessage(getString(R.string.error_no_connection))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    /**
     * Renames through the manager. The new name shows up through the reload, not through a local
     * change to the adapter item.
     */
    public void renameTripplaner(Tripplaner tripplaner, String title) {
        TripplanerManager.getInstance().renameTripplaner(tripplaner, title, new OutcomeCallback() {
            @Override
            public void onSuccess() {
                loadTrips();
            }

            @Override
            public void onError() {
                if (getContext() == null)
                    return;
                new AlertDialog.Builder(getContext(), R.style.TripplanerDialogTheme)
                        .setMessage(getString(R.string.error))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }

            @Override
            public void onCancelled() {
                if (getContext() == null)
                    return;
                new AlertDialog.Builder(getContext(), R.style.TripplanerDialogTheme)
                        .setMessage(getString(R.string.error_no_connection))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    /**
     * On success it starts a sync with this fragment as the CompletionCallback, so onComplete
     * reloads the lists once the sync ends. The toast appears right away, before the sync
     * finishes.
     */
    public void shareTripplaner(Tripplaner tripplaner, String email) {
        TripplanerManager.getInstance().shareTripplaner(tripplaner, email, new OutcomeCallback() {
            @Override
            public void onSuccess() {
                if (getContext() == null)
                    return;
                TripPlanerSync.syncTripplaners(getContext(), TripplanerOverviewFragment.this);
                showToast(getString(R.string.tripplaner_shared));
            }

            @Override
            public void onError() {
                if (getContext() == null)
                    return;
                new AlertDialog.Builder(getContext(), R.style.TripplanerDialogTheme)
                        .setMessage(getString(R.string.error))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }

            @Override
            public void onCancelled() {
                if (getContext() == null)
                    return;
                new AlertDialog.Builder(getContext(), R.style.TripplanerDialogTheme)
                        .setMessage(getString(R.string.error_no_connection))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    /**
     * Removes every share of an owned trip through revokeShares, then reloads so the row reflects
     * its unshared state.
     */
    public void stopSharing(final Tripplaner tripplaner) {
        TripplanerManager.getInstance().revokeShares(tripplaner, new OutcomeCallback() {
            @Override
            public void onSuccess() {
                loadTrips();
                if (getContext() == null)
                    return;
                showToast(getString(R.string.tripplaner_not_shared_anymore));
            }

            @Override
            public void onError() {
                if (getContext() == null)
                    return;
                new AlertDialog.Builder(getContext(), R.style.TripplanerDialogTheme)
                        .setMessage(getString(R.string.error))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }

            @Override
            public void onCancelled() {
                if (getContext() == null)
                    return;
                new AlertDialog.Builder(getContext(), R.style.TripplanerDialogTheme)
                        .setMessage(getString(R.string.error_no_connection))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    /**
     * Called by the AddDialogFragment that onAddTripplanerClicked opens with this fragment as its
     * listener. from and until are epoch milliseconds, as java.util.Date expects.
     */
    @Override
    public void onTripEntered(String title, long from, long until) {
        // Both dates are formatted with the pattern from a string resource in the device's default
        // locale, and the manager receives them as strings.
        SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.details_full_date), Locale.getDefault());
        String fromStr = formatter.format(new Date(from));
        String untilStr = formatter.format(new Date(until));

        TripplanerManager.getInstance().createTripplaner(title, fromStr, untilStr, new OutcomeCallback() {
            @Override
            public void onSuccess() {
                loadTrips();
            }

            @Override
            public void onError() {
                if (getContext() != null) {
                    new AlertDialog.Builder(getContext(), R.style.TripplanerDialogTheme)
                            .setMessage(getString(R.string.error))
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
            }

            @Override
            public void onCancelled() {
                if (getContext() != null) {
                    new AlertDialog.Builder(getContext(), R.style.TripplanerDialogTheme)
                            .setMessage(getString(R.string.error_no_connection))
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
            }
        });
    }

    /**
     * Shared completion for every sync given this fragment: the two syncs in onResume and the one
     * after sharing. Each completion triggers a full reload.
     */
    @Override
    public void onComplete() {
        loadTrips();
    }

    /**
     * Only Tripplaner items open anything. The trip's name, its id and false are passed to
     * TripTabFragment, which replaces the container. Adding the transaction to the back stack
     * under this class name lets Back return to the overview.
     */
    @Override
    public void onItemClick(View button, Object object) {
        if (object instanceof Tripplaner) {
            Tripplaner selectedTripplaner = (Tripplaner) object;
            if (getFragmentManager() != null) {
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, TripTabFragment.newInstance(selectedTripplaner.getName(), selectedTripplaner.getId(), false))
                        .addToBackStack(getClass().getName())
                        .commit();
            }
        }
    }

    /**
     * Creating a trip requires a saved account. Without one, a dialog asks the user to register
     * instead of opening the add dialog.
     */
    @OnClick(R.id.fab_add_tripplaner)
    public void onAddTripplanerClicked() {
        if (AppPreferences.getAccount(getContext()) != null) {
            if (getFragmentManager() != null) {
                // The add dialog opens with an empty title and zero for both dates. This fragment
                // is its listener, so the dialog's result arrives in onTripEntered.
                AddDialogFragment fragment = AddDialogFragment.newInstance("", 0, 0, this);
                fragment.show(getFragmentManager(), "AddDialogFragment");
            }
        } else {
            if (getContext() != null) {
                new AlertDialog.Builder(getContext(), R.style.TripplanerDialogTheme)
                        .setMessage(getString(R.string.tripplaner_register))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trips, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so @Subscribe handlers only
        // run while the fragment is resumed.
        MainThreadBus.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MainThreadBus.getInstance().register(this);
        // Shows local data at once. The two syncs below then call onComplete, which reloads again
        // with fresh data.
        loadTrips();
        TripPlanerSync.syncTripplaners(getContext(), this);
        TripSync.syncTrips(getContext(), this, "");
        ((BaseIDMActivity) getActivity()).trackScreen("TripPlaner", "TripplanerOverviewFragment");
    }

    /**
     * A TripDeletedEvent from the bus triggers a full reload.
     */
    @Subscribe
    public void onTripplanerAdded(TripDeletedEvent event) {
        loadTrips();
    }

    /**
     * Removes the trip whose id matches the event from each list locally, without reloading. Ids
     * are compared ignoring case, so an event id AB12 matches a trip with id ab12. Each loop keeps
     * the last match, so at most one item per list is removed.
     */
    @Subscribe
    public void onTripplanerRemoved(TripIdEvent event) {
        Tripplaner myTrip = null;
        // The cast through raw ArrayList lets the adapter's items be iterated as Tripplaner. Any
        // item of another type would throw ClassCastException.
        for (Tripplaner trip : (ArrayList<Tripplaner>) (ArrayList) myTripsAdapter.getItems()) {
            if (trip.getId().equalsIgnoreCase(event.getTripId())) {
                myTrip = trip;
            }
        }
        // The owned list has no empty state, so it needs no visibility update after a removal.
        if (myTrip != null) {
            myTripsAdapter.remove(myTrip);
        }
        Tripplaner pendingTrip = null;
        for (Tripplaner trip : (ArrayList<Tripplaner>) (ArrayList) pendingTripsAdapter.getItems()) {
            if (trip.getId().equalsIgnoreCase(event.getTripId())) {
                pendingTrip = trip;
            }
        }
        if (pendingTrip != null) {
            pendingTripsAdapter.remove(pendingTrip);
            updatePendingVisibility();
        }
        Tripplaner sharedTrip = null;
        for (Tripplaner trip : (ArrayList<Tripplaner>) (ArrayList) sharedTripsAdapter.getItems()) {
            if (trip.getId().equalsIgnoreCase(event.getTripId())) {
                sharedTrip = trip;
            }
        }
        if (sharedTrip != null) {
            sharedTripsAdapter.remove(sharedTrip);
            updateSharedVisibility();
        }
    }

    /**
     * Builds the three adapters and their vertical layout managers, then runs the first load. The
     * adapters must exist before loadTrips, because its UI-thread runnable and the invitation
     * callback use them without null checks.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // TripplanerAdapter calls each of these for the menu item of the same name.
        myTripsAdapter = new TripplanerAdapter(TripplanerManager.getInstance(), new TripplanerListener() {
            @Override
            public void onDontShare(final Tripplaner tripplaner) {
                if (getContext() != null) {
                    new AlertDialog.Builder(getContext(), R.style.TripplanerDialogTheme)
                            .setTitle(R.string.dont_share)
                            .setMessage(getString(R.string.tripplaner_really_dont_share))
                            .setPositiveButton(R.string.dont_share, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    stopSharing(tripplaner);
                                }
                            })
                            .setNeutralButton(android.R.string.cancel, null)
                            .show();
                }
            }

            @Override
            public void onAccept(Tripplaner tripplaner) {

            }

            @Override
            public void onDelete(final Tripplaner tripplaner) {
                if (getContext() != null) {
                    new AlertDialog.Builder(getContext(), R.style.TripplanerDialogTheme)
                            .setTitle(R.string.delete)
                            .setMessage(String.format(Locale.getDefault(), getString(R.string.tripplaner_really_delete), tripplaner.getName()))
                            .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteTripplaner(tripplaner);
                                }
                            })
                            .setNeutralButton(android.R.string.cancel, null)
                            .show();
                }
            }

            @Override
            public void onShare(final Tripplaner tripplaner) {
                if (getFragmentManager() != null) {
                    ShareDialogFragment fragment = ShareDialogFragment.newInstance(new ShareListener() {
                        @Override
                        public void onEmailSubmitted(String email) {
                            shareTripplaner(tripplaner, email);
                        }
                    });
                    fragment.show(getFragmentManager(), null);
                }
            }

            @Override
            public void onRename(final Tripplaner tripplaner) {
                if (getFragmentManager() != null) {
                    RenameDialogFragment renameDialogFragment = RenameDialogFragment.newInstance(tripplaner.getName(), new RenameListener() {
                        @Override
                        public void onRenamed(String title) {
                            renameTripplaner(tripplaner, title);
                        }
                    });
                    renameDialogFragment.show(getFragmentManager(), null);
                }
            }

            @Override
            public void onDetails(Tripplaner tripplaner) {
                if (getContext() != null) {
                    StringBuilder detailsText = new StringBuilder(getContext().getText(R.string.tripplaner_details_title).toString());
                    for (TripplanerShare share : tripplaner.getTripplanerShares()) {
                        detailsText.append(String.format(Locale.getDefault(), "\n- %s", share.getUserEmail()));
                    }

                    new AlertDialog.Builder(getContext(), R.style.TripplanerDialogTheme)
                            .setTitle(R.string.details_title)
                            .setMessage(detailsText.toString())
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
            }

            @Override
            public void onDecline(Tripplaner tripplaner) {

            }
        });
        // Taps on owned rows go to onItemClick, which opens the trip.
        myTripsAdapter.setListener(this);

        recyclerMyTrips.setAdapter(myTripsAdapter);
        recyclerMyTrips.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL,
                false));
        // On shared trips, only onDelete does anything. It confirms and then leaves the trip
        // through deleteSharedTripplaner.
        sharedTripsAdapter = new TripplanerAdapter(TripplanerManager.getInstance(), new TripplanerListener() {
            @Override
            public void onDetails(Tripplaner tripplaner) {

            }

            @Override
            public void onAccept(Tripplaner tripplaner) {

            }

            @Override
            public void onDelete(final Tripplaner tripplaner) {
                new AlertDialog.Builder(getContext(), R.style.TripplanerDialogTheme)
                        .setMessage(String.format(Locale.getDefault(), getString(R.string.tripplaner_really_delete), tripplaner.getName()))
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteSharedTripplaner(tripplaner);
                            }
                        })
                        .setNeutralButton(android.R.string.cancel, null)
                        .show();

            }

            @Override
            public void onDontShare(Tripplaner tripplaner) {
            }

            @Override
            public void onShare(Tripplaner tripplaner) {

            }

            @Override
            public void onRename(Tripplaner tripplaner) {

            }

            @Override
            public void onDecline(Tripplaner tripplaner) {

            }
        });
        // Taps on shared rows also open the trip through onItemClick.
        sharedTripsAdapter.setListener(this);
        recyclerSharedTrips.setAdapter(sharedTripsAdapter);
        recyclerSharedTrips.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL,
                false));
        // Pending invitations use onAccept and onDecline. No item click
        // listener is set, so tapping a pending trip does not open it.
        pendingTripsAdapter = new TripplanerAdapter(TripplanerManager.getInstance(), new TripplanerListener() {
            @Override
            public void onDetails(Tripplaner tripplaner) {

            }

            @Override
            public void onAccept(Tripplaner tripplaner) {
                acceptInvitation(tripplaner.getId());
            }

            @Override
            public void onDelete(Tripplaner tripplaner) {

            }

            @Override
            public void onDontShare(Tripplaner tripplaner) {

            }

            @Override
            public void onShare(Tripplaner tripplaner) {

            }

            @Override
            public void onRename(Tripplaner tripplaner) {

            }

            @Override
            public void onDecline(Tripplaner tripplaner) {
                declineInvitation(tripplaner.getId());
            }
        });

        recyclerPendingTrips.setAdapter(pendingTripsAdapter);
        recyclerPendingTrips.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL,
                false));
        // First load after the adapters are attached. Only this call and any before it see
        // initialLoadDone as false.
        loadTrips();
    }

    /**
     * Sets the trip tab's title, highlight color and menu, and reloads the lists each time the
     * toolbar is refreshed for this tab.
     */
    @Override
    public void updateToolbar() {
        setToolbarTitle(getString(R.string.trip_title), false);
        setSelectedTab(R.color.colorTrip);
        setToolbarMenu(false, R.menu.main_menu, null);
        loadTrips();
    }
}
