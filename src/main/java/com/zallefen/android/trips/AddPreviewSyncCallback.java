package com.zallefen.android.trips;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reports the result of the add request: onDone on success and onFailed on any failure,
 * matching what the listeners expect.
 */
class AddPreviewSyncCallback implements Callback<Void> {

    final AddPreviewCallback callback;

    AddPreviewSyncCallback(AddPreviewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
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
