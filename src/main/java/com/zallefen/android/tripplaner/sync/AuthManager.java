/*
 * Signs the user in and out, based on the login type kept in AppPreferences. login sends either a
 * password grant with the stored credentials or a refreshed Facebook token to be exchanged for a
 * local one. Both paths feed one response callback, which saves the returned access token and, for
 * Facebook, runs loadFacebookProfile before reporting success. logout clears the Facebook session,
 * the stored login and the local trip state.
 */
package com.zallefen.android.tripplaner.sync;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.GraphResponse;
import com.zallefen.android.models.Account;
import com.zallefen.android.models.FacebookLoginData;
import com.zallefen.android.models.LoginData;
import com.zallefen.android.models.ProfileUpdate;
import com.zallefen.android.models.ResponseError;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.services.ApiProvider;
import com.zallefen.android.trips.TripManager;
import com.zallefen.android.trips.TripplanerManager;
import com.zallefen.android.ui.account.LoginType;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

public class AuthManager {

	public static void logout(Context context) {

		LoginType loginType = AppPreferences.getLoginType(context);
		if (loginType != null) {
			switch (loginType) {
				case EMAIL:
					break;
				case FACEBOOK:
					com.facebook.login.LoginManager.getInstance().logOut();
					break;
			}
		}
		AppPreferences.clearLogin(context);
		TripManager.forTrip("").clearPrefs();
		TripplanerManager.getInstance().clear();
		// After this reset, the next sync uploads local-only items again, because TripListCallback
		// uploads them only before the first sync has completed.
		AppPreferences.setTripFirstSyncCompleted(context, false);
		AppPreferences.clearTripDeleteQueue(context);
	}

	public static void login(final Context context, final LoginCallback callback) {
		// Both login paths share this callback; the login type is read again when the reply
		// arrives to decide whether the Facebook profile step runs.
		Callback<LoginData> responseCallback = new Callback<LoginData>() {
			@Override
			public void onResponse(
				Call<LoginData> call, retrofit2.Response<LoginData> response) {
				if (response.isSuccessful()) {
					String token = response.body().getAccessToken();

					AppPreferences.setToken(context, token);

					if (AppPreferences.getLoginType(context) == LoginType.FACEBOOK) {
						loadFacebookProfile(context, new SuccessCallback() {
							@Override
							public void onSuccess() {
								callback.onSuccess();
							}
						});
					} else {
						callback.onSuccess();
					}
				} else {
					// The error body is parsed as ResponseError. Only the exact message "The user
					// name or password is incorrect." maps to onInvalidCredentials; any other
					// message, a null result or an unreadable body maps to onError.
					Converter<ResponseBody, ResponseError> errorConverter = ApiProvider
						.getRetrofit()
						.responseBodyConverter(ResponseError.class, new Annotation[0]);
					try {
						ResponseError error = errorConverter.convert(response.errorBody());
						if (error != null && "The user name or password is incorrect.".equals(error.getError())) {
							callback.onInvalidCredentials();
						} else {
							callback.onError();
						}
					} catch (IOException ex) {
						callback.onError();
					}
				}
			}

			@Override
			public void onFailure(Call<LoginData> call, Throwable t) {
				callback.onError();
			}
		};

		LoginType loginType = AppPreferences.getLoginType(context);
		if (loginType != null) {
			switch (loginType) {
				case EMAIL:
					ApiProvider.getApi()
						.login("password", AppPreferences.getLoginUsername(context),
							AppPreferences.getLoginPassword(context))
						.enqueue(responseCallback);
					break;
				case FACEBOOK:
					// The Facebook token is refreshed first. A refresh failure maps to onError,
					// and a missing current token after the refresh maps to onInvalidCredentials.
					com.facebook.AccessToken.refreshCurrentAccessTokenAsync(new com.facebook.AccessToken.AccessTokenRefreshCallback() {
						@Override
						public void OnTokenRefreshed(com.facebook.AccessToken verifiedAccessToken) {
							// currentAccessToken could be null
							if (com.facebook.AccessToken.getCurrentAccessToken() != null) {
								com.facebook.AccessToken.setCurrentAccessToken(verifiedAccessToken);

								// The refreshed Facebook token is exchanged for the backend's own
								// access token, which the same response callback then saves.
								FacebookLoginData loginData = new FacebookLoginData(
									verifiedAccessToken.getToken());
								ApiProvider.getApi()
									.obtainLocalAccessToken(loginData)
									.enqueue(responseCallback);
							} else {
								callback.onInvalidCredentials();
							}
						}

						@Override
						public void OnTokenRefreshFailed(com.facebook.FacebookException e) {
							callback.onError();
						}
					});
					break;
			}
		} else {
			// With no stored login type there is nothing to sign in with, so onError is reported.
			callback.onError();
		}
	}

	/**
	 * Fetches the Graph "me" profile with the current Facebook token. The callback fires only
	 * after the profile update request returns, and that request is sent only when the Graph call
	 * succeeds, both name fields are present and an account is stored. The avatar URL is saved
	 * even when those name conditions fail.
	 */
	public static void loadFacebookProfile(final Context context, final SuccessCallback callback) {
		com.facebook.GraphRequest request = com.facebook.GraphRequest
			.newMeRequest(com.facebook.AccessToken.getCurrentAccessToken(), new com.facebook.GraphRequest.GraphJSONObjectCallback() {
				@Override
				public void onCompleted(JSONObject object, GraphResponse response) {
					Log.v("LoginActivity", response.toString());

					if (response.getError() == null) {
						try {
							if (object.has("picture")) {
								String url = object.getJSONObject("picture")
									.getJSONObject("data")
									.getString("url");
								AppPreferences.setAvatarUrl(context, url);
							}
							if (object.has("first_name") && object.has("last_name")) {
								Account account = AppPreferences.getAccount(context);
								if (account != null) {
									account.setFirstName(object.getString("first_name"));
									account.setLastName(object.getString("last_name"));
									AppPreferences.saveAccount(context, account);
									// Sends the new names together with the device's language
									// code, using the stored token.
									ProfileUpdate update = new ProfileUpdate(account.getFirstName(),
										account.getLastName(), Locale.getDefault().getLanguage());
									ApiProvider.getApi()
										.updateProfile(AppPreferences.getToken(context),
											update).enqueue(new Callback<Account>() {
										// Both a reply and a network failure report success, so a
										// failed profile update does not block login.
										@Override
										public void onResponse(
											Call<Account> call,
											Response<Account> response) {
											callback.onSuccess();
										}

										@Override
										public void onFailure(Call<Account> call, Throwable t) {
											callback.onSuccess();
										}
									});
								}
							}
							return;
						} catch (JSONException e) {
							// will print error below
						}
					}

					// Reached on a Graph error or a JSON parse failure; the successful path
					// returns before this line.
					Log.d("IDM", "Could not fetch Facebook avatar");
				}
			});

		Bundle parameters = new Bundle();
		// Requests only first and last name and a 100x100 picture, which are the keys read in
		// onCompleted.
		parameters.putString("fields", "first_name,last_name,picture.width(100).height(100)");
		request.setParameters(parameters);
		request.executeAsync();
	}

}
