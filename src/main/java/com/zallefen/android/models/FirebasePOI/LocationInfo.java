/*
 * Holds one area text and four string-to-string maps, each exposed directly through its getter and
 * setter, and prints them as indented JSON.
 */
package com.zallefen.android.models.FirebasePOI;

import com.google.gson.GsonBuilder;

import java.util.Map;

public class LocationInfo {

    private String areaInfo;

    private Map<String, String> districtInfo;

    private Map<String, String> municipalityInfo;

    private Map<String, String> regionInfo;

    private Map<String, String> tvInfo;


    public String getAreaInfo() {
        return areaInfo;
    }


    public void setAreaInfo(String areaInfo) {
        this.areaInfo = areaInfo;
    }


    /**
     * Returns the stored map itself, not a copy, so a caller that edits it changes this object's
     * state; the result is null if no map was set.
     */
    public Map<String, String> getDistrictInfo() {
        return districtInfo;
    }


    public void setDistrictInfo(Map<String, String> districtInfo) {
        this.districtInfo = districtInfo;
    }


    public Map<String, String> getMunicipalityInfo() {
        return municipalityInfo;
    }


    public void setMunicipalityInfo(Map<String, String> municipalityInfo) {
        this.municipalityInfo = municipalityInfo;
    }


    public Map<String, String> getRegionInfo() {
        return regionInfo;
    }


    public void setRegionInfo(Map<String, String> regionInfo) {
        this.regionInfo = regionInfo;
    }


    public Map<String, String> getTvInfo() {
        return tvInfo;
    }


    public void setTvInfo(Map<String, String> tvInfo) {
        this.tvInfo = tvInfo;
    }

    @Override
    public String toString() {
        // Gson writes each map as a JSON object keyed by its String keys, and an unset map appears
        // as null.
        return new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(this);
    }
}
