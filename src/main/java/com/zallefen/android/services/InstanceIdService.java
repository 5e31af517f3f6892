/*
 * Reacts to a new Firebase Cloud Messaging token by registering it with the backend, but only
 * while a login token is stored in AppPreferences. The push token, the fixed platform text
 * "Android" and the language code from App are wrapped in a PushToken and sent asynchronously
 * through ApiProvider's API with a bearer Authorization header. The outcome is only logged.
 */
package com.zallefen.android.services;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.zallefen.android.App;
import com.zallefen.android.models.Account;
import com.zallefen.android.models.PushToken;
import com.zallefen.android.prefs.AppPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InstanceIdService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Log.d("IDM", "New token: "+token);

        String jwt = AppPreferences.getToken(this);
        // With no stored login token nothing is sent, and the new push token is not kept here, so
        // it reaches the backend only if something else sends it later.
        if (!TextUtils.isEmpty(jwt)) {
            String languageCode = App.getLanguageCode();
            PushToken pushToken = new PushToken(token, "Android", languageCode);
            String bearer = "Bearer " + jwt;
            ApiProvider.getApi().sendPushToken(bearer, pushToken)
                    .enqueue(new Callback<Account>() {
                        @Override
                        public void onResponse(@NonNull Call<Account> call,
                                               @NonNull Response<Account> response)
                        {
                            // A non-2xx status only logs the error body; there is no retry, and
                            // the returned Account is not read.
                            if (!response.isSuccessful()) {
                                Log.e("IDM", "Error sending push token!" + response.errorBody());
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<Account> call,
                                              @NonNull Throwable t)
                        {
                            Log.e("IDM", "onFailure sending push token!");
                        }
                    });
        }
    }
}
