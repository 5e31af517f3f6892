/*
 * Holds one map point of interest mapped by Gson from keys such as typ, subcategoryid and
 * contactinfo, with contact details in a nested object. After construction the fields are only
 * read through getters.
 */
package com.zallefen.android.models;

import com.google.gson.annotations.SerializedName;

public class MapPoi {
    @SerializedName("id")
    private String id;
    @SerializedName("typ")
    private String type;
    @SerializedName("name")
    private String name;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("subcategoryid")
    private String subCategoryId;
    @SerializedName("categoryid")
    private String categoryId;
    @SerializedName("contactinfo")
    private MapPoiContactInfo contactInfo;

    /**
     * Builds a point in code. The category and subcategory ids are not parameters and stay null,
     * so getCategoryId and getSubCategoryId return null for points made this way.
     */
    public MapPoi(String id, String type, String name, double latitude, double longitude, MapPoiContactInfo contactInfo){
        this.id = id;
        this.type = type;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.contactInfo = contactInfo;
    }

    public String getCategoryId() {
        return categoryId;
    }
    public MapPoiContactInfo getContactInfo() {
        return contactInfo;
    }
    public String getId() {
        return id;
    }
    public double getLatitude() {
        return latitude;
    }
    public double getLongitude() {
        return longitude;
    }
    public String getName() {
        return name;
    }
    public String getSubCategoryId() {
        return subCategoryId;
    }
    public String getType() {
        return type;
    }
}
