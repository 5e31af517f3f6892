/*
 * Request body for a Facebook login, which Gson writes out under the keys Provider and
 * ExternalAccessToken. The provider is fixed by its field initializer, and only the token is
 * passed in.
 */
package com.zallefen.android.models;

import com.google.gson.annotations.SerializedName;

public class FacebookLoginData {
    @SerializedName("Provider")
    private String provider = "Facebook";
    @SerializedName("ExternalAccessToken")
    private String externalAccessToken;

    public FacebookLoginData(String externalAccessToken){
        this.externalAccessToken = externalAccessToken;
    }

    public String getExternalAccessToken() {
        return externalAccessToken;
    }

    public String getProvider() {
        return provider;
    }
}
