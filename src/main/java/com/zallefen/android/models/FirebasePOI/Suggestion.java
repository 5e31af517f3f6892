/*
 * Holds five text fields of one suggestion entry as a plain bean that Gson fills from JSON and
 * that toString prints back as indented JSON, null fields included.
 */
package com.zallefen.android.models.FirebasePOI;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class Suggestion {
    private String description;
    private String developer;
    private String icon;
    /**
     * The JSON key is package, which is a Java keyword, so the field has another name and Gson
     * uses this annotation for both reading and writing. Removing it would make the key pacK.
     */
    @SerializedName("package")
    private String pacK;
    private String title;

    public String getDescription() {
        return this.description;
    }

    public String getDeveloper() {
        return this.developer;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getPacK() {
        return this.pacK;
    }

    public String getTitle() {
        return this.title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPacK(String pacK) {
        this.pacK = pacK;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(this);
    }
}
