/*
 * Describes one search hit by id, type, name and category ids; the category getters turn empty
 * strings into null, so callers need test only for null.
 */
package com.zallefen.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchItem {

    private String id;
    private String typ;
    private String name;
    @SerializedName("categoryid")
    private String category;
    @SerializedName("subcategoryid")
    private String subcategory;

    public String getCategory() {
        return category != null && !category.isEmpty() ? category : null;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubcategory() {
        return subcategory != null && !subcategory.isEmpty() ? subcategory : null;
    }

    public String getType() {
        return typ;
    }

    /**
     * A named subclass of ArrayList gives a concrete type for a JSON array of hits despite generic
     * erasure.
     */
    public static class Collection extends ArrayList<SearchItem> {}

}
