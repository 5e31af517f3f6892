package com.zallefen.android.models.FirebasePOI;

/**
 * One GPS position of a LongItem.
 */
public class GPSInfo {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
