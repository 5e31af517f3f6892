/*
 * Keeps a flag in AppPreferences that says whether the device is inside the region outline from
 * RegionOutline. onCreate loads the polygon and prepares a fused-location request. onStartCommand
 * registers for updates, and each update tests the latest fix against the polygon and stores true
 * or false. onDestroy removes the updates. The static started flag prevents a second registration
 * while updates are running.
 */
package com.zallefen.android.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.IBinder;

import androidx.annotation.Nullable;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.zallefen.android.R;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.prefs.RegionOutline;

import java.util.List;

public class LocationService extends Service
{
    private List<LatLng> areaPolygon;
    private LocationRequest locationRequest;
    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;
    /**
     * Static, so it outlives a single service object but resets when the process dies;
     * stopLocationUpdates clears it so that a recreated service registers again.
     */
    private static boolean started = false;

    @Override
    public void onCreate()
    {
        super.onCreate();

        areaPolygon = RegionOutline.getOutline();

        locationClient = LocationServices.getFusedLocationProviderClient(this);

        locationCallback = new LocationCallback()
        {
            @Override
            public void onLocationResult(LocationResult locationResult)
            {
                Location location = locationResult.getLastLocation();
                if (location != null)
                {
                    LatLng latLng = new LatLng(location.getLatitude(),
                                               location.getLongitude());

                    // With geodesic set to false the polygon edges are treated as rhumb lines
                    // rather than great-circle arcs; for a small region the two differ very
                    // little.
                    boolean inArea = PolyUtil.containsLocation(latLng, areaPolygon, false);
                    if (inArea)
                        AppPreferences.setInZallefen(LocationService.this, true);
                    else
                        AppPreferences.setInZallefen(LocationService.this, false);
                }
            }
        };

        locationRequest = new LocationRequest();

        // value in milliseconds
        locationRequest.setInterval(getResources().getInteger(R.integer.location_request_interval));
        // The fastest interval caps how often this callback runs when other apps request location
        // more often; both intervals are read from integer resources.
        locationRequest.setFastestInterval(getResources().getInteger(R.integer.location_request_fastestinterval));
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (!started)
        {
            startLocationUpdates();
        }
        // START_STICKY asks the system to recreate the service after it is killed; if the process
        // died, started is false again, so the new instance requests updates anew.
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        stopLocationUpdates();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates()
    {
        // Updates are requested only when fine location permission is granted; otherwise the
        // service runs without changing the in-region flag, and a later start command tries again.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                                        PackageManager.PERMISSION_GRANTED)
        {
            // A null Looper delivers callbacks on the calling thread's looper, which is the main
            // thread when called from onStartCommand, so the AppPreferences writes happen there.
            locationClient.requestLocationUpdates(locationRequest,
                             locationCallback,
                             null);
            started = true;
        }
    }

    private void stopLocationUpdates()
    {
        locationClient.removeLocationUpdates(locationCallback);
        started = false;
    }
}
