/*
 * Wraps a single error message under the JSON key "error".
 */
package com.zallefen.android.models;

import com.google.gson.annotations.SerializedName;

public class ResponseError {

    @SerializedName("error")
    private String error;

    public ResponseError(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }

}
