/*
 * Handles the server's item list for one trip by splitting it against local previews into
 * local-only items and remote-only items. It then continues with AddTripsCallback, which uploads
 * and later downloads, or it calls TripSync.pushTripItems directly to download the remote-only
 * items.
 */
package com.zallefen.android.tripplaner.sync;

import com.zallefen.android.models.SimpleTripItem;
import com.zallefen.android.models.TripData;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.services.ApiProvider;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class TripListCallback implements Callback<List<SimpleTripItem>> {
	final TripSyncStep step;
	final String authorization;

	TripListCallback(TripSyncStep step, String authorization) {
		this.step = step;
		this.authorization = authorization;
	}

	@Override
	public void onResponse(Call<List<SimpleTripItem>> call,
						   Response<List<SimpleTripItem>> response) {
		if (response.isSuccessful()) {
			List<SimpleTripItem> itemList = response.body();
			// Local previews whose ids are missing from the server list, compared
			// case-insensitively.
			List toAdd = TripSync.getPoisNotInTrips(itemList, step.tripId);
			// Server items that have no matching local preview; these are downloaded.
			List toPush = TripSync.getTripItemsNotInPois(itemList, step.tripId);
			boolean firstSyncCompleted = AppPreferences
				.isTripFirstSyncCompleted(step.context);

			// Local-only items are uploaded only before the first sync has completed; afterwards
			// they are not sent and pushTripItems reports completion.
			if (toAdd.size() > 0) {
				if (!firstSyncCompleted) {
					ApiProvider.getApi().addTrips(authorization, step.tripId, new TripData(toAdd))
						.enqueue(new AddTripsCallback(TripListCallback.this, toPush));
					return;
				} else {
					TripSync.pushTripItems(toPush, step.callback, step.tripId);
					return;
				}
			} else {
				TripSync.pushTripItems(toPush, step.callback, step.tripId);
				if (!firstSyncCompleted) {
					// When there is nothing to upload, the first sync is marked done as soon as
					// the downloads start.
					AppPreferences.setTripFirstSyncCompleted(step.context, true);
				}
				return;
			}
		}
		// Reached on error responses, so the caller is told here.
		step.callback.onComplete();
	}

	@Override
	public void onFailure(Call<List<SimpleTripItem>> call, Throwable t) {
		// A network failure ends the sync without changing the first-sync flag.
		step.callback.onComplete();
	}
}
