/*
 * References an object in a trip by id and type, plus a lastChange string, which is the only field
 * changeable after construction.
 */
package com.zallefen.android.models;

import com.google.gson.annotations.SerializedName;

public class SimpleTripItem {

    @SerializedName("objectid")
    private String objectid;
    @SerializedName("type")
    private String type;
    @SerializedName("lastChange")
    private String lastChange;

    /**
     * Copies only id and type from the preview; lastChange stays null until setLastChange is
     * called.
     */
    public SimpleTripItem(PoiPreview item) {
        objectid = item.getId();
        type = item.getType();
    }

    public SimpleTripItem(String objectid, String type, String lastChange) {
        this.objectid = objectid;
        this.type = type;
        this.lastChange = lastChange;
    }

    public String getLastChange() {
        return lastChange;
    }

    public String getObjectId() {
        return objectid;
    }

    public String getType() {
        return type;
    }

    public void setLastChange(String lastChange) {
        this.lastChange = lastChange;
    }

}
