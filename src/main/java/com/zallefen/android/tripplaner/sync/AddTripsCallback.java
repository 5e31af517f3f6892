/*
 * Handles the reply to uploading local-only trip items and records the first-sync flag from it. A
 * successful reply sets the flag true and starts downloading the remote-only items in toPush. An
 * error reply or a network failure sets it false and ends the sync through the step's completion
 * callback.
 */
package com.zallefen.android.tripplaner.sync;

import com.zallefen.android.prefs.AppPreferences;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reacts to the upload of local-only items; only on success are remote-only items downloaded,
 * otherwise the sync ends there.
 */
class AddTripsCallback implements Callback<Void> {

	final TripListCallback listCallback;
	final List toPush;

	AddTripsCallback(TripListCallback listCallback, List toPush) {
		this.listCallback = listCallback;
		this.toPush = toPush;
	}

	@Override
	public void onResponse(Call<Void> call, Response<Void> response) {
		boolean firstSyncCompleted = false;
		if (response.isSuccessful()) {
			firstSyncCompleted = true;
			TripSyncStep step = listCallback.step;
			TripSync.pushTripItems(toPush, step.callback, step.tripId);

		} else {
			listCallback.step.callback.onComplete();
		}
		// The flag is written right after downloads are started, not when they finish.
		AppPreferences.setTripFirstSyncCompleted(listCallback.step.context, firstSyncCompleted);
	}

	@Override
	public void onFailure(Call<Void> call, Throwable t) {
		AppPreferences.setTripFirstSyncCompleted(listCallback.step.context, false);
		listCallback.step.callback.onComplete();
	}
}
