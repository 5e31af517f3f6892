package com.zallefen.android.trips;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Same result mapping as AddPreviewSyncCallback: onRemoved on success and onChanged on failure.
 */
class AddItemSyncCallback implements Callback<Void> {

    final AddItemCallback callback;

    AddItemSyncCallback(AddItemCallback callback) {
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
