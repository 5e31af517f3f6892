package com.zallefen.android.models.FirebasePOI;

/**
 * One date of an event: days as yyyy-MM-dd'T'HH:mm:ss, times of day as HH:mm:ss.
 */
public class EventDate {

    private String from;
    private String to;
    private String begin;
    private String end;

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getBegin() {
        return begin;
    }

    public String getEnd() {
        return end;
    }
}
