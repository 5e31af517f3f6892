/*
 * Posted on MainThreadBus by TripManager.togglePreview as soon as a removal starts, online or
 * offline, before the server confirms it; subscribers read the trip id and preview through its
 * getters.
 */
package com.zallefen.android.events;

import com.zallefen.android.models.PoiPreview;

public class TripPreviewRemovedEvent {

    private String tripId;
    private PoiPreview preview;

    public TripPreviewRemovedEvent(String tripId, PoiPreview preview) {
        this.tripId = tripId;
        this.preview = preview;
    }


    public PoiPreview getPreview() {
        return preview;
    }

    public String getTripId() {
        return tripId;
    }
}
