/*
 * Tests run job 333 through CheckSyncBeaconService.onStartJob, catch the app service intent it
 * starts, and run BeaconDownloadService until it stops itself. They then check the cache-expiry
 * preference and Firestore's cache. That expiry, in seconds, is both the job's gate and the
 * download's output: download() treats any change in it as a download having happened. setUp gives
 * each test a reset backend, a fresh FirebaseManager and scanning on.
 */
package com.zallefen.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.PersistableBundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.Source;
import com.zallefen.android.Host;
import com.zallefen.android.R;
import com.zallefen.android.TestBackend;
import com.zallefen.android.prefs.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The beacon data download: job 333 (scheduled by the App) starts BeaconDownloadService, which
 * pages the pois collection of Firestore's stand-in into its cache.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconSyncTest {

    /**
     * The application context, set in setUp.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        // A new FirebaseManager instance, so the cache checks below see only what this test's
        // download wrote.
        freshFirestore();
        Host.startProviders();
        app = (Application) TestBackend.context();
        AppPreferences.setBeaconScanning(app, true);
    }

    @Test
    public void job333StartsTheDownloadWhichCachesEveryPoiAndRecordsWhenDone() throws Exception {
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The job is already pending before the test schedules anything.
        assertNotNull(jobs.getPendingJob(333));
        Intent download = runJob();
        assertEquals(BeaconDownloadService.class.getName(), download.getComponent().getClassName());
        // 86400000 ms is 24 hours of maximum execution delay.
        assertEquals(86400000L, jobs.getPendingJob(333).getMaxExecutionDelayMillis());

        ServiceController<BeaconDownloadService> service = Robolectric.buildService(BeaconDownloadService.class, download).create();
        // onStartCommand is called directly with the intent the job produced, so the service runs
        // on exactly that intent.
        service.get().onStartCommand(download, 0, 1);
        Notification progress = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Download", progress.getChannelId());
        assertEquals(app.getString(R.string.notification_downloading_info_title), progress.extras.getString(Notification.EXTRA_TITLE));
        // Allows up to 20 steps of 100 ms of looper time for the download to finish and stop
        // itself.
        for (int i = 0; i < 20 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        long now = System.currentTimeMillis() / 1000;
        long expiry = AppPreferences.getFirebaseCache(app);
        // The expiry is in seconds, about a day (86400) ahead; the lower bound allows ten seconds
        // to have passed since it was written.
        assertTrue(expiry > now + 86390 && expiry <= now + 86400);
        for (String id : new String[]{"ZAL-B0001", "ZAL-B0002", "ZAL-B0003"}) {
            assertTrue(id, FirebaseManager.getInstance(app, app.getString(R.string.firebase_app)).getFirestore()
                    .collection("pois").document(id).get(Source.CACHE).isSuccessful());
        }
    }

    @Test
    public void nothingIsDownloadedBeforeTheCacheIsDueWithScanningOffOrOutsideTheRegion() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // An expiry 60 seconds in the future means the job starts no app service.
        AppPreferences.setFirebaseCache(app, now + 60);
        assertNull(runJob());

        // With the expiry cleared but scanning off, the download records no new expiry.
        AppPreferences.setFirebaseCache(app, 0);
        AppPreferences.setBeaconScanning(app, false);
        assertNull(download());

        AppPreferences.setBeaconScanning(app, true);
        // An expiry already 60 seconds past, but outside the region, gives no download; inside the
        // region, a new expiry is recorded.
        AppPreferences.setFirebaseCache(app, now - 60);
        AppPreferences.setInZallefen(app, false);
        assertNull(download());
        AppPreferences.setInZallefen(app, true);
        assertNotNull(download());
    }

    /**
     * Runs job 333 as JobScheduler would and returns the app's service it started, if any, once
     * its AsyncTask is done.
     */
    private Intent runJob() throws Exception {
        // Parameters are built directly with job id 333 and an empty PersistableBundle; the other
        // arguments are null, zero or false.
        JobParameters params = new JobParameters(null, null, 333, new PersistableBundle(), null, null, 0, false, false, false, null, null, null);
        assertTrue(Robolectric.buildService(CheckSyncBeaconService.class).create().get().onStartJob(params));
        // AsyncTask.execute uses the serial executor, so this empty task runs only after those
        // queued before it; waiting up to five seconds on it waits for the job's AsyncTask.
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.execute(after);
        after.get(5, TimeUnit.SECONDS);
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            // Only services in the app's own package count, so services started by libraries are
            // skipped.
            if (intent.getComponent() != null && intent.getComponent().getClassName().startsWith(app.getPackageName())) {
                return intent;
            }
        }
        return null;
    }

    /** Runs BeaconDownloadService to its end; the new cache expiry it recorded, or null. */
    private Long download() {
        // The result compares the expiry before and after, so a run that writes back the same
        // value reads as no download.
        long before = AppPreferences.getFirebaseCache(app);
        ServiceController<BeaconDownloadService> service = Robolectric.buildService(BeaconDownloadService.class, new Intent(app, BeaconDownloadService.class)).create().startCommand(0, 1);
        for (int i = 0; i < 20 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The service must stop itself even when it downloads nothing.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        long after = AppPreferences.getFirebaseCache(app);
        return after == before ? null : after;
    }

    /**
     * Deletes every FirebaseApp except the default one and clears FirebaseManager's static
     * instance, so the next getInstance builds a Firestore with an empty cache.
     */
    private static void freshFirestore() throws Exception {
        for (FirebaseApp firebaseApp : FirebaseApp.getApps(TestBackend.context())) {
            if (!firebaseApp.getName().equals(FirebaseApp.DEFAULT_APP_NAME)) {
                firebaseApp.delete();
            }
        }
        Field instance = FirebaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
