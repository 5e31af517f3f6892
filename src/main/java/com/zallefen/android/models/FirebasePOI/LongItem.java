/*
 * Gathers the full record for one entry: a Detail, contact and location objects, ratings, GPS
 * data, schedules, suggestions, numeric altitude and distance values, and a set of boolean flags,
 * each behind a plain getter and setter. The class computes nothing: every accessor reads or
 * writes one field, and each object or list getter returns the stored reference itself. Primitive
 * fields fall back to 0, 0.0 or false when never set, while object and list fields stay null.
 * toString prints the whole tree, nested objects and lists included, as one indented JSON
 * document.
 */
package com.zallefen.android.models.FirebasePOI;

import com.google.gson.GsonBuilder;

import java.util.List;

/**
 *
 * Supersimpler Object for POIs to handle firebase
 */

public class LongItem  {


    /**
     * Object-valued fields such as this one stay null until set, so getContactInfos and the other
     * object getters can return null.
     */
    private ContactInfo contactInfos;

    /**
     * Begin and end dates are raw Strings, unlike the numeric distance and altitude fields, so
     * nothing checks their format or that dateBegin comes before dateEnd.
     */
    private String dateBegin;

    private String dateEnd;

    private Detail detail;

    private String difficulty;

    /**
     * Distance and altitude values are primitive doubles, so an unset value reads 0.0 and cannot
     * be told apart from a real zero; Additional keeps fields with similar names as Strings, so
     * moving values between the two classes needs parsing.
     */
    private double distanceDuration;

    private double distanceLength;

    private String id;

    private String lastChanged;

    /**
     * The altitude figures are stored independently, so nothing keeps altitudeDifference equal to
     * altitudeHighestPoint minus altitudeLowestPoint; for example, 1200.0 and 800.0 give 400.0
     * only if the caller sets it that way.
     */
    private double altitudeDifference;

    private double altitudeHighestPoint;

    private double altitudeLowestPoint;

    private double altitudeSumDown;

    private double altitudeSumUp;

    /**
     * List fields are null until set, not empty; their getters return the stored list itself, so
     * adding to it changes this object, and callers should check for null before iterating.
     */
    private List<EventDate> eventDate;

    private List<GPSInfo> gpsInfo;

    private List<GPSTrack> gpsTrack;

    private List<ImageGallery> imageGallery;

    private List<OperationSchedule> operationSchedule;

    /**
     * This is a single String, unlike the Suggestion lists below, and no code here links it to
     * suggestion_android or suggestion_ios.
     */
    private String linkedAppSuggestions;

    private List<String> poiServices;

    private LocationInfo locationInfo;

    private String mainType;

    /**
     * This is a primitive int, so an unset capacity reads 0.
     */
    private int maxSeatingCapacity;

    private String novelty;

    private String organizerInfos;

    private String outdoorActiveElevationID;

    private String outdoorActiveID;

    private String subType;

    private String overWriteAppSuggestions;

    private String payMet;

    /**
     * toString writes the nested PoiProperty fields under their SerializedName keys, such as
     * exposition_str, rather than under the Java field names.
     */
    private PoiProperty poiProperty;

    private String poiType;

    /**
     * A primitive int that defaults to 0 and is used as given, with no range check.
     */
    private int ranc;

    private Rating ratings;

    private String signOn;

    private List<String> smgTags;

    /**
     * Field names with underscores appear unchanged as JSON keys in toString and produce the
     * accessor names getSuggestion_android and setSuggestion_android.
     */
    private List<Suggestion> suggestion_android;

    private List<Suggestion> suggestion_ios;

    private String ticket;

    private String type;

    private String typeTripplaner;



    private String web_detail_url;



    /**
     * Boolean flags default to false, so an unset flag reads the same as an explicit false.
     */
    private boolean feetClimb;




    public ContactInfo getContactInfos() {
        return contactInfos;
    }


    public void setContactInfos(ContactInfo contactInfos) {
        this.contactInfos = contactInfos;
    }


    public String getDateBegin() {
        return dateBegin;
    }


    public void setDateBegin(String dateBegin) {
        this.dateBegin = dateBegin;
    }


    public String getDateEnd() {
        return dateEnd;
    }


    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }


    public Detail getDetail() {
        return detail;
    }


    public void setDetail(Detail detail) {
        this.detail = detail;
    }


    public String getDifficulty() {
        return difficulty;
    }


    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }


    public double getDistanceDuration() {
        return distanceDuration;
    }


    public void setDistanceDuration(double distanceDuration) {
        this.distanceDuration = distanceDuration;
    }


    public double getDistanceLength() {
        return distanceLength;
    }


    public void setDistanceLength(double distanceLength) {
        this.distanceLength = distanceLength;
    }


    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }


    public String getLastChanged() {
        return lastChanged;
    }


    public void setLastChanged(String lastChanged) {
        this.lastChanged = lastChanged;
    }


    public double getAltitudeDifference() {
        return altitudeDifference;
    }


    public void setAltitudeDifference(double altitudeDifference) {
        this.altitudeDifference = altitudeDifference;
    }


    public double getAltitudeHighestPoint() {
        return altitudeHighestPoint;
    }


    public void setAltitudeHighestPoint(double altitudeHighestPoint) {
        this.altitudeHighestPoint = altitudeHighestPoint;
    }


    public double getAltitudeLowestPoint() {
        return altitudeLowestPoint;
    }


    public void setAltitudeLowestPoint(double altitudeLowestPoint) {
        this.altitudeLowestPoint = altitudeLowestPoint;
    }


    public double getAltitudeSumDown() {
        return altitudeSumDown;
    }


    public void setAltitudeSumDown(double altitudeSumDown) {
        this.altitudeSumDown = altitudeSumDown;
    }


    public double getAltitudeSumUp() {
        return altitudeSumUp;
    }


    public void setAltitudeSumUp(double altitudeSumUp) {
        this.altitudeSumUp = altitudeSumUp;
    }


    public List<EventDate> getEventDate() {
        return eventDate;
    }


    public void setEventDate(List<EventDate> eventDate) {
        // Stores the caller's list reference, so after this call the caller and this object share
        // one list.
        this.eventDate = eventDate;
    }


    public List<GPSInfo> getGpsInfo() {
        return gpsInfo;
    }


    public void setGpsInfo(List<GPSInfo> gpsInfo) {
        this.gpsInfo = gpsInfo;
    }


    public List<GPSTrack> getGpsTrack() {
        return gpsTrack;
    }


    public void setGpsTrack(List<GPSTrack> gpsTrack) {
        // Stores the GPSTrack list as given; each element's nested GPXTrackDesc is printed inside
        // this record's toString.
        this.gpsTrack = gpsTrack;
    }


    public List<ImageGallery> getImageGallery() {
        return imageGallery;
    }


    public void setImageGallery(List<ImageGallery> imageGallery) {
        this.imageGallery = imageGallery;
    }


    public List<OperationSchedule> getOperationSchedule() {
        return operationSchedule;
    }


    public void setOperationSchedule(List<OperationSchedule> operationSchedule) {
        this.operationSchedule = operationSchedule;
    }


    public String getLinkedAppSuggestions() {
        return linkedAppSuggestions;
    }


    public void setLinkedAppSuggestions(String linkedAppSuggestions) {
        this.linkedAppSuggestions = linkedAppSuggestions;
    }


    /**
     * poiServices and smgTags are plain lists of Strings with no deduplication, so the same value
     * can appear more than once.
     */
    public List<String> getPoiServices() {
        return poiServices;
    }


    public void setPoiServices(List<String> poiServices) {
        this.poiServices = poiServices;
    }


    public LocationInfo getLocationInfo() {
        return locationInfo;
    }


    public void setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }


    public String getMainType() {
        return mainType;
    }


    public void setMainType(String mainType) {
        this.mainType = mainType;
    }


    public int getMaxSeatingCapacity() {
        return maxSeatingCapacity;
    }


    public void setMaxSeatingCapacity(int maxSeatingCapacity) {
        this.maxSeatingCapacity = maxSeatingCapacity;
    }


    public String getNovelty() {
        return novelty;
    }


    public void setNovelty(String novelty) {
        this.novelty = novelty;
    }


    public String getOrganizerInfos() {
        return organizerInfos;
    }


    public void setOrganizerInfos(String organizerInfos) {
        this.organizerInfos = organizerInfos;
    }


    public String getOutdoorActiveElevationID() {
        return outdoorActiveElevationID;
    }


    public void setOutdoorActiveElevationID(String outdoorActiveElevationID) {
        this.outdoorActiveElevationID = outdoorActiveElevationID;
    }


    public String getOutdoorActiveID() {
        return outdoorActiveID;
    }


    public void setOutdoorActiveID(String outdoorActiveID) {
        this.outdoorActiveID = outdoorActiveID;
    }


    public String getSubType() {
        return subType;
    }


    public void setSubType(String subType) {
        this.subType = subType;
    }


    public String getOverWriteAppSuggestions() {
        return overWriteAppSuggestions;
    }


    public void setOverWriteAppSuggestions(String overWriteAppSuggestions) {
        this.overWriteAppSuggestions = overWriteAppSuggestions;
    }


    public String getPayMet() {
        return payMet;
    }


    public void setPayMet(String payMet) {
        this.payMet = payMet;
    }


    public PoiProperty getPoiProperty() {
        return poiProperty;
    }


    public void setPoiProperty(PoiProperty poiProperty) {
        this.poiProperty = poiProperty;
    }


    public String getPoiType() {
        return poiType;
    }


    public void setPoiType(String poiType) {
        this.poiType = poiType;
    }


    public int getRanc() {
        return ranc;
    }


    public void setRanc(int ranc) {
        this.ranc = ranc;
    }


    public Rating getRatings() {
        return ratings;
    }


    public void setRatings(Rating ratings) {
        this.ratings = ratings;
    }


    public String getSignOn() {
        return signOn;
    }


    public void setSignOn(String signOn) {
        this.signOn = signOn;
    }


    public List<String> getSmgTags() {
        return smgTags;
    }


    public void setSmgTags(List<String> smgTags) {
        this.smgTags = smgTags;
    }


    public List<Suggestion> getSuggestion_android() {
        return suggestion_android;
    }


    public void setSuggestion_android(List<Suggestion> suggestion_android) {
        this.suggestion_android = suggestion_android;
    }


    public List<Suggestion> getSuggestion_ios() {
        return suggestion_ios;
    }


    public void setSuggestion_ios(List<Suggestion> suggestion_ios) {
        this.suggestion_ios = suggestion_ios;
    }


    public String getTicket() {
        return ticket;
    }


    public void setTicket(String ticket) {
        this.ticket = ticket;
    }


    public String getType() {
        return type;
    }


    public void setType(String type) {
        this.type = type;
    }


    public String getTypeTripplaner() {
        return typeTripplaner;
    }


    public void setTypeTripplaner(String typeTripplaner) {
        this.typeTripplaner = typeTripplaner;
    }

    public boolean isFeetClimb() {
        return feetClimb;
    }


    public void setFeetClimb(boolean feetClimb) {
        this.feetClimb = feetClimb;
    }

    public String getWeb_detail_url() {
        return web_detail_url;
    }


    public void setWeb_detail_url(String web_detail_url) {
        this.web_detail_url = web_detail_url;
    }

    /**
     * These flag fields come after the accessors but behave like the rest: each is a primitive
     * boolean with a plain getter and setter.
     */
    private boolean hasFreeEntrance;

    private boolean hasRentals;


    /**
     * The fields named isOpen, isPrepared and isWithLigth have the accessors isOpen/setOpen,
     * isPrepared/setPrepared and isWithLigth/setWithLigth, while toString keys them by field name,
     * as in "isOpen": false; renaming a field changes that key but not the accessor names.
     */
    private boolean isOpen;

    private boolean isPrepared;

    private boolean isWithLigth;

    private boolean liftAvailable;

    private boolean runToValley;

    private boolean highlight;


    public boolean isHasFreeEntrance() {
        return hasFreeEntrance;
    }


    public void setHasFreeEntrance(boolean hasFreeEntrance) {
        this.hasFreeEntrance = hasFreeEntrance;
    }


    public boolean isHasRentals() {
        return hasRentals;
    }


    public void setHasRentals(boolean hasRentals) {
        this.hasRentals = hasRentals;
    }


    public boolean isOpen() {
        return isOpen;
    }


    public void setOpen(boolean open) {
        // Assigns the field without this. because the parameter is named open rather than isOpen,
        // so the field is not shadowed.
        isOpen = open;
    }


    public boolean isPrepared() {
        return isPrepared;
    }


    public void setPrepared(boolean prepared) {
        isPrepared = prepared;
    }


    public boolean isWithLigth() {
        return isWithLigth;
    }


    public void setWithLigth(boolean withLigth) {
        isWithLigth = withLigth;
    }


    public boolean isLiftAvailable() {
        return liftAvailable;
    }


    public void setLiftAvailable(boolean liftAvailable) {
        this.liftAvailable = liftAvailable;
    }


    public boolean isRunToValley() {
        return runToValley;
    }


    public void setRunToValley(boolean runToValley) {
        this.runToValley = runToValley;
    }


    public boolean isHighlight() {
        return highlight;
    }


    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    @Override
    public String toString() {
        // Gson walks every nested object and list through its fields, so this one call prints the
        // whole record; with serializeNulls, each unset object or list appears as null and each
        // primitive shows its default, such as 0.0 or false.
        return new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(this);
    }
}
