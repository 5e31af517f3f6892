/*
 * Checks what App's onCreate leaves behind once Robolectric has started the application: four
 * notification channels, a scheduled sync job, and the beacon SDK singleton.
 */
package com.zallefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import it.bz.beacon.beaconsuedtirolsdk.NearbyBeaconManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The application process as Android starts it: the real App's onCreate.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startMakesChannelsSchedulesTheSyncAndInitialisesTheBeaconSdk() {
        // The cast holds because Robolectric creates the application class named in the manifest
        // and runs its onCreate before the test.
        App app = (App) RuntimeEnvironment.getApplication();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each of the four channel ids must exist; the missing id becomes the assertion message.
        for (String channel : new String[]{"Weather", "Beacon", "Custom", "Download"}) {
            assertNotNull(channel, notifications.getNotificationChannel(channel));
        }

        // The job is looked up under id 333; a null result means it was never scheduled.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(333);
        assertNotNull(job);
        assertEquals("com.zallefen.android.services.CheckSyncBeaconService", job.getService().getClassName());
        // A persisted job survives a device reboot.
        assertTrue(job.isPersisted());

        assertNotNull(NearbyBeaconManager.getInstance());
    }
}
