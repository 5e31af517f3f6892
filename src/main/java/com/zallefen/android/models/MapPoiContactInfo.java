/*
 * Holds contact and address details for a map point, mapped by Gson from camelCase and lowercase
 * JSON keys. All seventeen fields are strings with getters and no setters, so after construction
 * or deserialization the values do not change through this class.
 */
package com.zallefen.android.models;

import com.google.gson.annotations.SerializedName;

public class MapPoiContactInfo {
    @SerializedName("companyName")
    private String companyName;
    @SerializedName("namePrefix")
    private String namePrefix;
    @SerializedName("givenname")
    private String givenname;
    @SerializedName("surname")
    private String surname;
    @SerializedName("address")
    private String address;
    /**
     * Kept as a string, so leading zeros and letters in postal codes survive.
     */
    @SerializedName("zipCode")
    private String zipCode;
    @SerializedName("city")
    private String city;
    @SerializedName("countryName")
    private String countryName;
    @SerializedName("countryCode")
    private String countryCode;
    /**
     * Kept as a string, so a leading plus sign or leading zeros survive.
     */
    @SerializedName("phonenumber")
    private String phonenumber;
    @SerializedName("faxnumber")
    private String faxnumber;
    @SerializedName("url")
    private String url;
    @SerializedName("email")
    private String email;
    @SerializedName("logoUrl")
    private String logoUrl;
    @SerializedName("tax")
    private String tax;
    @SerializedName("vat")
    private String vat;
    @SerializedName("language")
    private String language;

    /**
     * Builds a record in code with only an address, city and zip code; every other getter returns
     * null for such a record. The zip code is the last parameter, after the city.
     */
    public MapPoiContactInfo(String address, String city, String zipCode){
        this.address = address;
        this.city = city;
        this.zipCode = zipCode;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getEmail() {
        return email;
    }

    public String getFaxnumber() {
        return faxnumber;
    }

    public String getGivenname() {
        return givenname;
    }

    public String getLanguage() {
        return language;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getSurname() {
        return surname;
    }

    public String getTax() {
        return tax;
    }

    public String getUrl() {
        return url;
    }

    public String getVat() {
        return vat;
    }

    public String getZipCode() {
        return zipCode;
    }
}
