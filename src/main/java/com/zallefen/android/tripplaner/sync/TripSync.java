/*
 * Runs the trip sync. syncTrips starts it when a network and a stored account exist, and
 * deleteRemoteTrips sends the queued deletions. TripSyncStep then fetches the remote list, which
 * TripListCallback compares against local previews with the two list helpers. pushTripItems
 * downloads the remote-only items and fires the completion callback after every download has
 * answered. State shared across these steps lives in AppPreferences: the bearer token, the delete
 * queue and the first-sync flag.
 */
package com.zallefen.android.tripplaner.sync;

import android.content.Context;

import com.zallefen.android.models.Account;
import com.zallefen.android.models.PoiPreview;
import com.zallefen.android.models.SimpleTripItem;
import com.zallefen.android.models.TripData;
import com.zallefen.android.models.TripItem;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.prefs.NetworkUtils;
import com.zallefen.android.services.ApiProvider;
import com.zallefen.android.trips.TripManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TripSync {

	/**
	 * The queue is cleared only after a successful reply, so failed deletions are sent again on
	 * the next sync. A null or empty queue skips the request and reports success.
	 */
	private static void deleteRemoteTrips(final String tripId,final Context context,final OperationCallback callback) {
		// get trips marked for deletion
		List<SimpleTripItem> tripsForDeletion = AppPreferences.getTripDeleteQueue(context);

		// get authorization parameter for auth header
		final String authorization = "Bearer " + AppPreferences.getToken(context);

		// delete remote trips
		if (tripsForDeletion != null && !tripsForDeletion.isEmpty()) {
			TripData data = new TripData(tripsForDeletion);
			ApiProvider.getApi().deleteTrips(authorization, tripId, data).enqueue(new Callback<Void>() {
				@Override
				public void onResponse(Call<Void> call, Response<Void> response) {
					if (response.isSuccessful()) {
						AppPreferences.clearTripDeleteQueue(context);
						callback.onSuccess();
					} else {
						callback.onFailure();
					}
				}

				@Override
				public void onFailure(Call<Void> call, Throwable t) {
					callback.onFailure();
				}
			});
		} else {
			callback.onSuccess();
		}
	}

	static List<SimpleTripItem> getPoisNotInTrips(List<SimpleTripItem> remoteTrips, String tripId) {
		List<SimpleTripItem> tripItems = new ArrayList<>();
		List<PoiPreview> localTrips = TripManager.forTrip(tripId).getPreviews();
		for (PoiPreview preview : localTrips) {
			boolean noMatch = true;
			for (SimpleTripItem tripItem : remoteTrips) {
				// Ids match case-insensitively, so a local "AB12" and a remote "ab12" count as the
				// same item.
				if (tripItem.getObjectId().toLowerCase().equals(
					preview.getId().toLowerCase())) {
					noMatch = false;
					break;
				}
			}
			if (noMatch) {
				tripItems.add(new SimpleTripItem(preview));
			}
		}
		return tripItems;
	}

	/**
	 * Mirror of getPoisNotInTrips: keeps the remote items that have no local preview, adding the
	 * same objects found in remoteTrips.
	 */
	static List<SimpleTripItem> getTripItemsNotInPois(List<SimpleTripItem> remoteTrips, String tripId) {
		ArrayList<SimpleTripItem> result = new ArrayList<>();
		List<PoiPreview> localTrips = TripManager.forTrip(tripId).getPreviews();
		for (SimpleTripItem tripItem : remoteTrips) {
			boolean noMatch = true;
			for (PoiPreview preview : localTrips) {
				if (tripItem.getObjectId().toLowerCase().equals(
					preview.getId().toLowerCase())) {
					noMatch = false;
					break;
				}
			}
			if (noMatch) {
				result.add(tripItem);
			}
		}
		return result;
	}

	/**
	 * Counts answered downloads and fires the callback once, when the count reaches total; the
	 * finished flag ignores any calls after that.
	 */
	private static class CountdownCallback {
		private int total;
		private int completed = 0;
		private boolean finished = false;

		private CompletionCallback callback;

		public CountdownCallback(int total, CompletionCallback callback) {
			this.total = total;
			this.callback = callback;
		}

		public void onItemDone() {
			++completed;
			if (!finished && completed >= total) {
				finished = true;
				if (callback != null) {
					callback.onComplete();
				}
			}
		}
	}

	/**
	 * With nothing to download the sync is complete at once.
	 */
	static void pushTripItems(List<SimpleTripItem> tripItems,
		final CompletionCallback callback, String tripId) {
		// An empty list completes here, because a countdown with a total of zero would never
		// receive a call.
		if (tripItems.isEmpty() && callback != null) {
			callback.onComplete();
		}
		final CountdownCallback countdown = new CountdownCallback(tripItems.size(),
			callback);
		TripManager manager = TripManager.forTrip(tripId);
		for (SimpleTripItem item : tripItems) {
			// Success and failure both count, so with three items and one failed download,
			// completion still fires after the third reply.
			manager.downloadTrip(item.getObjectId(), item.getType(), new TripItemCallback() {
				@Override
				public void onItemSynced(TripItem item) {
					countdown.onItemDone();
				}

				@Override
				public void onFailure() {
					countdown.onItemDone();
				}
			});
		}
	}

	public static void syncTrips(final Context context,
		final CompletionCallback callback, String tripId) {
		Account account = AppPreferences.getAccount(context);

		// Without a network or a stored account, nothing starts and the callback is not invoked.
		if (NetworkUtils.isNetworkAvailable(context) && account != null) {
			deleteRemoteTrips(tripId, context, new TripSyncStep(context, tripId, callback));
		}
	}
}
