/*
 * Runs as a scheduled job that checks whether the stored Firebase cache expiry has passed and, if
 * it has, asks FirebaseManager to start the beacon download. Each run schedules the next one about
 * a day later under the same job id 333, which replaces any pending job with that id. The check
 * runs on AsyncTask's executor, off the main thread.
 */
package com.zallefen.android.services;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;

import com.zallefen.android.R;
import com.zallefen.android.prefs.AppPreferences;

import java.util.Date;

public class CheckSyncBeaconService extends JobService {
    private void runSyncAsync() {
        AsyncTask.execute(() -> syncIfStale());
    }

    private void syncIfStale() {
        FirebaseManager firebaseManager = FirebaseManager.getInstance(this, getResources().getString(R.string.firebase_app));
        long currentTimestamp = new Date().getTime() / 1000L;
        long firebaseLastSync = AppPreferences.getFirebaseCache(this);
        // An expiry of 0, meaning never synced, is always in the past, so the download starts.
        // When now equals the expiry, for example both 5000, the sync is still skipped.
        if (currentTimestamp <= firebaseLastSync) {
            // No sync needed
            return;
        }
        firebaseManager.startBeaconDownloadService(getApplicationContext());
    }

    public static void scheduleSync(Context context, long latency) {
        ComponentName serviceName = new ComponentName(context, CheckSyncBeaconService.class);
        // Latency is in milliseconds, and the run window opens 3 seconds before it. For example,
        // 86400000 gives a window from 86397000 to 86400000.
        JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(333, serviceName);
        // Time to start in milliseconds
        jobInfoBuilder.setMinimumLatency(latency - 3000);
        // Time to run in milliseconds
        jobInfoBuilder.setOverrideDeadline(latency);
        // A persisted job survives device reboots.
        jobInfoBuilder.setPersisted(true);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobInfoBuilder.build());
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        runSyncAsync();
        // Rescheduling happens before the async check finishes, so the daily chain continues even
        // when no download is needed.
        scheduleSync(getApplicationContext(), 86400000L);
        // Returning true tells the scheduler the work goes on after this method returns.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false asks the scheduler not to retry a stopped job. The next run comes only
        // from the rescheduling in onStartJob.
        return false;
    }
}
