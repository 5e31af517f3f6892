/*
 * Holds one tutorial page as Gson reads it, whether from the server or from a stored copy.
 */
package com.zallefen.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one tutorial page, also kept in the preferences.
 */
public class Tutorial {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    /**
     * Reads either imageUrl or imageURL, since Gson applies alternate names on input only; output
     * always uses imageUrl, so a stored copy reads back under the primary key.
     */
    @SerializedName(value = "imageUrl", alternate = "imageURL")
    private String imageUrl;

    public Tutorial(String id, String title, String description, String imageUrl) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
