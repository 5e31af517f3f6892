package com.zallefen.android.tripplaner.sync;

import android.content.Context;

import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.services.ApiProvider;

/**
 * Runs after remote deletes; on success fetches the remote trip list.
 */
final class TripSyncStep implements OperationCallback {

    final Context context;
    final String tripId;
    final CompletionCallback callback;

    TripSyncStep(Context context, String tripId, CompletionCallback callback) {
        this.context = context;
        this.tripId = tripId;
        this.callback = callback;
    }

    /**
     * A failed delete ends the sync, and the completion callback is told so.
     */
    @Override
    public void onFailure() {
        callback.onComplete();
    }

    @Override
    public void onSuccess() {
                    // get authorization parameter for auth header
                    String authorization = "Bearer " + AppPreferences.getToken(context);

                    // get remote trips
                    ApiProvider.getApi().getSimpleTripItems(authorization, tripId)
                            .enqueue(new TripListCallback(TripSyncStep.this, authorization));
    }
}
