/*
 * Models a trip planner with its items, owner data and share list under the JSON keys in its
 * annotations. Every field has a getter and a setter. The getters return stored values as they
 * are, except getTripplanerShares, which builds a filtered copy: shares in other states never
 * reach callers, while the stored list keeps them.
 */
package com.zallefen.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Tripplaner {

    @SerializedName("id")
    private String id;
    @SerializedName("tripplanerData")
    private List<SimpleTripItem> tripplanerData;
    @SerializedName("lastChanged")
    private String lastChanged;
    @SerializedName("name")
    private String name;
    @SerializedName("owner")
    private String owner;
    @SerializedName("ownerEmail")
    private String ownerEmail;
    @SerializedName("ownerFullname")
    private String ownerFullname;
    @SerializedName("tripplanerShares")
    private List<TripplanerShare> tripplanerShares;

    /**
     * Stores both lists as given, without copying, so later changes the caller makes to the data
     * list show through getTripplanerData.
     */
    public Tripplaner(String id, List<SimpleTripItem> tripplanerData, String lastChanged, String name, String owner, String ownerEmail, String ownerFullname, List<TripplanerShare> tripplanerShares) {
        this.id = id;
        this.tripplanerData = tripplanerData;
        this.lastChanged = lastChanged;
        this.name = name;
        this.owner = owner;
        this.ownerEmail = ownerEmail;
        this.ownerFullname = ownerFullname;
        this.tripplanerShares = tripplanerShares;
    }

    public String getId() {
        return id;
    }

    public String getLastChanged() {
        return lastChanged;
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public String getOwnerEmail() {
        return ownerEmail;
    }

    public String getOwnerFullname() {
        return ownerFullname;
    }

    public List<SimpleTripItem> getTripplanerData() {
        return tripplanerData;
    }

    public List<TripplanerShare> getTripplanerShares() {
        // Keeps only shares whose state equals PENDING or ACCEPTED ignoring case, so "accepted"
        // also passes. The stored list and every share's state must be non-null, or the loop
        // throws NullPointerException.
        List<TripplanerShare> tripplanerShares = new ArrayList<>();

        for (TripplanerShare tripplanerShare : this.tripplanerShares) {
            if (tripplanerShare.getState().equalsIgnoreCase(TripplanerShare.STATE_PENDING) || tripplanerShare.getState().equalsIgnoreCase(TripplanerShare.STATE_ACCEPTED)) {
                tripplanerShares.add(tripplanerShare);
            }
        }

        return tripplanerShares;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastChanged(String lastChanged) {
        this.lastChanged = lastChanged;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setOwnerEmail(String ownerEmail) {
        this.ownerEmail = ownerEmail;
    }

    public void setOwnerFullname(String ownerFullname) {
        this.ownerFullname = ownerFullname;
    }

    public void setTripplanerData(List<SimpleTripItem> tripplanerData) {
        this.tripplanerData = tripplanerData;
    }

    /**
     * Replaces the whole list; filtering happens only later, when getTripplanerShares reads it.
     */
    public void setTripplanerShares(List<TripplanerShare> tripplanerShares) {
        this.tripplanerShares = tripplanerShares;
    }

}
