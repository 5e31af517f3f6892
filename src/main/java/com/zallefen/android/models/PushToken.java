/*
 * Carries a device's push token, device type and language under snake_case JSON keys; the values
 * are set once in the constructor and only read afterwards.
 */
package com.zallefen.android.models;

import com.google.gson.annotations.SerializedName;

public class PushToken {

    @SerializedName("device_type")
    private String deviceType;
    @SerializedName("language")
    private String language;
    @SerializedName("push_token")
    private String pushToken;

    /**
     * Takes the token first, in a different order from the fields.
     */
    public PushToken(String pushToken, String deviceType, String language) {
        this.pushToken = pushToken;
        this.deviceType = deviceType;
        this.language = language;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getLanguage() {
        return language;
    }

    public String getPushToken() {
        return pushToken;
    }

}
