/*
 * Syncs the cached shared trip planers with the server's list for the logged-in account.
 * syncTripplaners fetches that list asynchronously, removes cached planers the server no longer
 * returns, then caches each server planer and syncs its trips. A CompletionCounter joins these
 * parallel callbacks into one call of the caller's callback. Every step runs through callbacks, so
 * results arrive after syncTripplaners has returned.
 */
package com.zallefen.android.tripplaner.sync;

import android.content.Context;
import android.util.Log;

import com.zallefen.android.events.TripDeletedEvent;
import com.zallefen.android.events.TripIdEvent;
import com.zallefen.android.models.Account;
import com.zallefen.android.models.Tripplaner;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.prefs.NetworkUtils;
import com.zallefen.android.services.ApiProvider;
import com.zallefen.android.services.MainThreadBus;
import com.zallefen.android.trips.TripplanerManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TripPlanerSync {
    public static void syncTripplaners(final Context context, final CompletionCallback callback)
    {
        final Account account = AppPreferences.getAccount(context);
        // With no network or no stored account, the method returns at once without calling the
        // callback, unlike the error paths below, which do call it.
        if(!NetworkUtils.isNetworkAvailable(context) || account == null){
            return;
        }
        String token = "Bearer " + AppPreferences.getToken(context);
        Call<List<Tripplaner>> tripsReq = ApiProvider.getApi().getTripplanerList(token, true, true);
        tripsReq.enqueue(new Callback<List<Tripplaner>>() {
            @Override
            public void onResponse(Call<List<Tripplaner>> call, Response<List<Tripplaner>> response) {
                if(response.isSuccessful()){
                    TripplanerManager manager = TripplanerManager.getInstance();
                    List<Tripplaner> cacheTripplaners = manager.getSharedTripplaners();
                    List<Tripplaner> serverTripplaners = response.body();
                    // delete cached trips that are removed on backend
                    for(Tripplaner trip : cacheTripplaners){
                        // Cached and server planers are compared by id only. Each cached planer
                        // whose id is missing from the server list is removed from the cache, and
                        // a TripIdEvent with its id is posted on the main-thread bus.
                        if(!containsTripplaner(trip, serverTripplaners))
                        {
                            manager.removeCached(trip);
                            MainThreadBus.getInstance().post(new TripIdEvent(trip.getId()));
                        }
                    }
                    // The caller's callback is wrapped here so that it may be null, because
                    // cacheTripplaners calls its own callback without a null check.
                    cacheTripplaners(context, account, serverTripplaners, new CompletionCallback() {
                        @Override
                        public void onComplete() {
                            if(callback != null){
                                callback.onComplete();
                            }
                        }
                    });
                }
                else{
                    // A non-success status logs and ends the sync.
                    Log.d("TripplanerSync", String.format("Error code: %d", response.code()));
                    if(callback != null){
                        callback.onComplete();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Tripplaner>> call, Throwable t) {
                // A transport failure also ends the sync.
                Log.e("TripplanerSync", "Error in sync trip planer", t);
                if(callback != null){
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * A linear scan comparing ids with equals. For n cached and m server planers, the removal pass
     * costs up to n times m comparisons.
     */
    private static boolean containsTripplaner(Tripplaner trip, List<Tripplaner> tripplaners){
        for(Tripplaner t : tripplaners){
            if (t.getId().equals(trip.getId())){
                return true;
            }
        }
        return false;
    }

    private static void cacheTripplaners(final Context context, final Account account, List<Tripplaner> tripplaners, final CompletionCallback callback){
        // The counter expects one countOne per server planer; an empty list completes at once.
        final CompletionCounter counter = new CompletionCounter(tripplaners.size(), callback);
        // With zero planers the loop never calls countOne, so the counter could never fire;
        // completion is therefore signalled here directly.
        if(tripplaners.isEmpty()){
            callback.onComplete();
        }
        final TripplanerManager manager = TripplanerManager.getInstance();
        for(final Tripplaner tripplaner : tripplaners){
            // skip the account's own default trip planer
            if(tripplaner.getOwnerEmail().equalsIgnoreCase(account.getEmail()) && tripplaner.getName().equals("default")){
                counter.countOne();
                continue;
            }
            // The cache calls run independently. The counter reaches its total once each planer
            // has reported through countOne, in any order.
            manager.cacheTripplaner(tripplaner, new OutcomeCallback() {
                @Override
                public void onSuccess() {
                    // A planer's trips are synced only after it is cached successfully. countOne
                    // runs before the event is posted, so for the last planer the caller's
                    // callback runs before that planer's TripDeletedEvent is posted.
                    TripSync.syncTrips(context, new CompletionCallback() {
                        @Override
                        public void onComplete() {
                            counter.countOne();
                            MainThreadBus.getInstance().post(new TripDeletedEvent(tripplaner.getId()));
                        }
                    }, tripplaner.getId());
                }

                @Override
                public void onError() {
                    // A failed cache still counts, so one error does not hold back completion.
                    counter.countOne();
                }

                @Override
                public void onCancelled() {
                    // A cancelled planer is never counted, so the counter cannot reach its total;
                    // completion is signalled here instead, directly to the callback.
                    if(callback != null){
                        callback.onComplete();
                    }
                }
            });
        }
    }


    /**
     * Joins a fixed number of asynchronous completions into one callback: each finished item calls
     * countOne, and the callback runs the first time the count reaches expected. The count is a
     * plain int with no synchronization.
     */
    private static class CompletionCounter{
        private int finished = 0;
        private int expected;
        private CompletionCallback callback;
        private boolean fired = false;

        public CompletionCounter(int expected, CompletionCallback callback){
            this.expected = expected;
            this.callback = callback;
        }

        public void countOne(){
            finished++;
            // With expected 3, the first two calls only count, the third sets fired and runs the
            // callback, and any later call finds fired set and does nothing.
            if(!fired && finished >= expected){
                // only fire the callback once
                fired = true;
                if(callback != null) {
                    callback.onComplete();
                }
            }
        }
    }
}
