/*
 * Pages the Firestore pois collection 25 documents at a time while a foreground progress
 * notification is shown. onStartCommand goes foreground and checks the preferences. fetchBeacons
 * counts the SDK's beacons to size the progress bar, then finds the POI with the highest beaconId
 * as an end marker. queryBlock and processCachedBlock call each other page by page until a page
 * ends on that marker. At that point the next cache expiry is written, and every path ends in
 * stopDownload.
 */
package com.zallefen.android.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.zallefen.android.R;
import com.zallefen.android.prefs.AppPreferences;

import it.bz.beacon.beaconsuedtirolsdk.NearbyBeaconManager;
import it.bz.beacon.beaconsuedtirolsdk.data.entity.Beacon;
import it.bz.beacon.beaconsuedtirolsdk.data.event.LoadAllBeaconsEvent;

import java.util.Date;
import java.util.List;

public class BeaconDownloadService extends Service {
    /**
     * Counts each page that did not end on the marker and is used as the progress value against
     * totalBlocks.
     */
    private int cachedBlockCount;
    private FirebaseFirestore firestore;
    private androidx.core.app.NotificationCompat.Builder notificationBuilder;
    private NotificationManagerCompat notificationManager;
    private int totalBlocks = 0;

    /**
     * Handles one page of results. A page whose last document is not the marker starts the next
     * page after that document. For example, with 60 ordered POIs the pages hold 1–25 and 26–50,
     * which raise the count to 1 and 2, and then 51–60, which ends on the marker and finishes.
     */
    private void processCachedBlock(final com.google.firebase.firestore.DocumentSnapshot reference, com.google.android.gms.tasks.Task<QuerySnapshot> task) {
        if (task.isSuccessful() && task.getResult() != null && task.getResult().getDocuments().size() > 0) {
            for (com.google.firebase.firestore.DocumentSnapshot document : task.getResult().getDocuments()) {
                document.getData();
            }
            if (!TextUtils.equals(task.getResult().getDocuments().get(task.getResult().getDocuments().size() - 1).getId(), reference.getId())) {
                this.cachedBlockCount++;
                Log.d("BEACON", "Cached block: " + this.cachedBlockCount + "/" + this.totalBlocks);
                updateProgress(this.cachedBlockCount);
                queryBlock(reference, task.getResult().getDocuments().get(task.getResult().size() - 1));
                return;
            }
            Log.d("BEACON", "Firebase data cached");
            // Unix time in seconds = current time in milliseconds / 1000
            long unixTime = new Date().getTime() / 1000L;
            // The resource value is added to a timestamp in seconds, so the stored value is the
            // second after which CheckSyncBeaconService treats the data as stale.
            long firebaseCacheTime = getApplicationContext().getResources().getInteger(R.integer.firebase_cache_time);
            AppPreferences.setFirebaseCache(getApplicationContext(), unixTime + firebaseCacheTime);
        }
        // Reached after a failed query, after an empty page and after the final page. Only the
        // final page writes the cache expiry.
        stopDownload();
    }

    private void fetchBeacons() {
        NearbyBeaconManager.getInstance().getAllBeacons(new LoadAllBeaconsEvent() {
            private void onFirstBlockLoaded(com.google.android.gms.tasks.Task<QuerySnapshot> task) {
                if (task.isSuccessful() && task.getResult() != null && task.getResult().getDocuments().size() > 0) {
                    BeaconDownloadService.this.startSync(task.getResult().getDocuments().get(0));
                } else {
                    // A failed marker query and an empty pois collection both end the service
                    // without paging.
                    Log.e("BEACON", "Could not load beacons", task.getException());
                    BeaconDownloadService.this.stopDownload();
                }
            }

            @Override
            public void onError() {
                Log.d("BEACON", "Error getting list of beacons");
                BeaconDownloadService.this.stopDownload();
            }

            @Override
            public void onSuccess(List<Beacon> beacons) {
                // Gives one progress step per 25-beacon page, matching queryBlock's limit. Integer
                // division drops the remainder, so 60 beacons give 2.
                BeaconDownloadService.this.totalBlocks = beacons.size() / 25;
                BeaconDownloadService.this.updateProgress(0);
                // Fetches only the POI with the highest beaconId. Its id is the end marker that
                // processCachedBlock compares each page's last document against.
                BeaconDownloadService.this.firestore.collection("pois").orderBy("beaconId", Query.Direction.DESCENDING).limit(1L).get().addOnCompleteListener(task -> onFirstBlockLoaded(task));
            }
        });
    }

    private void startSync(final com.google.firebase.firestore.DocumentSnapshot startDocument) {
        queryBlock(startDocument, null);
    }

    private void queryBlock(final com.google.firebase.firestore.DocumentSnapshot startDocument, com.google.firebase.firestore.DocumentSnapshot afterStartDocument) {
        // Ascending order is the reverse of the marker query, so the marker comes last in the
        // final page.
        Query query = this.firestore.collection("pois").orderBy("beaconId", Query.Direction.ASCENDING);
        if (afterStartDocument != null) {
            query = query.startAfter(afterStartDocument);
        }
        query.limit(25L).get().addOnCompleteListener(task -> processCachedBlock(startDocument, task));
    }

    /**
     * Removes the progress notification and ends the service. Every terminal path calls it,
     * including SDK errors and query errors.
     */
    private void stopDownload() {
        stopForeground(true);
        stopSelf();
    }

    private void updateProgress(int progress) {
        this.notificationBuilder.setProgress(this.totalBlocks, progress, false);
        this.notificationManager.notify(1, this.notificationBuilder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.firestore = FirebaseManager.getInstance(getApplicationContext(), getApplicationContext().getResources().getString(R.string.firebase_app)).getFirestore();
        this.notificationManager = NotificationManagerCompat.from(this);
        (this.notificationBuilder = new androidx.core.app.NotificationCompat.Builder(this, "Download")).setContentTitle(getApplicationContext().getString(R.string.notification_downloading_info_title)).setContentText(getApplicationContext().getString(R.string.notification_downloading_info_text)).setSmallIcon(R.drawable.ic_logo_notification_black_96px).setPriority(NotificationCompat.PRIORITY_LOW);
        // The notification is posted and the service goes foreground before any network work, both
        // under id 1, so later updateProgress calls replace this same notification.
        Notification notification = this.notificationBuilder.build();
        this.notificationBuilder.setProgress(0, 0, true);
        this.notificationManager.notify(1, notification);
        startForeground(1, notification);
        long firebaseCache = AppPreferences.getFirebaseCache(this);
        boolean inZallefen = AppPreferences.isInZallefen(this);
        // The download runs only while beacon scanning is on, and then only when isInZallefen
        // holds or no expiry has been stored yet (0). Otherwise the service stops right after
        // going foreground.
        if (!AppPreferences.isBeaconScanning(this) || (!inZallefen && firebaseCache != 0)) {
            stopDownload();
        } else {
            fetchBeacons();
        }
        // START_NOT_STICKY: once killed, the service is not restarted.
        return START_NOT_STICKY;
    }
}
