/*
 * Shows PoiPreview items in a RecyclerView and reacts to taps on a row and on its action button,
 * logging the screen and each trip toggle to Firebase Analytics. onCreateView inflates the layout.
 * onViewCreated binds the views, builds the adapter (with the device location when one is known)
 * and registers this fragment as its row and button listener. onResume refreshes the rows. A
 * button tap either opens a trip selection dialog or goes straight to addPoiToTrip, whose
 * TripManager callbacks redraw the tapped row, while a row tap opens a DetailsFragment through the
 * fragment manager injected with setChildFragmentManager.
 */
package com.zallefen.android.ui.listmap;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.location.Location;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zallefen.android.App;
import com.zallefen.android.R;
import com.zallefen.android.adapter.OnItemActionListener;
import com.zallefen.android.adapter.OnItemClickListener;
import com.zallefen.android.adapter.PoiPreviewAdapter;
import com.zallefen.android.models.PoiPreview;
import com.zallefen.android.models.Tripplaner;
import com.zallefen.android.trips.LocationHolder;
import com.zallefen.android.trips.TripManager;
import com.zallefen.android.trips.TripplanerManager;
import com.zallefen.android.tripplaner.sync.TripChangeListener;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.ui.DetailsFragment;
import com.zallefen.android.ui.dialog.favorites.TripSelectionListener;
import com.zallefen.android.ui.dialog.favorites.UpdateFavoriteDialogFragment;
import com.zallefen.android.widget.ListDividerDecoration;

import java.util.List;

public abstract class BaseListFragment extends Fragment implements OnItemClickListener, OnItemActionListener {

	protected ViewFlipper flipper;
	protected RecyclerView recyclerView;
	protected TextView totalItemsView;
	protected PoiPreviewAdapter adapter;
	/**
	 * Stays null until setChildFragmentManager is called, and until then onItemClick ignores every
	 * row tap.
	 */
	private FragmentManager childFragmentManager;

	private void trackToggleTrip(@NonNull PoiPreview poiPreview) {

		final Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "toggle_trip");
		// The item name joins id and type with a space, so id 42 and type HOTEL give "42 HOTEL".
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, poiPreview.getId() + " " + poiPreview.getType());
		FirebaseAnalytics.getInstance(getContext()).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
	}

	private void showFavoriteDialog(@NonNull final PoiPreview poiPreview, final int position) {

		// Without a fragment manager the dialog is skipped, and the tap does nothing beyond the
		// analytics event that onItemAction has already logged.
		if (getFragmentManager() != null) {

			UpdateFavoriteDialogFragment.forPreview(poiPreview, new TripSelectionListener() {
				@Override
				public void onTripsSelected(@NonNull List<Tripplaner> selectedTrips) {

					// Each chosen trip gets its own toggle call with the same row position, and an
					// empty selection changes nothing.
					for (Tripplaner tripplaner : selectedTrips) {

						addPoiToTrip(poiPreview, tripplaner.getId(), position);
					}
				}
			}).show(getFragmentManager(), null);
		}
	}

	private void addPoiToTrip(@NonNull final PoiPreview poiPreview, @NonNull final String tripplanerId,
	                          final int position) {

		// Every callback ends with notifyItemChanged for the captured position, so the row's
		// button is redrawn whether the toggle succeeded or not; the position is the one at tap
		// time and is not looked up again.
		TripManager.forTrip(tripplanerId).togglePreview(poiPreview, new TripChangeListener() {

			@Override
			public void onOffline(@NonNull String poiId) {

				// onOffline shows the failure text trip_failed_to_add_to_trip in a dialog that
				// cannot be cancelled, so the user has to press OK.
				new AlertDialog.Builder(getContext(), R.style.Account_AlertDialog).setTitle(getString(R.string.trip_title))
						.setMessage(String.format(App.getLanguageLocale(),
							  getString(R.string.trip_failed_to_add_to_trip)))
						.setPositiveButton("OK",
							  new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {

							dialog.dismiss();
						}
							  }).setCancelable(false).create().show();
				adapter.notifyItemChanged(position);
			}

			@Override
			public void onDone(@NonNull String poiId) {

				adapter.notifyItemChanged(position);
			}

			@Override
			public void onFailed(@Nullable String poiId) {

				Toast.makeText(getContext(), R.string.trip_failed_to_add_to_trip, Toast.LENGTH_LONG)
					 .show();
				adapter.notifyItemChanged(position);
			}
		});
	}

	@Override
	public void onItemAction(final View view, final Object object, final int position) {

		if (object instanceof PoiPreview) {

			final PoiPreview poiPreview = (PoiPreview) object;

			trackToggleTrip(poiPreview);

			// With more than one owned trip the user picks trips in the dialog; with one or none
			// the toggle goes straight through with an empty trip id.
			if (TripplanerManager.getInstance().getOwnedTripplaners().size() > 1) {

				showFavoriteDialog(poiPreview, position);
			} else {

				addPoiToTrip(poiPreview, "", position);
			}
		}
	}

	@Override
	public void onItemClick(final View view, final Object object) {

		if (object instanceof PoiPreview) {

			final PoiPreview poiPreview = (PoiPreview) object;
			// The activity check is needed because the toolbar color handed to DetailsFragment
			// comes from BaseIDMActivity, and the back stack entry lets Back return to the list.
			if (childFragmentManager != null && getActivity() instanceof BaseIDMActivity) {
				childFragmentManager.beginTransaction()
						.replace(R.id.container,
						      DetailsFragment.newInstanceFromPreview(poiPreview,
						                                             ((BaseIDMActivity) getActivity()).getToolbarColor()))
						.addToBackStack(getClass().getName())
						.commit();
			}
		}
	}

	/**
	 * Abstract and not called within this class.
	 */
	public abstract int getResultCount();

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_base_list, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();

		// adapter is created in onViewCreated, which the fragment lifecycle runs before onResume,
		// so it is set by the time this line runs.
		adapter.notifyDataSetChanged();

		final Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, getClass().getSimpleName());
		FirebaseAnalytics.getInstance(getContext()).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		flipper = view.findViewById(R.id.viewFlipper);
		recyclerView = view.findViewById(R.id.recyclerView);
		totalItemsView = view.findViewById(R.id.textViewTotalItems);

		// The location may be null when none has been recorded yet, and the adapter is then built
		// without one.
		final Location deviceLocation = LocationHolder.getInstance().getLocation();
		if (deviceLocation != null) {
			adapter = new PoiPreviewAdapter(TripplanerManager.getInstance(), deviceLocation);
		}
		else {
			adapter = new PoiPreviewAdapter(TripplanerManager.getInstance());
		}
		// This fragment receives both row taps (onItemClick) and action button taps
		// (onItemAction).
		adapter.setListener(this);
		adapter.setButtonListener(this);

		final Drawable divider = ContextCompat.getDrawable(getActivity(), R.drawable.divider_line);

		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addItemDecoration(new ListDividerDecoration(divider));
		recyclerView.setAdapter(adapter);
	}

	public void setChildFragmentManager(FragmentManager childFragmentManager) {
		this.childFragmentManager = childFragmentManager;
	}
}
