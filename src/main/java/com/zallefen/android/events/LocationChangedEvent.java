/*
 * Empty bus message posted by LocationHolder.setLocation; receivers read the new value from
 * LocationHolder.
 */
package com.zallefen.android.events;

public class LocationChangedEvent {

    public LocationChangedEvent() {
    }
}
