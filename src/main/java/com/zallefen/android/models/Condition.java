/*
 * Plain holder for one weather condition entry mapped by Gson, with a getter and a setter for each
 * field. All values stay strings as received. Only getTitle and getWeatherdesc turn a missing
 * value into an empty string; the other getters can return null.
 */
package com.zallefen.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Condition
{
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("temperatures")
    @Expose
    private String temperatures;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("weatherCondition")
    @Expose
    private String weatherCondition;
    @SerializedName("weatherImgurl")
    @Expose
    private String weatherImgurl;
    @SerializedName("weatherdesc")
    @Expose
    private String weatherdesc;

    /**
     * 
     * @return
     *     The date
     */
    public String getDate() {
        // Returned as the raw string, with no date parsing.
        return date;
    }

    /**
     * 
     * @param date
     *     The date
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * 
     * @return
     *     The temperatures
     */
    public String getTemperatures() {
        return temperatures;
    }

    /**
     * 
     * @param temperatures
     *     The temperatures
     */
    public void setTemperatures(String temperatures) {
        this.temperatures = temperatures;
    }

    /**
     * 
     * @return
     *     The title
     */
    public String getTitle() {
        // A null title comes back as an empty string, so it can be shown as text without a null
        // check. An empty string set on purpose is returned unchanged.
        return title == null ? "" : title;
    }

    /**
     * 
     * @param title
     *     The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 
     * @return
     *     The weatherCondition
     */
    public String getWeatherCondition() {
        return weatherCondition;
    }

    /**
     * 
     * @param weatherCondition
     *     The weatherCondition
     */
    public void setWeatherCondition(String weatherCondition) {
        this.weatherCondition = weatherCondition;
    }

    /**
     * 
     * @return
     *     The weatherImgurl
     */
    public String getWeatherImgurl() {
        return weatherImgurl;
    }

    /**
     * 
     * @param weatherImgurl
     *     The weatherImgurl
     */
    public void setWeatherImgurl(String weatherImgurl) {
        this.weatherImgurl = weatherImgurl;
    }

    /**
     * 
     * @return
     *     The weatherdesc
     */
    public String getWeatherdesc() {
        // Applies the same null-to-empty rule as getTitle, here to the description.
        return weatherdesc == null ? "" : weatherdesc;
    }

    /**
     * 
     * @param weatherdesc
     *     The weatherdesc
     */
    public void setWeatherdesc(String weatherdesc) {
        this.weatherdesc = weatherdesc;
    }
}
