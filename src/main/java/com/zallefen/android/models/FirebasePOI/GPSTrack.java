/*
 * Pairs a track address and id with a type and a nested GPXTrackDesc, and prints the whole tree as
 * indented JSON.
 */
package com.zallefen.android.models.FirebasePOI;

import com.google.gson.GsonBuilder;

/**
 *
 * Supersimpler Object for Gpstracks to handle firebase
 */

public class GPSTrack {

    /**
     * toString renders this nested object through Gson's field reflection rather than through
     * GPXTrackDesc.toString, so both objects appear in one JSON document.
     */
    private GPXTrackDesc gpxTrackDesc;

    private String gpxTrackUrl;

    private String id;

    private String type;


    public GPXTrackDesc getGpxTrackDesc() {
        return gpxTrackDesc;
    }


    public void setGpxTrackDesc(GPXTrackDesc gpxTrackDesc) {
        this.gpxTrackDesc = gpxTrackDesc;
    }


    public String getGpxTrackUrl() {
        return gpxTrackUrl;
    }


    public void setGpxTrackUrl(String gpxTrackUrl) {
        this.gpxTrackUrl = gpxTrackUrl;
    }


    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }


    public String getType() {
        return type;
    }


    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(this);
    }
}
