/*
 * Wraps a list of trip references under the JSON key "objects"; it offers only a constructor and
 * no getter.
 */
package com.zallefen.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TripData {

	@SerializedName("objects")
    private List<SimpleTripItem> objects;
    
    public TripData(List<SimpleTripItem> objects) {
        this.objects = objects;
    }

}
