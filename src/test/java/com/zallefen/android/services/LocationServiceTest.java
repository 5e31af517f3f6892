package com.zallefen.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.zallefen.android.Host;
import com.zallefen.android.TestBackend;
import com.zallefen.android.prefs.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * LocationService as MainActivity starts it. Fixes come from Google Play services' fused provider,
 * which this host lacks, so the test plays the provider: it keeps the callbacks the service
 * registers and hands each fix to them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationServiceTest.FusedProvider.class)
public class LocationServiceTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        Host.startProviders();
        FusedProvider.registered.clear();
    }

    @Test
    public void fixesSetTheInRegionFlagAlsoAfterAndroidStopsAndStartsTheServiceAgain() throws Exception {
        Application app = (Application) TestBackend.context();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // As MainActivity.startLocationService starts it (MainActivity's own fused-location read
        // needs Play services, which this host lacks).
        Intent start = new Intent(app, LocationService.class).setAction("START_SERVICE");
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);
        service.startCommand(0, 2); // MainActivity's next onStart
        assertEquals(1, FusedProvider.registered.size());

        fix(46.6712, 11.1543); // the parish church
        assertTrue(AppPreferences.isInZallefen(app));
        fix(48.1372, 11.5756); // Munich
        assertFalse(AppPreferences.isInZallefen(app));

        // Android stops the service while the process lives on, then starts it again.
        service.destroy();
        assertTrue(FusedProvider.registered.isEmpty());
        service = Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);
        fix(46.6712, 11.1543);
        assertTrue(AppPreferences.isInZallefen(app));
        service.destroy();
    }

    @Test
    public void aStartBeforeThePermissionIsGrantedLeavesTheNextStartToRegister() {
        Application app = (Application) TestBackend.context();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent start = new Intent(app, LocationService.class).setAction("START_SERVICE");
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);
        assertTrue(FusedProvider.registered.isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        service.startCommand(0, 2);
        assertEquals(1, FusedProvider.registered.size());
        service.destroy();
    }

    /** What the fused provider delivers to the callbacks registered with it. */
    private static void fix(double latitude, double longitude) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        for (LocationCallback callback : FusedProvider.registered)
            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
    }

    /** The fused provider's registrations, in place of Google Play services. */
    @Implements(FusedLocationProviderClient.class)
    public static class FusedProvider {
        static final List<LocationCallback> registered = new ArrayList<>();

        @Implementation
        protected Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
            registered.add(callback);
            return Tasks.forResult(null);
        }

        @Implementation
        protected Task<Void> removeLocationUpdates(LocationCallback callback) {
            registered.remove(callback);
            return Tasks.forResult(null);
        }
    }
}
