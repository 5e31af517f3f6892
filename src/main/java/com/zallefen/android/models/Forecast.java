/*
 * Holds one forecast entry mapped by Gson, with a getter and a setter for each field. The date is
 * kept as the received string and converted on access: getDate parses it into a Date, and setDate
 * formats a Date back with the same pattern, so values pass through both methods in one shape. The
 * temperatures are boxed Integers, so a key missing from the JSON reads back as null, not zero.
 */
package com.zallefen.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Forecast
{
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("reliability")
    @Expose
    private String reliability;
    /**
     * A null in any of the four boxed temperature fields throws a NullPointerException if a caller
     * unboxes it into an int.
     */
    @SerializedName("tempMaxmax")
    @Expose
    private Integer tempMaxmax;
    @SerializedName("tempMaxmin")
    @Expose
    private Integer tempMaxmin;
    @SerializedName("tempMinmax")
    @Expose
    private Integer tempMinmax;
    @SerializedName("tempMinmin")
    @Expose
    private Integer tempMinmin;
    @SerializedName("weatherImgurl")
    @Expose
    private String weatherImgurl;
    @SerializedName("weathercode")
    @Expose
    private String weathercode;
    @SerializedName("weatherdesc")
    @Expose
    private String weatherdesc;

    /**
     * 
     * @return
     *     The date
     */
    public Date getDate() {
        // The pattern has no zone, so the device's default time zone is applied. A new formatter
        // is built on each call, so no SimpleDateFormat instance, which is not thread-safe, is
        // shared between threads.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        try {
            // Parsing reads from the start of the string and ignores any trailing text, so a value
            // followed by milliseconds or a zone suffix still parses, with those parts dropped.
            return dateFormat.parse(date);
        } catch (ParseException e) {
            // An unparseable string is printed to standard error and null is returned, so callers
            // must handle a null Date.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 
     * @param date
     *     The date
     */
    public void setDate(Date date) {
        // Writes the Date in the same pattern getDate parses, in the device time zone;
        // milliseconds are dropped because the pattern has no field for them.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        this.date = dateFormat.format(date);
    }

    /**
     * 
     * @return
     *     The reliability
     */
    public String getReliability() {
        return reliability;
    }

    /**
     * 
     * @param reliability
     *     The reliability
     */
    public void setReliability(String reliability) {
        this.reliability = reliability;
    }

    /**
     * 
     * @return
     *     The tempMaxmax
     */
    public Integer getTempMaxmax() {
        return tempMaxmax;
    }

    /**
     * 
     * @param tempMaxmax
     *     The tempMaxmax
     */
    public void setTempMaxmax(Integer tempMaxmax) {
        this.tempMaxmax = tempMaxmax;
    }

    /**
     * 
     * @return
     *     The tempMaxmin
     */
    public Integer getTempMaxmin() {
        return tempMaxmin;
    }

    /**
     * 
     * @param tempMaxmin
     *     The tempMaxmin
     */
    public void setTempMaxmin(Integer tempMaxmin) {
        this.tempMaxmin = tempMaxmin;
    }

    /**
     * 
     * @return
     *     The tempMinmax
     */
    public Integer getTempMinmax() {
        return tempMinmax;
    }

    /**
     * 
     * @param tempMinmax
     *     The tempMinmax
     */
    public void setTempMinmax(Integer tempMinmax) {
        this.tempMinmax = tempMinmax;
    }

    /**
     * 
     * @return
     *     The tempMinmin
     */
    public Integer getTempMinmin() {
        return tempMinmin;
    }

    /**
     * 
     * @param tempMinmin
     *     The tempMinmin
     */
    public void setTempMinmin(Integer tempMinmin) {
        this.tempMinmin = tempMinmin;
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
     *     The weathercode
     */
    public String getWeathercode() {
        return weathercode;
    }

    /**
     * 
     * @param weathercode
     *     The weathercode
     */
    public void setWeathercode(String weathercode) {
        this.weathercode = weathercode;
    }

    /**
     * 
     * @return
     *     The weatherdesc
     */
    public String getWeatherdesc() {
        return weatherdesc;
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
