/*
 * Holds a login token response together with the user's profile fields, mapped by Gson from
 * snake_case and dot-prefixed JSON keys onto camelCase fields. Each field has a plain getter and
 * setter. Nothing is validated or derived, and the issue and expiry dates stay as the strings
 * received.
 */
package com.zallefen.android.models;

import com.google.gson.annotations.SerializedName;

public class LoginData {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("email")
    private String email;
    /**
     * The JSON key starts with a dot and so cannot be a Java field name, which is why the
     * annotation carries the key.
     */
    @SerializedName(".expires")
    private String expireDate;
    /**
     * This is a primitive int, so a missing expires_in reads as 0 rather than null.
     */
    @SerializedName("expires_in")
    private int expiresIn;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("id")
    private String id;
    /**
     * Kept as a raw string, like the expiry date; no date parsing happens here.
     */
    @SerializedName(".issued")
    private String issuedDate;
    @SerializedName("language")
    private String language;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("token_type")
    private String tokenType;

    public String getAccessToken() {
        return accessToken;
    }

    public String getEmail() {
        return email;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getId() {
        return id;
    }

    public String getIssuedDate() {
        return issuedDate;
    }

    public String getLanguage() {
        return language;
    }

    public String getLastName() {
        return lastName;
    }

    public String getTokenType() {
        return tokenType;
    }


    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIssuedDate(String issuedDate) {
        this.issuedDate = issuedDate;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}
