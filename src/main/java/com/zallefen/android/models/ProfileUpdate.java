/*
 * Sent as the body of an account settings update: Gson writes first_name, last_name and language,
 * and email and id are not part of this body.
 */
package com.zallefen.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of an account settings update.
 */
public class ProfileUpdate {
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("language")
    private String language;

    public ProfileUpdate(String firstName, String lastName, String language) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.language = language;
    }
}
