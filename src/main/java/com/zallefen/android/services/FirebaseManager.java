package com.zallefen.android.services;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.zallefen.android.R;

/**
 * Lazily created holder of a Firestore instance bound to a separately named FirebaseApp.
 */
public class FirebaseManager
{
    private static volatile FirebaseManager instance;
    private FirebaseFirestore firestore;

    private FirebaseManager(Context context, String appName)
    {
        configureFirebase(context);

        // The app is looked up by appName, so this finds the app configured above only when appName
        // equals the firebase_app name.
        firestore = FirebaseFirestore.getInstance(FirebaseApp.getInstance(appName));

        // firestore settings with unlimited cache size
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true).setCacheSizeBytes(-1L).build();
        firestore.setFirestoreSettings(settings);
    }

    private void configureFirebase(Context context)
    {
        FirebaseOptions options = new FirebaseOptions.Builder()
                .setProjectId(context.getString(R.string.firebase_project_id))
                .setApplicationId(context.getString(R.string.firebase_application_id))
                .setApiKey(context.getString(R.string.firebase_api_key))
                .setDatabaseUrl(context.getString(R.string.firebase_database_url))
                .setStorageBucket(context.getString(R.string.firebase_storage_bucket))
                .build();

        // Initialising an app under a name that is already in use throws, so construction must
        // happen only once per process.
        FirebaseApp.initializeApp(context, options, context.getString(R.string.firebase_app));
    }

    public static FirebaseManager getInstance(Context context, String appName)
    {
        // Later calls return the first instance and ignore their own context and appName.
        if (instance == null)
            instance = new FirebaseManager(context, appName);

        return instance;
    }

    public FirebaseFirestore getFirestore()
    {
        return firestore;
    }

    // trigger immediate download of beacon data
    public void startBeaconDownloadService(Context context)
    {
        Intent serviceIntent = new Intent(context, BeaconDownloadService.class);

        // From Android 8 on, a background app must use startForegroundService, and the started
        // service must then call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            context.startForegroundService(serviceIntent);
        else
            context.startService(serviceIntent);
    }

}
