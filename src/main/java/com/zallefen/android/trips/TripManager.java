/*
 * Keeps the items of one trip in their own SharedPreferences file, keyed by lowercased item id
 * with the preview JSON as value, and syncs changes with the server. forTrip hands out one cached
 * manager per trip id, and setContext must run before the first one is built. An add goes through
 * downloadTrip, which caches the preview and detail and then calls a TripItemCallback
 * (AddPreviewCallback or AddItemCallback) that posts the item to the trip. A removal either calls
 * deleteTrip on the server or, when offline or signed out, queues the deletion in AppPreferences.
 * Results reach a TripChangeListener by item id, and togglePreview also posts add and remove
 * events on MainThreadBus.
 */
package com.zallefen.android.trips;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import com.zallefen.android.App;
import com.zallefen.android.events.TripPreviewAddedEvent;
import com.zallefen.android.events.TripPreviewRemovedEvent;
import com.zallefen.android.models.Account;
import com.zallefen.android.models.PoiDetail;
import com.zallefen.android.models.PoiPreview;
import com.zallefen.android.models.SimpleTripItem;
import com.zallefen.android.models.TripItem;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.prefs.EmptyImageTarget;
import com.zallefen.android.prefs.NetworkUtils;
import com.zallefen.android.tripplaner.sync.TripChangeListener;
import com.zallefen.android.tripplaner.sync.TripItemCallback;
import com.zallefen.android.services.ApiProvider;
import com.zallefen.android.services.MainThreadBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TripManager {

    /**
     * One manager per trip id for the life of the process; entries leave only through deleteTrip.
     */
    private static HashMap<String, TripManager> instances = new HashMap<>();

    /**
     * Shared by all managers and read in the constructor, so setContext must be called before any
     * manager is built.
     */
    private static Context context;

    /**
     * Package-visible so the add callbacks can read it when sending the item; with an empty id
     * they skip the server call.
     */
    String tripId;
    private SharedPreferences prefs;
    private Gson gson = new Gson();

    /**
     * Default returned for a missing key, so a toggle can tell absent items from stored ones.
     */
    private static String notInTrip = "NOT_IN_TRIP";
    /**
     * Marker value that getPreviews skips instead of parsing as JSON.
     */
    private static String downloading = "DOWNLOADING";

    public TripManager(String tripId) {
        this.tripId = tripId;
        this.prefs = context.getSharedPreferences(prefsName(tripId), Context.MODE_PRIVATE);
    }

    /**
     * Slashes become underscores so the name stays a single file name: id "a/b" gives "tripa_b"
     * and the empty id gives "trip". deleteTrip rebuilds the same name to find the file on disk.
     */
    private static String prefsName(String tripId) {
        return String.format(App.getLanguageLocale(), "trip%s", tripId.replace("/", "_"));
    }

    /**
     * Returns the cached manager, or creates, caches and returns a new one, so repeated calls for
     * one id share a single prefs handle.
     */
    public static TripManager forTrip(String tripId) {
        if (instances.containsKey(tripId)) {
            return instances.get(tripId);
        } else {
            TripManager manager = new TripManager(tripId);
            instances.put(tripId, manager);
            return manager;
        }
    }

    /**
     * Clears the entries through the prefs API first, then deletes the backing XML file and its
     * .bak copy from the app's shared_prefs directory, and drops the cached manager so a later
     * forTrip builds a new one.
     */
    public static void deleteTrip(String tripId) {
        if (instances.containsKey(tripId)) {
            instances.get(tripId).clearPrefs();
            String prefs = context.getFilesDir().getParent() + File.separator + "shared_prefs" + File.separator + prefsName(tripId);
            new File(String.format(App.getLanguageLocale(), "%s.xml", prefs)).delete();
            new File(String.format(App.getLanguageLocale(), "%s.bak", prefs)).delete();
            instances.remove(tripId);
        }
    }

    public static void setContext(Context context) {
        TripManager.context = context;
    }

    public void clearPrefs() {
        // apply empties the in-memory map at once and writes to disk in the background.
        prefs.edit().clear().apply();
    }

    /**
     * Each stored value is cast to String, so every entry in this file must be a string.
     */
    public ArrayList<PoiPreview> getPreviews() {
        Map<String, ?> all = prefs.getAll();
        ArrayList<PoiPreview> list = new ArrayList<>();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String value = (String) entry.getValue();
            if (!value.equals(downloading)) {
                list.add(gson.fromJson(value, PoiPreview.class));
            }
        }
        // String.compareTo is case-sensitive, and "" + name turns a null name into "null", so the
        // names "b", null, "Z" and "a" sort as "Z", "a", "b", null.
        Collections.sort(list, new Comparator<PoiPreview>() {

            @Override
            public int compare(PoiPreview lhs, PoiPreview rhs) {
                return ("" + lhs.getName()).compareTo("" + rhs.getName());
            }
        });
        return list;
    }

    /**
     * Lowercases the id to match how entries are keyed; any stored value, including a marker,
     * counts as present.
     */
    public boolean containsPreview(String itemIdString) {
        String item = prefs.getString(itemIdString.toLowerCase(), null);
        return item != null;
    }

    /**
     * Returns true only when an online add has started; a removal and an offline add both return
     * false, and the listener reports the final outcome under the lowercased id.
     */
    public boolean togglePreview(PoiPreview item, TripChangeListener listener) {
        boolean added;
        String itemIdString = item.getId().toLowerCase();
        SharedPreferences.Editor editor = prefs.edit();
        // Decides the direction: a missing key means add, and any stored value means remove.
        String storedValue = prefs.getString(itemIdString, notInTrip);
        String authHeader = "Bearer " + AppPreferences.getToken(context);
        if (storedValue.equals(notInTrip)) {
            added = true;
            // An offline add writes nothing; the listener still gets onOffline, so the caller must
            // rely on the false return value.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                listener.onOffline(itemIdString);
                return false;
            }
            // Stages the preview in the editor; it is applied at the end of this method, so the
            // item already counts as present while its download runs.
            editor.putString(itemIdString, gson.toJson(item));
            downloadTrip(itemIdString, item.getType(), new AddPreviewCallback(this, listener, itemIdString, authHeader));
        } else {
            added = false;
            Account account = AppPreferences.getAccount(context);
            // SimpleDateFormat zero-pads the millisecond field to seven digits, so 45 ms prints as
            // .0000045; Locale.ENGLISH keeps the digits ASCII on every device locale.
            String timestamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS", Locale.ENGLISH).format(new Date());
            if (!NetworkUtils.isNetworkAvailable(context) || account == null) {
                // Offline or signed out: remember the removal so it can be synced later
                SimpleTripItem tripItem = new SimpleTripItem(item);
                tripItem.setLastChange(timestamp);
                AppPreferences.enqueueTripDeletion(context, tripItem);
                editor.remove(itemIdString);
                // commit writes synchronously before the listener hears onDone.
                editor.commit();
                listener.onDone(itemIdString);
            } else {
                // The local entry is removed only after the server confirms; on an error status or
                // transport failure it stays and the listener gets onFailed.
                Call<Void> deleteCall = ApiProvider.getApi().deleteTrip(authHeader, itemIdString, item.getType(), timestamp, tripId);
                deleteCall.enqueue(new Callback<Void>() {

                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.remove(itemIdString);
                            editor.apply();
                            listener.onDone(itemIdString);
                        } else {
                            listener.onFailed(itemIdString);
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        listener.onFailed(itemIdString);
                    }
                });
            }
        }
        // Applies the staged add; on both removal paths the editor holds no pending change by this
        // point.
        editor.apply();
        // Posted right away, before any server answer, so subscribers see the change at once; an
        // offline add returns before reaching this line.
        MainThreadBus.getInstance().post(added ? new TripPreviewAddedEvent(tripId, item) : new TripPreviewRemovedEvent(tripId, item));
        return added;
    }

    /**
     * Toggles like togglePreview, but working from an id and type instead of a preview. Unlike
     * togglePreview it stages nothing locally before downloading and posts no bus event.
     */
    public boolean toggleItem(String itemIdString, String type, TripChangeListener listener) {
        boolean added;
        SharedPreferences.Editor editor = prefs.edit();
        // The lookup lowercases the id, while the removals and requests below use itemIdString as
        // passed.
        String storedValue = prefs.getString(itemIdString.toLowerCase(), notInTrip);
        String authHeader = "Bearer " + AppPreferences.getToken(context);
        if (storedValue.equals(notInTrip)) {
            added = true;
            if (!NetworkUtils.isNetworkAvailable(context)) {
                listener.onOffline(itemIdString);
                return false;
            }
            // Nothing is staged before downloading; the entry appears only when downloadTrip
            // stores the server's preview.
            downloadTrip(itemIdString, type, new AddItemCallback(this, listener, itemIdString, authHeader));
        } else {
            added = false;
            Account account = AppPreferences.getAccount(context);
            String timestamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS", Locale.ENGLISH).format(new Date());
            if (!NetworkUtils.isNetworkAvailable(context) || account == null) {
                // Built from the id, type and timestamp because no preview object is at hand here.
                SimpleTripItem tripItem = new SimpleTripItem(itemIdString, type, timestamp);
                tripItem.setLastChange(timestamp);
                AppPreferences.enqueueTripDeletion(context, tripItem);
                editor.remove(itemIdString).commit();
                listener.onDone(itemIdString);
            } else {
                Call<Void> deleteCall = ApiProvider.getApi().deleteTrip(authHeader, itemIdString, type, timestamp, tripId);
                deleteCall.enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            prefs.edit().remove(itemIdString).commit();
                            listener.onDone(itemIdString);
                        } else {
                            listener.onFailed(itemIdString);
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        listener.onFailed(itemIdString);
                    }
                });
            }
        }
        // True only for an online add that started a download; removals and offline adds return
        // false.
        return added;
    }

    /**
     * Fetches the item in the current UI language, caches its preview in this trip's file and its
     * detail in the shared "trip-details" file under the same key, starts an image prefetch, then
     * calls onItemSynced. A non-2xx status only calls onFailure.
     */
    public void downloadTrip(final String itemIdString, String type, final TripItemCallback callback) {
        Call<TripItem.Collection> call = ApiProvider.getApi().getTripItems(App.getLanguageCode(), tripId, new TripItem.Request(itemIdString, type));
        call.enqueue(new Callback<TripItem.Collection>() {

            @Override
            public void onResponse(Call<TripItem.Collection> call, Response<TripItem.Collection> response) {
                if (response.isSuccessful()) {
                    // Only the first element of the returned collection is used.
                    TripItem tripItem = response.body().get(0);
                    // The key comes from the server's preview, lowercased like every other key in
                    // these files.
                    String key = tripItem.getPreview().getId().toLowerCase();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(key, gson.toJson(tripItem.getPreview()));
                    editor.apply();

                    // This local shadows the prefs field; detail JSON goes to the file that
                    // TripplanerManager.getDetail reads.
                    SharedPreferences prefs = context.getSharedPreferences("trip-details", Context.MODE_PRIVATE);
                    SharedPreferences.Editor detailEditor = prefs.edit();
                    detailEditor.putString(key, gson.toJson(tripItem.getDetail()));
                    detailEditor.apply();

                    // Prefetch the first gallery image into the image cache
                    if (tripItem.getDetail() != null &&
                            tripItem.getDetail().getImageGallery().size() > 0) {
                        PoiDetail.Image image = tripItem.getDetail().getImageGallery().get(0);
                        Picasso.with(context)
                                .load(image.getImage(960))
                                .into(new EmptyImageTarget());
                    }

                    callback.onItemSynced(tripItem);
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<TripItem.Collection> call, Throwable t) {
                // On a transport failure the entry under the requested id is removed, dropping the
                // preview that togglePreview staged before the download.
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove(itemIdString);
                editor.apply();
                callback.onFailure();
            }
        });
    }
}
