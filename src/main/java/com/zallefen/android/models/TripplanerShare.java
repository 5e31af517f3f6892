/*
 * Records one user's share of a trip planner: who the user is, the share state, and read and write
 * permission flags, all mutable through setters.
 */
package com.zallefen.android.models;

import com.google.gson.annotations.SerializedName;

public class TripplanerShare {

    /**
     * State values that Tripplaner compares against, ignoring case, to decide which shares it
     * returns.
     */
    public static final String STATE_PENDING = "PENDING";
    public static final String STATE_ACCEPTED = "ACCEPTED";

    @SerializedName("userId")
    private String userId;
    @SerializedName("userEmail")
    private String userEmail;
    @SerializedName("state")
    private String state;
    /**
     * Primitive booleans, so a share built without these values holds false, never null.
     */
    @SerializedName("read")
    private boolean read;
    @SerializedName("write")
    private boolean write;

    /**
     * Arguments follow the field order; state should be one of the STATE_ constants for the share
     * to be returned by Tripplaner.
     */
    public TripplanerShare(String userId, String userEmail, String state, boolean read, boolean write) {
        this.userId = userId;
        this.userEmail = userEmail;
        this.state = state;
        this.read = read;
        this.write = write;
    }

    public String getState() {
        return state;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isWrite() {
        return write;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWrite(boolean write) {
        this.write = write;
    }

}
