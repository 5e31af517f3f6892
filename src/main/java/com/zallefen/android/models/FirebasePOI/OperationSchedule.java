package com.zallefen.android.models.FirebasePOI;

/**
 * An opening period of a LongItem, both ends as yyyy-MM-dd'T'HH:mm:ss.
 */
public class OperationSchedule {

    private String start;
    private String stop;

    public String getStart() {
        return start;
    }

    public String getStop() {
        return stop;
    }
}
