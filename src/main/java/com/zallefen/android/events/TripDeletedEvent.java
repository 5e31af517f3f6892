/*
 * Holds one trip id, set once in the constructor, for posting as an event.
 */
package com.zallefen.android.events;

public class TripDeletedEvent {

    private String tripId;

    public TripDeletedEvent(String tripId) {
        this.tripId = tripId;
    }


}
