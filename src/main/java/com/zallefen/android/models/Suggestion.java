/*
 * Describes a suggested app read from JSON and exposes its icon and store page as Uri values built
 * from the stored strings.
 */
package com.zallefen.android.models;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import com.zallefen.android.App;

public class Suggestion {

    @SerializedName("description")
    private String description;
    @SerializedName("developer")
    private String developer;
    @SerializedName("icon")
    private String iconUrl;
    @SerializedName("package")
    private String identifier;
    @SerializedName("title")
    private String title;

    public Suggestion(String title, String iconUrl, String identifier, String developer, String description) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.identifier = identifier;
        this.developer = developer;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getDeveloper() {
        return developer;
    }

    public Uri getIconUrl() {
        // Returns null instead of parsing when no icon URL was given.
        return iconUrl == null ? null : Uri.parse(iconUrl);
    }

    public Uri getPlayStoreUri() {
        // Builds the store details page from the package identifier and adds the language code
        // from App as the hl query parameter, so the page is shown in the app's language.
        return Uri.parse("https://play.google.com/store/apps/details?id=" + identifier + "&hl=" + App.getLanguageCode());
    }

    public String getTitle() {
        return title;
    }

}
