/*
 * Sent as the body of a registration: Gson writes all six private fields under the snake_case keys
 * of their annotations, with confirm_password next to password.
 */
package com.zallefen.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of a registration.
 */
public class RegistrationData {
    @SerializedName("email")
    private String email;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("password")
    private String password;
    @SerializedName("confirm_password")
    private String confirmPassword;
    @SerializedName("language")
    private String language;

    /**
     * Every parameter is a String, so swapping two arguments still compiles; the order is email,
     * first name, last name, password, confirmation, language.
     */
    public RegistrationData(String email, String firstName, String lastName, String password, String confirmPassword, String language) {
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.password = password;
        this.confirmPassword = confirmPassword;
        this.language = language;
    }
}
