/*
 * Last step of toggleItem's add: receives the addTrips response and reports it through the
 * listener and id of the AddItemCallback that enqueued it.
 */
package com.zallefen.android.trips;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Same result mapping as AddPreviewSyncCallback: onDone on success and onFailed on failure.
 */
class AddItemSyncCallback implements Callback<Void> {

    final AddItemCallback callback;

    AddItemSyncCallback(AddItemCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        // Any non-2xx status counts as a failure even though the server answered.
        if (response.isSuccessful()) {
            callback.listener.onDone(callback.id);
        } else {
            callback.listener.onFailed(callback.id);
        }
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        callback.listener.onFailed(callback.id);
    }
}
