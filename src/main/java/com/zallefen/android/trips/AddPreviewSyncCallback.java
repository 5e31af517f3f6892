package com.zallefen.android.trips;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reports the result of the add request: onRemoved on success and onChanged on any failure,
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
            callback.listener.onRemoved(callback.id);
        } else {
            callback.listener.onChanged(callback.id);
        }
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        callback.listener.onChanged(callback.id);
    }
}
