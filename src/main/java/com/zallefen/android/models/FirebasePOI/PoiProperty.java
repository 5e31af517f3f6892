/*
 * Holds eight text properties of one entry behind getter and setter pairs, with three of them
 * mapped to different JSON names through SerializedName, and prints them as indented JSON.
 */
package com.zallefen.android.models.FirebasePOI;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class PoiProperty {

    /**
     * categories and category are separate fields with no link between them, so setting one does
     * not touch the other.
     */
    private String categories;


    private String category;

    private String entry;

    /**
     * SerializedName gives the serialized name, so this field maps to "exposition_str"; renaming the Java
     * field keeps that mapping, but changing the string breaks it.
     */
    @SerializedName("exposition_str")
    private String exposition;

    private String openingtimes;

    /**
     * Maps to "rock_type" for Gson in both directions, so toString prints that key while the
     * getter stays getRockType.
     */
    @SerializedName("rock_type")
    private String rockType;

    /**
     * Follows the same rule as exposition: the Java name is steepness, and the JSON key is
     * "steepness_str".
     */
    @SerializedName("steepness_str")
    private String steepness;

    private String subcategories;


    public String getCategories ()
    {
        return categories;
    }

    public void setCategories (String categories)
    {
        this.categories = categories;
    }

    public String getCategory ()
    {
        return category;
    }

    public void setCategory (String category)
    {
        this.category = category;
    }

    public String getEntry ()
    {
        return entry;
    }

    public void setEntry (String entry)
    {
        this.entry = entry;
    }

    public String getExposition ()
    {
        return exposition;
    }

    public void setExposition (String exposition)
    {
        this.exposition = exposition;
    }

    public String getOpeningtimes ()
    {
        return openingtimes;
    }

    public void setOpeningtimes (String openingtimes)
    {
        this.openingtimes = openingtimes;
    }

    public String getRockType ()
    {
        return rockType;
    }

    public void setRockType (String rockType)
    {
        this.rockType = rockType;
    }

    public String getSteepness ()
    {
        return steepness;
    }

    public void setSteepness (String steepness)
    {
        this.steepness = steepness;
    }

    public String getSubcategories ()
    {
        return subcategories;
    }

    public void setSubcategories (String subcategories)
    {
        this.subcategories = subcategories;
    }

    /**
     * Builds a new GsonBuilder per call.
     */
    @Override
    public String toString()
    {
        // Keys for the three annotated fields come from SerializedName and the rest from the field
        // names, while serializeNulls keeps unset fields as null.
        return new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(this);
    }

}
