/*
 * Process-wide holder of the last known location, created lazily by getInstance. setLocation
 * stores a new value and posts a LocationChangedEvent that carries no data, so subscribers read
 * the value back through getLocation.
 */
package com.zallefen.android.trips;

import android.location.Location;

import com.zallefen.android.events.LocationChangedEvent;
import com.zallefen.android.services.MainThreadBus;

public class LocationHolder {

    private Location location;

    private boolean locationSet = false;

    private static LocationHolder instance;


    public static LocationHolder getInstance() {
        if (instance == null) {
            instance = new LocationHolder();
        }
        return instance;
    }


    /**
     * Null until setLocation first runs.
     */
    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        locationSet = true;
        this.location = location;
        MainThreadBus.getInstance().post(new LocationChangedEvent());
    }
}
