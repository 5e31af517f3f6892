/*
 * Holds one accommodation category read by Gson from JSON, with the keys accoCount, bitmask and
 * imageURL mapped onto renamed fields that are then read only through getters.
 */
package com.zallefen.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AccommodationCategory {
    @SerializedName("accoCount")
    private int itemCount;
    /**
     * The JSON bitmask value is stored here as id, so getId returns it.
     */
    @SerializedName("bitmask")
    private int id;
    private String name;
    @SerializedName("imageURL")
    private String imageUrl;

    public AccommodationCategory(){}

    public int getId() {
        return id;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public int getItemCount() {
        return itemCount;
    }
    public String getName() {
        return name;
    }

    /**
     * A non-generic list class for categories, which can be passed where a plain Class is needed,
     * such as a Gson target for a JSON array.
     */
    public static class Collection extends ArrayList<AccommodationCategory>{}
}
