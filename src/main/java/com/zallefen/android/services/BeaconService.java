/*
 * Scans for iBeacon and Eddystone beacons and shows one notification per matching point of
 * interest. Each sighting looks up the POI document by beacon id, first in the Firestore cache and
 * then on the server. The document is parsed for the app language, filtered by subscription,
 * subtype and suppression state, and posted after a two-second delay on a worker thread.
 * onStartCommand handles start, stop, click and close actions. Suppression times live in
 * notificationExpiry: onCreate loads it from AppPreferences, and every command and onDestroy saves
 * it back.
 */
package com.zallefen.android.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.Source;
import com.google.firebase.firestore.DocumentReference;
import com.zallefen.android.App;
import com.zallefen.android.R;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.models.FirebasePOI.Item;
import com.zallefen.android.models.FirebasePOI.PoiLanguagesObject;
import com.zallefen.android.ui.MainActivity;
import com.zallefen.android.ui.PreferencesActivity;

import it.bz.beacon.beaconsuedtirolsdk.NearbyBeaconManager;
import it.bz.beacon.beaconsuedtirolsdk.configuration.BluetoothMode;
import it.bz.beacon.beaconsuedtirolsdk.exception.MissingLocationPermissionException;
import it.bz.beacon.beaconsuedtirolsdk.exception.NoBluetoothException;
import it.bz.beacon.beaconsuedtirolsdk.listener.EddystoneListener;
import it.bz.beacon.beaconsuedtirolsdk.listener.IBeaconListener;
import it.bz.beacon.beaconsuedtirolsdk.result.Eddystone;
import it.bz.beacon.beaconsuedtirolsdk.result.IBeacon;
import it.bz.beacon.beaconsuedtirolsdk.result.IBeaconExtended;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeaconService extends Service implements IBeaconListener, EddystoneListener {
    private NearbyBeaconManager beaconManager;
    /**
     * Maps a POI item id to the Unix second until which that item must not notify again. It is
     * persisted so the suppression survives restarts of the service.
     */
    private HashMap<String, Integer> notificationExpiry;
    /**
     * Next id for a posted notification. The same value is the request code of both pending
     * intents for that notification, and it goes up only after the post.
     */
    private int notificationCounter = 0;
    /**
     * Fixed id of the ongoing scanning notification, kept apart from the counter-based ids, which
     * start at 0.
     */
    private int foregroundId = 9000;
    /**
     * Item ids with a posted or pending notification. An id stays here until a click or close
     * action for it reaches onStartCommand, and while it is here repeats are blocked.
     */
    private List<String> activeNotificationIds = new ArrayList<>();

    /**
     * Refuses when beacon subscription is off, when the item already has an active notification,
     * or while its expiry lies in the future. For example, an expiry of 1000 blocks at second 999
     * and allows from 1000.
     */
    private boolean shouldNotify(String id) {
        int currentTime = (int) (new Date().getTime() / 1000);
        if (!AppPreferences.isSubscribedToBeacons(this)) {
            return false;
        }
        if (activeNotificationIds.contains(id)) {
            return false;
        }
        Integer expiryTime = notificationExpiry.get(id);
        return (expiryTime == null || currentTime >= expiryTime);
    }

    /**
     * A subtype with no stored preference is allowed. Only an explicit stored entry can turn one
     * off.
     */
    private boolean isSubtypeAllowed(String subtype) {
        if (AppPreferences.containsBeaconMapKey(this, subtype)) {
            return AppPreferences.getBeaconEnabled(this, subtype);
        }
        return true;
    }

    /**
     * Rebuilds the map, keeping only expiries strictly later than now, so an entry that expires
     * exactly now is dropped. A null or empty map is left as it is.
     */
    private void pruneExpired() {
        int currentTime = (int) (new Date().getTime() / 1000);
        if (notificationExpiry == null || notificationExpiry.isEmpty()) {
            return;
        }
        HashMap<String, Integer> freshEntries = new HashMap<>();
        for (Map.Entry<String, Integer> entry : notificationExpiry.entrySet()) {
            if (entry.getValue() > currentTime) {
                freshEntries.put(entry.getKey(), entry.getValue());
            }
        }
        notificationExpiry = freshEntries;
    }

    /**
     * Channels exist only from Android O on. Creating a channel that already exists does nothing,
     * so callers invoke this before each post.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("beaconChannel", "Beacon Channel", NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }

    private void showPoiNotification(String beaconId, com.google.firebase.firestore.DocumentSnapshot document) {
        if (document == null) {
            return;
        }
        PoiLanguagesObject languagesObject = document.toObject(PoiLanguagesObject.class);
        // A POI without a collection for the current language gives no notification.
        if (languagesObject.getCollection(App.getLanguageCode()) == null) {
            return;
        }
        Item item = languagesObject.getCollection(App.getLanguageCode()).getItem1();
        // The detail text is HTML. It is turned into plain text with newlines replaced by spaces
        // so it reads as one paragraph in the expanded view. A null text stays null.
        String htmlDescription = languagesObject.getCollection(App.getLanguageCode()).getItem2().getDetail().getBaseText();
        String description = htmlDescription;
        if (htmlDescription != null) {
            description = Html.fromHtml(htmlDescription).toString().replaceAll("\n", " ");
        }
        // Suppression and active tracking use the item id, not the beacon id, so two beacons that
        // lead to the same item share one notification slot.
        if (!shouldNotify(item.getId()) || !isSubtypeAllowed(item.getCategory().getSubtype())) {
            return;
        }
        // The subtype becomes the notification's content text, while item.getType() becomes the
        // ArgType extra of the open intent.
        String type = item.getCategory().getSubtype();
        showBeaconNotification(
            item.getName(),
            type,
            item.getImage(),
            item.getType(),
            item.getId(),
            description,
            beaconId
        );
    }

    /**
     * Builds the intent fired when the notification is swiped away. It is a broadcast to
     * NotificationDismissedReceiver carrying the item id as ArgId, and FLAG_ONE_SHOT lets it be
     * used only once.
     */
    private PendingIntent createDismissIntent(Context context, int id, String itemId) {
        Intent dismissIntent = new Intent(context, NotificationDismissedReceiver.class);
        dismissIntent.putExtra("ArgId", itemId);
        return PendingIntent.getBroadcast(context.getApplicationContext(), id, dismissIntent, PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * Each call logs a select_content analytics event for the POI. The returned intent opens
     * MainActivity with the type, item id and beacon id. Using the counter as request code
     * together with FLAG_UPDATE_CURRENT keeps one notification's extras from overwriting
     * another's.
     */
    private PendingIntent createContentIntent(String id, String type, String beaconId) {
        Bundle params = new Bundle();
        params.putString("item_category", "beacon-notification");
        params.putString("item_name", String.format("open-notification, poi-id: %s", id));
        FirebaseAnalytics.getInstance(this).logEvent("select_content", params);
        Intent openIntent = new Intent(this, MainActivity.class);
        // An open MainActivity is reused.
        openIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        openIntent.putExtra("ArgType", type);
        openIntent.putExtra("ArgId", id);
        openIntent.putExtra("PoiId", id);
        openIntent.putExtra("BeaconId", beaconId);
        openIntent.putExtra("group", "beacon");
        return PendingIntent.getActivity(this, this.notificationCounter, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Receives only an existing document. It is never called when every source fails or lacks the
     * document.
     */
    private interface DocumentCallback {
        void onDocument(com.google.firebase.firestore.DocumentSnapshot document);
    }

    /**
     * Reads from sourceFirst and leaves the outcome to onFetchComplete. That step retries once
     * with sourceSecond, and passing null as the second source ends the chain.
     */
    private void fetchWithFallback(final DocumentReference reference, final Source sourceFirst, final Source sourceSecond, final DocumentCallback callback) {
        reference.get(sourceFirst).addOnCompleteListener(task -> onFetchComplete(sourceSecond, reference, callback, sourceFirst, task));
    }

    private void fetchPoi(String id) {
        // The beacon's id is used directly as the document id in pois. Trying the cache first
        // means a cached copy saves a server round trip.
        DocumentReference reference = FirebaseManager.getInstance(this, getResources().getString(R.string.firebase_app)).getFirestore().collection("pois").document(id);
        fetchWithFallback(reference, Source.CACHE, Source.SERVER, document -> handlePoi(id, document));
    }

    /**
     * A failed read and a missing document both move on to sourceSecond if one is left. For
     * example, a cache miss leads to a server read with a null second source, and a miss there
     * stops the chain silently with no callback.
     */
    private void onFetchComplete(Source sourceSecond, DocumentReference reference, DocumentCallback callback, Source sourceFirst, com.google.android.gms.tasks.Task<com.google.firebase.firestore.DocumentSnapshot> task) {
        if (!task.isSuccessful()) {
            Log.e("BEACON", "get failed with ", task.getException());
            if (sourceSecond != null) {
                fetchWithFallback(reference, sourceSecond, null, callback);
            }
            return;
        }
        com.google.firebase.firestore.DocumentSnapshot snapshot = task.getResult();
        if (snapshot != null && snapshot.exists()) {
            callback.onDocument(snapshot);
            return;
        }
        Log.e("BEACON", "No such document found in source " + sourceFirst.name());
        if (sourceSecond != null) {
            fetchWithFallback(reference, sourceSecond, null, callback);
        }
    }

    private void handlePoi(String id, com.google.firebase.firestore.DocumentSnapshot document) {
        showPoiNotification(id, document);
    }

    /**
     * Runs on the worker thread started by showBeaconNotification, which is why it can open a
     * network stream for the image.
     */
    private void postNotification(
        String imageUrl,
        String id,
        String title,
        String subtitle,
        String text,
        String type,
        String beaconId,
        androidx.core.app.NotificationManagerCompat notificationManager
    ) {
        // The empty drawable stays as the large icon when the URL is null or malformed or the
        // download throws, because every exception is caught.
        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.empty);
        try {
            URL imageUrlParsed = new URL(imageUrl);
            image = BitmapFactory.decodeStream(imageUrlParsed.openConnection().getInputStream());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        Bundle params = new Bundle();
        params.putString("item_category", "beacon-notification");
        params.putString("item_name", String.format("notification, poi-id: %s", id));
        FirebaseAnalytics.getInstance(this).logEvent("select_content", params);
        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(this, "beaconChannel")
            .setSmallIcon(R.drawable.ic_logo_notification_black_96px)
            .setContentTitle(title)
            .setContentText(subtitle)
            .setStyle(new androidx.core.app.NotificationCompat.BigTextStyle().bigText(text))
            .setLargeIcon(image)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentIntent(createContentIntent(id, type, beaconId))
            .setDeleteIntent(createDismissIntent(this, this.notificationCounter, id))
            .setAutoCancel(true);
        Notification notification = builder.build();
        // This id equals the request codes used by both pending intents built above. Incrementing
        // it afterwards gives the next post a fresh slot.
        notificationManager.notify(this.notificationCounter++, notification);
    }

    /**
     * Starts a suppression window of interval seconds unless one is still running. An expiry at or
     * after now is left unchanged, so repeated actions don't extend it. For example, at second 100
     * an interval of 60 stores 160, and a close at 120 keeps 160.
     */
    private void suppressNotification(String id, int interval) {
        int currentTime = (int) (new Date().getTime() / 1000);
        if (this.notificationExpiry.containsKey(id)) {
            int expiryTime = this.notificationExpiry.get(id);
            if (expiryTime >= currentTime) {
                return;
            }
            this.notificationExpiry.remove(id);
        }
        this.notificationExpiry.put(id, currentTime + interval);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Registers this service as both listener types before any scan starts, then loads the stored
     * expiries and drops the ones already past.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        this.beaconManager = NearbyBeaconManager.getInstance();
        this.beaconManager.configureScanMode(BluetoothMode.low_power);
        this.beaconManager.setIBeaconListener(this);
        this.beaconManager.setEddystoneListener(this);
        this.notificationExpiry = AppPreferences.getBeaconTimes(this);
        if (this.notificationExpiry == null) {
            this.notificationExpiry = new HashMap<>();
        } else {
            pruneExpired();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopScanning();
        pruneExpired();
        // Pruning before saving keeps stale ids from piling up in the stored map.
        AppPreferences.saveBeaconTimes(this, this.notificationExpiry);
        Log.d("BEACON", "STOPPED");
    }

    @Override
    public void onEddystoneDiscovered(Eddystone eddystone) {
        Log.d("BEACON", "Eddystone discovered: " + eddystone);
        if (eddystone == null || eddystone.getInfo() == null) {
            return;
        }
        // Every sighting triggers a document fetch. Repeats are filtered only later, in
        // shouldNotify.
        fetchPoi(eddystone.getInfo().getId());
    }

    @Override
    public void onEddystoneLost(Eddystone eddystone) {
        if (eddystone == null || eddystone.getInfo() == null) {
            return;
        }
        // Losing a beacon only logs. It doesn't clear the active id or cancel a pending
        // notification.
        Log.d("BEACON", "Eddystone Lost: " + eddystone.getInfo().getId() + " - " + eddystone.getInfo().getName());
    }

    @Override
    public void onIBeaconDiscovered(IBeacon iBeacon) {
        Log.d("BEACON", "iBeacon discovered: " + iBeacon);
        if (iBeacon == null || iBeacon.getInfo() == null) {
            return;
        }
        // iBeacon sightings follow the same fetch path as Eddystone ones.
        fetchPoi(iBeacon.getInfo().getId());
    }

    @Override
    public void onIBeaconDiscovered(IBeaconExtended iBeacon) {
    }

    @Override
    public void onIBeaconLost(IBeacon iBeacon) {
        if (iBeacon == null || iBeacon.getInfo() == null) {
            return;
        }
        Log.d("BEACON", "iBeacon Lost: " + iBeacon.getInfo().getId() + " - " + iBeacon.getInfo().getName());
    }

    @Override
    public void onIBeaconUpdated(List<IBeaconExtended> list) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Command handling needs an action, so a null intent or a missing action does nothing
        // except stay sticky.
        if (intent == null || intent.getAction() == null) {
            // START_STICKY: the system restarts the service after a kill, with a null intent.
            return START_STICKY;
        }
        String action = intent.getAction();
        String id;
        int command = -1;

        switch (action) {
            case "START_SERVICE":
                command = 0;
                break;
            case "NOTIFICATION_CLICKED":
                command = 1;
                break;
            case "STOP_SERVICE":
                command = 2;
                break;
            case "NOTIFICATION_CLOSED":
                command = 3;
                break;
        }
        // Unknown actions keep code -1, so no branch runs, but the expiry map is still saved
        // below.
        switch (command) {
            case 0:
                // Scanning restarts only when the preference is on, yet the foreground
                // notification is posted either way. It opens PreferencesActivity.
                if (AppPreferences.isBeaconScanning(this)) {
                    restartScanning();
                }
                createNotificationChannel();
                Intent actionIntent = new Intent(this, PreferencesActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, this.foregroundId, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification notification = new androidx.core.app.NotificationCompat.Builder(this, "beaconChannel")
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setContentTitle(getString(R.string.notification_beacon_scanning_title))
                    .setContentText(getString(R.string.notification_beacon_scanning_text))
                    .setSmallIcon(R.drawable.ic_logo_notification_black_96px)
                    .setContentIntent(pendingIntent)
                    .build();
                startForeground(this.foregroundId, notification);
                break;
            case 1:
                id = intent.getStringExtra("ArgId");
                if (id != null) {
                    this.activeNotificationIds.remove(id);
                }
                // A click and a close differ only in the suppression length each reads from
                // resources.
                suppressNotification(id, getResources().getInteger(R.integer.beacon_notification_clicked));
                break;
            case 2:
                createNotificationChannel();
                // Going foreground first meets the startForegroundService rule that the service
                // must call startForeground even when it is about to stop; a bare notification on
                // the channel is enough.
                Notification stopNotification = new androidx.core.app.NotificationCompat.Builder(this, "beaconChannel").setPriority(NotificationCompat.PRIORITY_LOW).build();
                startForeground(this.foregroundId, stopNotification);
                stopScanning();
                stopSelf();
                break;
            case 3:
                id = intent.getStringExtra("ArgId");
                if (id != null) {
                    this.activeNotificationIds.remove(id);
                }
                suppressNotification(id, getResources().getInteger(R.integer.beacon_notification_closed));
                break;
        }
        // Saving after every command lets a click or close suppression survive the process being
        // killed.
        AppPreferences.saveBeaconTimes(this, this.notificationExpiry);
        return START_STICKY;
    }

    public void showBeaconNotification(String title, String subtitle, String image, String type, String id, String description, String beaconId) {
        // The id is marked active before the delay, so sightings during the two-second wait are
        // already blocked by shouldNotify.
        this.activeNotificationIds.add(id);
        createNotificationChannel();
        androidx.core.app.NotificationManagerCompat notificationManager = androidx.core.app.NotificationManagerCompat.from(this);
        // The worker thread waits two seconds before posting, so every POI notification is delayed
        // without blocking the callback thread.
        new Thread(() -> {
            SystemClock.sleep(2000L);
            postNotification(image, id, title, subtitle, description, type, beaconId, notificationManager);
        }).start();
    }

    /**
     * Stopping before starting lets START_SERVICE arrive again without a double start. If
     * Bluetooth or location permission is missing, the preference is switched off, so BootReceiver
     * and BluetoothChangedReceiver won't start the service again, and the service goes foreground
     * briefly and then stops.
     */
    public void restartScanning() {
        try {
            this.beaconManager.stopScanning();
            this.beaconManager.startScanning();
            Log.d("BEACON", "Start Scanning");
        } catch (NoBluetoothException | MissingLocationPermissionException e) {
            Log.d("BEACON", "Start failed");
            AppPreferences.setBeaconScanning(this, false);
            createNotificationChannel();
            Notification errorNotification = new androidx.core.app.NotificationCompat.Builder(this, "beaconChannel").setPriority(NotificationCompat.PRIORITY_LOW).build();
            startForeground(this.foregroundId, errorNotification);
            stopScanning();
            stopSelf();
        }
    }

    /**
     * STOP_SERVICE, the start-failure path and onDestroy all call this, so it can run more than
     * once for the same instance.
     */
    public void stopScanning() {
        this.beaconManager.stopScanning();
        Log.d("BEACON", "Stop Scanning");
    }
}
