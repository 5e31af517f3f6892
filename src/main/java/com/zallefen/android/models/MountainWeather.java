/*
 * Holds a mountain forecast read from JSON by Gson, with each field bound to the key named in its
 * @SerializedName. Renaming a Java field therefore leaves parsing intact, while changing an
 * annotation string changes which key is read. Every getter except getDate returns its stored
 * value unchanged. Only the date is interpreted: setDate and getDate convert between the stored
 * text and a Date with one shared pattern, and getStringDate exposes the text as received.
 */
package com.zallefen.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * A class modeling a weather forecast for a mountain. Fields are filled by
 * JSON parsing through their annotations.
 * 
 */
public class MountainWeather {

	/**
	 * Kept as text in the yyyy-MM-dd'T'HH:mm:ss pattern; getDate parses it on demand and setDate
	 * rewrites it, so both must keep using the same pattern.
	 */
	@Expose
	@SerializedName("date")
	private String date;

	@Expose
	@SerializedName("title")
	private String title;

	@Expose
	@SerializedName("reliability")
	private String reliability;

	@Expose
	@SerializedName("moonset")
	private String moonset;

	@Expose
	@SerializedName("zerolimit")
	private String zerolimit;

	@Expose
	@SerializedName("sunset")
	private String sunset;

	@Expose
	@SerializedName("conditions")
	private String conditions;

	@Expose
	@SerializedName("windcode")
	private String windcode;

	@Expose
	@SerializedName("northcode")
	private String northcode;

	/**
	 * The four temperatures are boxed Integers, so a key missing from the JSON leaves null rather
	 * than zero, and callers that unbox must check for that first.
	 */
	@Expose
	@SerializedName("temp3000")
	private Integer temp3000;

	@Expose
	@SerializedName("southcode")
	private String southcode;

	@Expose
	@SerializedName("weatherdesc")
	private String weatherdesc;

	@Expose
	@SerializedName("southimgurl")
	private String southimgurl;

	@Expose
	@SerializedName("mountainImgurl")
	private String mountainImgurl;

	@Expose
	@SerializedName("temp4000")
	private Integer temp4000;

	@Expose
	@SerializedName("winddesc")
	private String winddesc;

	@Expose
	@SerializedName("temp1000")
	private Integer temp1000;

	@Expose
	@SerializedName("northdesc")
	private String northdesc;

	@Expose
	@SerializedName("southdesc")
	private String southdesc;

	@Expose
	@SerializedName("windImgurl")
	private String windImgurl;

	@Expose
	@SerializedName("moonrise")
	private String moonrise;

	@Expose
	@SerializedName("northimgurl")
	private String northimgurl;

	@Expose
	@SerializedName("temp2000")
	private Integer temp2000;

	@Expose
	@SerializedName("sunrise")
	private String sunrise;

	public String getConditions() {
		return conditions;
	}

	/**
	 * Returns the date at which the forecasted data applies, parsed from the
	 * yyyy-MM-dd'T'HH:mm:ss format, or null if it cannot be parsed
	 */
	public Date getDate() {

		// A new formatter is built per call because SimpleDateFormat keeps mutable state and is
		// not safe to share between threads. The pattern carries no zone, so the text is read in
		// the device's default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
				Locale.ENGLISH);
		try {
			// parse(String) reads from the start and ignores any trailing characters, so extra
			// text after the seconds does not cause a failure.
			return dateFormat.parse(date);
		} catch (ParseException e) {

			// A malformed string only logs the stack trace; callers see the failure as the null
			// below and must handle it.
			e.printStackTrace();
		}

		return null;
	}

	public String getMoonrise() {
		return moonrise;
	}

	public String getMoonset() {
		return moonset;
	}

	/**
	 * The getter name differs from its JSON key "mountainImgurl"; only the annotation decides what
	 * is parsed.
	 */
	public String getMountainWeatherImgurl() {
		return mountainImgurl;
	}

	public String getNorthcode() {
		return northcode;
	}

	public String getNorthdesc() {
		return northdesc;
	}

	public String getNorthimgurl() {
		return northimgurl;
	}

	public String getReliability() {
		return reliability;
	}

	public String getSouthcode() {
		return southcode;
	}

	public String getSouthdesc() {
		return southdesc;
	}

	public String getSouthimgurl() {
		return southimgurl;
	}

	/**
	 * Returns the raw text, which may not parse; use this when the exact value received is needed.
	 */
	public String getStringDate() {
		return date;
	}

	public String getSunrise() {
		return sunrise;
	}

	public String getSunset() {
		return sunset;
	}

	public Integer getTemp1000() {
		return temp1000;
	}

	public Integer getTemp2000() {
		return temp2000;
	}

	public Integer getTemp3000() {
		return temp3000;
	}

	public Integer getTemp4000() {
		return temp4000;
	}

	public String getTitle() {
		return title;
	}

	public String getWeatherdesc() {
		return weatherdesc;
	}

	public String getWindImgurl() {
		return windImgurl;
	}

	public String getWindcode() {
		return windcode;
	}

	public String getWinddesc() {
		return winddesc;
	}

	public String getZerolimit() {
		return zerolimit;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	/**
	 * Sets the date at which the forecasted data applies
	 * 
	 * @param date
	 */
	public void setDate(Date date) {
		// Milliseconds are dropped by the pattern, so a Date with 500 ms set comes back from
		// getDate 500 ms earlier. Formatting uses the default time zone, matching what getDate
		// assumes when it reads the value back.
		this.date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
				.format(date);
	}

	public void setMoonrise(String moonrise) {
		this.moonrise = moonrise;
	}

	public void setMoonset(String moonset) {
		this.moonset = moonset;
	}

	public void setMountainWeatherImgurl(String mountainImgurl) {
		this.mountainImgurl = mountainImgurl;
	}

	public void setNorthcode(String northcode) {
		this.northcode = northcode;
	}

	public void setNorthdesc(String northdesc) {
		this.northdesc = northdesc;
	}

	public void setNorthimgurl(String northimgurl) {
		this.northimgurl = northimgurl;
	}

	public void setReliability(String reliability) {
		this.reliability = reliability;
	}

	public void setSouthcode(String southcode) {
		this.southcode = southcode;
	}

	public void setSouthdesc(String southdesc) {
		this.southdesc = southdesc;
	}

	public void setSouthimgurl(String southimgurl) {
		this.southimgurl = southimgurl;
	}

	public void setSunrise(String sunrise) {
		this.sunrise = sunrise;
	}

	public void setSunset(String sunset) {
		this.sunset = sunset;
	}

	public void setTemp1000(Integer temp1000) {
		this.temp1000 = temp1000;
	}

	public void setTemp2000(Integer temp2000) {
		this.temp2000 = temp2000;
	}

	public void setTemp3000(Integer temp3000) {
		this.temp3000 = temp3000;
	}

	public void setTemp4000(Integer temp4000) {
		this.temp4000 = temp4000;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setWeatherdesc(String weatherdesc) {
		this.weatherdesc = weatherdesc;
	}

	public void setWindImgurl(String windImgurl) {
		this.windImgurl = windImgurl;
	}

	public void setWindcode(String windcode) {
		this.windcode = windcode;
	}

	public void setWinddesc(String winddesc) {
		this.winddesc = winddesc;
	}

	public void setZerolimit(String zerolimit) {
		this.zerolimit = zerolimit;
	}
}
