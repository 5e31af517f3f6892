/*
 * Holds a user's account settings for Gson: each field travels under the snake_case key of its
 * @SerializedName, so a Java field can be renamed freely, but changing an annotation changes the
 * keys both read from the server and read back from stored copies. The id and language fields have
 * no getter, yet they are still serialized.
 */
package com.zallefen.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the account settings the server keeps for a user, also kept in the preferences.
 */
public class Account {
    @SerializedName("id")
    private String id;
    @SerializedName("email")
    private String email;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("language")
    private String language;

    /**
     * Delegates to the five-argument constructor in its order: id, email, first name, last name,
     * language.
     */
    public Account(LoginData loginData) {
        this(loginData.getId(), loginData.getEmail(), loginData.getFirstName(), loginData.getLastName(), loginData.getLanguage());
    }

    public Account(String id, String email, String firstName, String lastName, String language) {
        this.id = id;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.language = language;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
