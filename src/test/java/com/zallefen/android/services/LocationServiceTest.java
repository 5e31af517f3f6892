package com.zallefen.android.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.zallefen.android.Host;
import com.zallefen.android.TestBackend;
import com.zallefen.android.prefs.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.Collections;

/**
 * LocationService as MainActivity starts it. Fixes come from Google Play services' fused provider,
 * which this host lacks, so the test hands them to the callback the service registers.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        Host.startProviders();
    }

    @Test
    public void fixesInsideAndOutsideTheRegionOutlineSetTheInRegionFlag() throws Exception {
        Application app = (Application) TestBackend.context();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // As MainActivity.startLocationService starts it (MainActivity's own fused-location read
        // needs Play services, which this host lacks).
        Intent start = new Intent(app, LocationService.class).setAction("START_SERVICE");
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);

        fix(service.get(), 46.6712, 11.1543); // the parish church
        assertTrue(AppPreferences.isInZallefen(app));
        fix(service.get(), 48.1372, 11.5756); // Munich
        assertFalse(AppPreferences.isInZallefen(app));
        service.destroy();
    }

    /** What the fused provider would deliver to the service's callback. */
    private static void fix(LocationService service, double latitude, double longitude) throws Exception {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        Field callback = LocationService.class.getDeclaredField("locationCallback");
        callback.setAccessible(true);
        ((LocationCallback) callback.get(service)).onLocationResult(LocationResult.create(Collections.singletonList(location)));
    }
}
