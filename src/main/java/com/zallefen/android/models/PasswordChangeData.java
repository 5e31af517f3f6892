/*
 * Sent as the body of a password change: Gson writes the four private fields under their
 * snake_case keys. There are no getters, and the confirmation travels as its own key with no
 * comparison made here.
 */
package com.zallefen.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of a password change.
 */
public class PasswordChangeData {
    @SerializedName("email")
    private String email;
    @SerializedName("old_password")
    private String oldPassword;
    @SerializedName("new_password")
    private String newPassword;
    @SerializedName("confirm_password")
    private String confirmPassword;

    public PasswordChangeData(String email, String oldPassword, String newPassword, String confirmPassword) {
        this.email = email;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
    }
}
