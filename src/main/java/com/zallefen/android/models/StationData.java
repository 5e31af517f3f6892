/*
 * Holds one weather station's forecast for a day as Gson reads it, mapping lower-case keys such as
 * cityname and maxtemp to camelCase fields. The date stays a string and is parsed only when asked
 * for, and a missing int key leaves 0.
 */
package com.zallefen.android.models;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Gson model of one weather station's forecast for a day.
 */
public class StationData {
    @SerializedName("id")
    private int id;
    @SerializedName("date")
    private String date;
    @SerializedName("cityname")
    private String cityName;
    @SerializedName("weathercode")
    private String weatherCode;
    @SerializedName("maxtemp")
    private int maxTemp;
    @SerializedName("mintemp")
    private int minTemp;

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    /**
     * The date parsed with the pattern of Forecast; null when it does not parse.
     */
    public Date getDateFormattet() {
        // A new formatter is made on each call because SimpleDateFormat keeps parse state and is
        // not thread-safe. The fixed locale keeps the device locale out of the parse, and the
        // default time zone applies, so a value ending in T00:00:00 is local midnight.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        try {
            return dateFormat.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public String getCityName() {
        return cityName;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    public int getMaxTemp() {
        return maxTemp;
    }

    public int getMinTemp() {
        return minTemp;
    }
}
