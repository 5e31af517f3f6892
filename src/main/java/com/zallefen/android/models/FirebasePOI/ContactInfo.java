/*
 * Carries a LongItem's contact data read from stored documents. With no constructor or setters,
 * the values come in by reflection, so each field name is the key read, such as phonenumber with a
 * lower-case n.
 */
package com.zallefen.android.models.FirebasePOI;

/**
 * Contact data of a LongItem, as stored in Firestore.
 */
public class ContactInfo {

    private String phonenumber;
    private String email;
    private String url;
    private String companyName;
    private String address;
    private String city;

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getEmail() {
        return email;
    }

    public String getUrl() {
        return url;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }
}
