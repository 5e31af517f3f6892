/*
 * Describes one list entry: an id, a name, coordinates, several type strings and two nested
 * objects, Category and Additional, each behind getter and setter pairs. toString prints the whole
 * tree, nested objects included, as one indented JSON document.
 */
package com.zallefen.android.models.FirebasePOI;

import com.google.gson.GsonBuilder;

public class Item {
    private Category category;


    private String id;

    private String image;

    /**
     * This is a primitive double, so an Item whose latitude was never set reads 0.0, which cannot
     * be told apart from a real zero coordinate; longitude behaves the same way.
     */
    private double latitude;

    private double longitude;

    private String name;

    private String region;

    private String gpsType;

    private String tourismverein;

    private String type;

    private String typeTripplaner;

    /**
     * Kept as raw text, with no date parsing or ordering done here.
     */
    private String lastChanged;

    /**
     * Stays null unless setAdditional is called, so callers must check getAdditional for null
     * before reading its fields.
     */
    private Additional additional;


    public Category getCategory() {
        return category;
    }


    public void setCategory(Category category) {
        // Stores the given Category reference without copying it, so later changes to that object
        // show through this Item.
        this.category = category;
    }


    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }


    public String getImage() {
        return image;
    }


    public void setImage(String image) {
        this.image = image;
    }


    public double getLatitude() {
        return latitude;
    }


    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }


    public double getLongitude() {
        return longitude;
    }


    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getRegion() {
        return region;
    }


    public void setRegion(String region) {
        this.region = region;
    }


    public String getGpsType() {
        return gpsType;
    }


    public void setGpsType(String gpsType) {
        this.gpsType = gpsType;
    }


    public String getTourismverein() {
        return tourismverein;
    }


    public void setTourismverein(String tourismverein) {
        this.tourismverein = tourismverein;
    }


    public String getType() {
        return type;
    }


    public void setType(String type) {
        this.type = type;
    }


    public String getTypeTripplaner() {
        return typeTripplaner;
    }


    public void setTypeTripplaner(String typeTripplaner) {
        this.typeTripplaner = typeTripplaner;
    }


    public String getLastChanged() {
        return lastChanged;
    }


    public void setLastChanged(String lastChanged) {
        this.lastChanged = lastChanged;
    }


    public Additional getAdditional() {
        return additional;
    }


    public void setAdditional(Additional additional) {
        this.additional = additional;
    }

    @Override
    public String toString() {
        // Category and Additional are written as nested JSON objects; with serializeNulls, an
        // unset one appears as null instead of being left out.
        return new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(this);
    }
}
