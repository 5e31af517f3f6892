/*
 * Posted on MainThreadBus by TripManager.togglePreview when an online add starts, holding the trip
 * id and the toggled preview.
 */
package com.zallefen.android.events;

import com.zallefen.android.models.PoiPreview;

public class TripPreviewAddedEvent {

    private String tripId;
    private PoiPreview preview;

    public TripPreviewAddedEvent(String tripId, PoiPreview preview) {
        this.tripId = tripId;
        this.preview = preview;
    }

}
