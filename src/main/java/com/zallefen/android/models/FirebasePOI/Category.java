/*
 * Groups nine text classification values for one entry behind getter and setter pairs and prints
 * them as indented JSON.
 */
package com.zallefen.android.models.FirebasePOI;

import com.google.gson.GsonBuilder;

public class Category {
    private String badge;


    private String board;

    /**
     * A field named category inside the Category class; with no annotation, the key in toString is
     * the field name itself, so renaming any field here changes that key.
     */
    private String category;

    private String maintype;

    private String poitype;

    private String specialfeature;

    private String subtype;

    private String theme;

    private String type;


    public String getBadge() {
        return badge;
    }


    /**
     * Stores the value as given, with no trimming, validation or null check; every setter in this
     * class works the same way.
     */
    public void setBadge(String badge) {
        this.badge = badge;
    }


    public String getBoard() {
        return board;
    }


    public void setBoard(String board) {
        this.board = board;
    }


    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }


    public String getMaintype() {
        return maintype;
    }

    public void setMaintype(String maintype) {
        this.maintype = maintype;
    }


    public String getPoitype() {
        return poitype;
    }


    public void setPoitype(String poitype) {
        this.poitype = poitype;
    }


    public String getSpecialfeature() {
        return specialfeature;
    }


    public void setSpecialfeature(String specialfeature) {
        this.specialfeature = specialfeature;
    }


    public String getSubtype() {
        return subtype;
    }


    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }


    public String getTheme() {
        return theme;
    }


    public void setTheme(String theme) {
        this.theme = theme;
    }


    public String getType() {
        return type;
    }


    public void setType(String type) {
        this.type = type;
    }

    /**
     * Creates a new GsonBuilder per call and renders the fields; do not rely on this text for equality or
     * storage.
     */
    @Override
    public String toString() {
        // serializeNulls makes unset fields appear as keys with null instead of being dropped from
        // the text.
        return new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(this);
    }
}
