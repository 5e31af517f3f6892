/*
 * Bundles three SMGPoiDetail values named en, de and it, plus an optional beaconId, all set only
 * through constructors, and picks one of the three by a language key.
 */
package com.zallefen.android.models.FirebasePOI;

public class PoiLanguagesObject {

    private SMGPoiDetail en;
    private SMGPoiDetail de;
    private SMGPoiDetail it;
    private String beaconId;

    public PoiLanguagesObject(){}
    public PoiLanguagesObject(SMGPoiDetail en, SMGPoiDetail de, SMGPoiDetail it){
        this.en = en;
        this.de = de;
        this.it = it;
    }
    public PoiLanguagesObject(SMGPoiDetail en, SMGPoiDetail de, SMGPoiDetail it, String beaconId){
        this.en = en;
        this.de = de;
        this.it = it;
        this.beaconId = beaconId;
    }

    /**
     * Matches exactly and case-sensitively: "de" returns de, "it" returns it, and any other key,
     * such as "DE" or "fr", returns en; a null key throws NullPointerException from the String
     * switch.
     */
    public SMGPoiDetail getCollection(String language){
        switch (language){
            case "de":
                return de;
            case "it":
                return it;
            default:
                return en;
        }
    }

    public SMGPoiDetail getDe() {
        return de;
    }

    public SMGPoiDetail getEn() {
        return en;
    }

    public SMGPoiDetail getIt() {
        return it;
    }

    public String getBeaconId() {
        return beaconId;
    }

    @Override
    public String toString() {
        // Joins the three objects' toString results in en, de, it order with no separator, shows a
        // null one as the text null, and leaves out beaconId.
        return "" + en + de + it;
    }
}
