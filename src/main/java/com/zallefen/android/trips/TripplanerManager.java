/*
 * Keeps the user's trip planners cached as JSON in the "tripplaner" SharedPreferences file, keyed
 * by planner id, and wraps the planner endpoints of the API. Each remote operation builds a bearer
 * header from the stored token. When offline it calls onCancelled and returns false; otherwise it
 * enqueues the request, returns true and later reports onSuccess or onError, updating the cache on
 * success where the operation calls for it. Reads split cached planners into owned and shared by
 * comparing owner email with the signed-in account, and prepend a local favourites planner with
 * the empty id to the owned list. Item details come from the "trip-details" file that
 * TripManager.downloadTrip fills.
 */
package com.zallefen.android.trips;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import com.zallefen.android.R;
import com.zallefen.android.models.Account;
import com.zallefen.android.models.PoiDetail;
import com.zallefen.android.models.Tripplaner;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.prefs.NetworkUtils;
import com.zallefen.android.tripplaner.sync.OutcomeCallback;
import com.zallefen.android.services.ApiProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TripplanerManager {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static TripplanerManager instance;

    /**
     * Read by the constructor, so setContext has to be called before the first getInstance.
     */
    private static Context context;

    private Gson gson;

    /**
     * Marker value that the planner listings skip instead of parsing as JSON.
     */
    private static String downloading = "DOWNLOADING";

    /**
     * Built once in the constructor, which does not write it to the prefs file, so it lives only
     * in memory.
     */
    private Tripplaner favourites;

    /**
     * The first file holds planner JSON by planner id; the second holds item detail JSON by
     * lowercased item id.
     */
    private SharedPreferences tripplanerPrefs, detailPrefs;

    public static TripplanerManager getInstance() {
        if (instance == null) {
            instance = new TripplanerManager();
        }
        return instance;
    }

    /**
     * The owner email comes from the account present at construction and stays null if nobody is
     * signed in then.
     */
    public TripplanerManager() {
        this.gson = new Gson();
        tripplanerPrefs = context.getSharedPreferences("tripplaner", Context.MODE_PRIVATE);
        detailPrefs = context.getSharedPreferences("trip-details", Context.MODE_PRIVATE);

        Account account = AppPreferences.getAccount(context);
        String email;
        if (account == null) {
            email = null;
        } else {
            email = account.getEmail();
        }

        // The empty id ties favourites to TripManager.forTrip(""), whose items live in the prefs
        // file named "trip"; the name comes from a string resource and the other fields start null
        // or empty.
        favourites = new Tripplaner("",
                new ArrayList<>(),
                null,
                context.getString(R.string.my_favourites),
                null,
                email,
                null,
                new ArrayList<>());
    }

    /**
     * Stores the planner the server returns under its server-assigned id; a true return means only
     * that the request was sent.
     */
    public boolean createTripplaner(String name, String startDate, String endDate, OutcomeCallback callback) {
        String authHeader = "Bearer " + AppPreferences.getToken(context);
        // The check runs before any request, so onCancelled is the only callback the caller gets
        // when offline.
        if (NetworkUtils.isNetworkAvailable(context) == false) {
            callback.onCancelled();
            return false;
        }
        Call<Tripplaner> call = ApiProvider.getApi().createNewTripplaner(authHeader, name, startDate, endDate);
        call.enqueue(new Callback<Tripplaner>() {
            @Override
            public void onResponse(Call<Tripplaner> call, Response<Tripplaner> response) {
                if (response.isSuccessful()) {
                    Tripplaner tripplaner = response.body();
                    String key = tripplaner.getId();
                    SharedPreferences.Editor editor = tripplanerPrefs.edit();
                    editor.putString(key, gson.toJson(tripplaner));
                    // commit writes to disk before onSuccess runs, so the caller can read the new
                    // planner from the listings right away.
                    editor.commit();
                    callback.onSuccess();
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(Call<Tripplaner> call, Throwable t) {
                callback.onError();
            }
        });
        return true;
    }

    /**
     * Sends the planner id with both the current and the new name, then replaces the cached entry
     * with the server's version of the planner.
     */
    public boolean renameTripplaner(Tripplaner tripplaner, String newname, OutcomeCallback callback) {
        String authHeader = "Bearer " + AppPreferences.getToken(context);
        if (NetworkUtils.isNetworkAvailable(context) == false) {
            callback.onCancelled();
            return false;
        }
        Call<Tripplaner> call = ApiProvider.getApi().renameExistingTripplaner(authHeader, tripplaner.getId(), tripplaner.getName(), newname);
        call.enqueue(new Callback<Tripplaner>() {
            @Override
            public void onResponse(Call<Tripplaner> call, Response<Tripplaner> response) {
                if (response.isSuccessful()) {
                    Tripplaner tripplaner = response.body();
                    String key = tripplaner.getId();
                    SharedPreferences.Editor editor = tripplanerPrefs.edit();
                    editor.putString(key, gson.toJson(tripplaner));
                    editor.commit();
                    callback.onSuccess();
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(Call<Tripplaner> call, Throwable t) {
                callback.onError();
            }
        });
        return true;
    }

    /**
     * Only the server is told; the cached planner and its share list stay as they were.
     */
    public boolean shareTripplaner(Tripplaner tripplaner, String email, OutcomeCallback callback) {
        String authHeader = "Bearer " + AppPreferences.getToken(context);
        if (NetworkUtils.isNetworkAvailable(context) == false) {
            callback.onCancelled();
            return false;
        }
        Call<Void> call = ApiProvider.getApi().shareMyTripplaner(authHeader, tripplaner.getId(), email);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess();
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError();
            }
        });
        return true;
    }

    /**
     * On success removeCached drops the planner and its trip's item file; on any failure the cache
     * is untouched.
     */
    public boolean deleteTripplaner(Tripplaner tripplaner, OutcomeCallback callback) {
        String authHeader = "Bearer " + AppPreferences.getToken(context);
        if (NetworkUtils.isNetworkAvailable(context) == false) {
            callback.onCancelled();
            return false;
        }
        Call<Void> call = ApiProvider.getApi().deleteExistingTripplaner(authHeader, tripplaner.getId());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    removeCached(tripplaner);
                    callback.onSuccess();
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError();
            }
        });
        return true;
    }

    /**
     * Removes the current user's share on the server; locally it ends like a delete, since the
     * planner leaves the cache.
     */
    public boolean leaveTripplaner(Tripplaner tripplaner, OutcomeCallback callback) {
        String authHeader = "Bearer " + AppPreferences.getToken(context);
        if (NetworkUtils.isNetworkAvailable(context) == false) {
            callback.onCancelled();
            return false;
        }
        Call<Void> call = ApiProvider.getApi().deleteShareByUserOnTripplaner(authHeader, tripplaner.getId());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    removeCached(tripplaner);
                    callback.onSuccess();
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError();
            }
        });
        return true;
    }

    /**
     * After the server clears all shares, the share list is emptied on this object and the planner
     * is cached again; an onCancelled from cacheTripplaner reaches the caller as onError.
     */
    public boolean revokeShares(Tripplaner tripplaner, OutcomeCallback callback) {
        String authHeader = "Bearer " + AppPreferences.getToken(context);
        if (NetworkUtils.isNetworkAvailable(context) == false) {
            callback.onCancelled();
            return false;
        }
        Call<Void> call = ApiProvider.getApi().deleteShareByOwnerOnTripplaner(authHeader, tripplaner.getId());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // Mutates the caller's object, so anyone holding it sees the empty list.
                    tripplaner.setTripplanerShares(new ArrayList<>());
                    cacheTripplaner(tripplaner, new OutcomeCallback() {
                        @Override
                        public void onError() {
                            callback.onError();
                        }

                        @Override
                        public void onCancelled() {
                            callback.onError();
                        }

                        @Override
                        public void onSuccess() {
                            callback.onSuccess();
                        }
                    });
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError();
            }
        });
        return true;
    }

    /**
     * Accepts by invitation uuid without touching the cache, so the joined planner appears in the
     * listings only after cacheTripplaner stores it.
     */
    public boolean acceptInvitation(String uuid, OutcomeCallback callback) {
        String authHeader = "Bearer " + AppPreferences.getToken(context);
        if (NetworkUtils.isNetworkAvailable(context) == false) {
            callback.onCancelled();
            return false;
        }
        Call<Void> call = ApiProvider.getApi().acceptInvitationOnTripplaner(authHeader, uuid);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess();
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError();
            }
        });
        return true;
    }

    /**
     * Same request pattern as acceptInvitation, also with no cache change.
     */
    public boolean declineInvitation(String uuid, OutcomeCallback callback) {
        String authHeader = "Bearer " + AppPreferences.getToken(context);
        if (NetworkUtils.isNetworkAvailable(context) == false) {
            callback.onCancelled();
            return false;
        }
        Call<Void> call = ApiProvider.getApi().declineInvitationOnTripplaner(authHeader, uuid);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess();
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError();
            }
        });
        return true;
    }

    /**
     * Clears the cached planners and all item details, but leaves the per-trip item files and the
     * in-memory favourites planner alone.
     */
    public void clear() {
        tripplanerPrefs.edit().clear().apply();
        detailPrefs.edit().clear().apply();
    }

    /**
     * The item files are deleted first, then the planner entry; deleteTrip does nothing for trips
     * whose manager was never created.
     */
    public void removeCached(Tripplaner tripplaner) {
        TripManager.deleteTrip(tripplaner.getId());
        tripplanerPrefs.edit().remove(tripplaner.getId()).commit();
    }

    /**
     * Synchronous: writes the planner JSON with commit and calls onSuccess before returning, with
     * no error path.
     */
    public void cacheTripplaner(Tripplaner tripplaner, OutcomeCallback callback) {
        String key = tripplaner.getId();
        SharedPreferences.Editor editor = tripplanerPrefs.edit();
        editor.putString(key, gson.toJson(tripplaner));
        editor.commit();
        callback.onSuccess();
    }

    public static void setContext(Context context) {
        TripplanerManager.context = context;
    }

    /**
     * Lowercases the id to match the keys downloadTrip writes; returns null when no detail is
     * cached.
     */
    public PoiDetail getDetail(String id) {
        String detailString = detailPrefs.getString(id.toLowerCase(), null);
        if (detailString == null) {
            return null;
        }
        return gson.fromJson(detailString, PoiDetail.class);
    }

    public Tripplaner getFavourites() {
        return favourites;
    }

    /**
     * Each cached value is cast to String and parsed as a Tripplaner, and entries whose owner
     * email matches the account's, ignoring case, are kept; with no signed-in account the result
     * holds only favourites.
     */
    public ArrayList<Tripplaner> getOwnedTripplaners() {
        Map<String, ?> all = tripplanerPrefs.getAll();
        ArrayList<Tripplaner> tripplaners = new ArrayList<>();
        Account account = AppPreferences.getAccount(context);
        if (account != null) {
            String email = account.getEmail();
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                String entryString = (String) entry.getValue();
                if (!entryString.equals(downloading)) {
                    Tripplaner tripplaner = gson.fromJson(entryString, Tripplaner.class);
                    if (tripplaner.getOwnerEmail().equalsIgnoreCase(email)) {
                        tripplaners.add(tripplaner);
                    }
                }
            }
            // Sorting happens before the insert below, so the favourites planner's own name plays
            // no part in the order.
            Collections.sort(tripplaners, new TripplanerNameComparator());
        }
        // The local favourites list always comes first
        tripplaners.add(0, getFavourites());
        return tripplaners;
    }

    /**
     * Cached planners whose owner email differs from the account's, ignoring case; favourites is
     * not added, and with no signed-in account the list is empty.
     */
    public ArrayList<Tripplaner> getSharedTripplaners() {
        Map<String, ?> all = tripplanerPrefs.getAll();
        ArrayList<Tripplaner> tripplaners = new ArrayList<>();
        Account account = AppPreferences.getAccount(context);
        if (account != null) {
            String thisemail = AppPreferences.getAccount(context).getEmail();
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                String entryString = (String) entry.getValue();
                if (!entryString.equals(downloading)) {
                    Tripplaner tripplaner = gson.fromJson(entryString, Tripplaner.class);
                    if (tripplaner.getOwnerEmail().equalsIgnoreCase(thisemail) == false) {
                        tripplaners.add(tripplaner);
                    }
                }
            }
            Collections.sort(tripplaners, new TripplanerNameComparator());
        }
        return tripplaners;
    }

    /**
     * Checks the favourites trip first, then each owned planner, creating and caching a
     * TripManager for every planner it visits; shared planners are not searched.
     */
    public boolean isPoiInAnyTrip(String id) {
        if (TripManager.forTrip("").containsPreview(id.toLowerCase())) {
            return true;
        }
        ArrayList<Tripplaner> tripplaners = getOwnedTripplaners();
        for (Tripplaner tripplaner : tripplaners) {
            if (TripManager.forTrip(tripplaner.getId()).containsPreview(id.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same order as TripManager's preview sort: case-sensitive String order, with a null name
     * compared as the text "null".
     */
    private static class TripplanerNameComparator implements Comparator<Tripplaner> {

        @Override
        public int compare(Tripplaner lhs, Tripplaner rhs) {
            return ("" + lhs.getName()).compareTo("" + rhs.getName());
        }
    }
}
