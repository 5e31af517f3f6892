/*
 * Carries one trip id, fixed at construction and read back through getTripId.
 */
package com.zallefen.android.events;

public class TripIdEvent {

    private String tripId;

    public TripIdEvent(String tripId) {
        this.tripId = tripId;
    }

    public String getTripId() {
        return tripId;
    }
}
