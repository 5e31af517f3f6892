/*
 * Holds one weather report read from JSON: an id, a date string, the evolution title and text, and
 * lists of conditions, forecasts, mountain and station data. The date stays a string in the field.
 * getDate parses it on each call and setDate formats it with the same pattern, so a date set there
 * parses back to the same second.
 */
package com.zallefen.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WeatherData {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("evolutiontitle")
    @Expose
    private String evolutiontitle;
    @SerializedName("evolution")
    @Expose
    private String evolution;
    @SerializedName("conditions")
    @Expose
    private List<Condition> conditions = null;
    @SerializedName("forecast")
    @Expose
    private List<Forecast> forecast = null;
    @SerializedName("mountain")
    @Expose
    private List<MountainWeather> mountain = null;
    @SerializedName("stationdata")
    @Expose
    private List<StationData> stationdata = null;

    /**
     * The list getters return null when the key was absent, since the fields start as null.
     */
    public List<Condition> getConditions() {
        return conditions;
    }

    public Date getDate() {
        // Locale.ENGLISH keeps the digits of the pattern ASCII whatever the device locale; a
        // string not in that form prints the stack trace and yields null.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        try {
            return format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getEvolution() {
        // Missing evolution text comes back as an empty string instead of null, as does the title
        // below.
        return (evolution == null) ? "" : evolution;
    }

    public String getEvolutionTitle() {
        return (evolutiontitle == null) ? "" : evolutiontitle;
    }

    public List<Forecast> getForecast() {
        return forecast;
    }

    public Integer getId() {
        return id;
    }

    public List<MountainWeather> getMountainWeather() {
        return mountain;
    }

    public List<StationData> getStationData() {
        return stationdata;
    }

    public String getStringDate() {
        return date;
    }

    public void setConditions(List<Condition> conditions) {
        this.conditions = conditions;
    }

    public void setDate(Date date) {
        this.date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(date);
    }

    public void setEvolution(String evolution) {
        this.evolution = evolution;
    }

    public void setEvolutionTitle(String evolutiontitle) {
        this.evolutiontitle = evolutiontitle;
    }

    public void setForecast(List<Forecast> forecast) {
        this.forecast = forecast;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMountainWeather(List<MountainWeather> mountain) {
        this.mountain = mountain;
    }

    public void setStationData(List<StationData> stationdata) {
        this.stationdata = stationdata;
    }

}
