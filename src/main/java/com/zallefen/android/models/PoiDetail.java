/*
 * Holds the details of one point of interest and turns them into display values. It is filled in
 * one of two ways. Gson can deserialize it, with the SerializedName annotations mapping JSON keys
 * onto fields. Alternatively, createPoiDetailFromLongItem copies from a LongItem, though that path
 * leaves the accommodation, rating, theme, feature, badge and TrustYou fields untouched. The
 * getters combine the stored parts. Contact getters prefer accoDetail over contactInfos, and
 * position getters prefer the stored latitude and longitude over the first gpsPositions entry.
 * Text, event dates and the TrustYou score are also formatted on demand. The nested classes are
 * small holders whose getters turn empty strings into null or parse stored date strings.
 */
package com.zallefen.android.models;

import android.content.Context;
import android.location.Location;
import android.text.Html;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.google.gson.annotations.SerializedName;

import com.zallefen.android.R;
import com.zallefen.android.models.FirebasePOI.GPSInfo;
import com.zallefen.android.models.FirebasePOI.GPSTrack;
import com.zallefen.android.models.FirebasePOI.ImageGallery;
import com.zallefen.android.models.FirebasePOI.LongItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PoiDetail {

    private String id;
    private Detail detail;
    private ContactInfos contactInfos;
    private AccoDetail accoDetail;
    /**
     * Read from the JSON key "accoCategoryId". getRating and getRatingNum read it, and
     * getRatingNum pulls a single star digit out of its text.
     */
    @SerializedName("accoCategoryId")
    private String accoRating;
    private String difficulty;
    /**
     * A value of exactly 0 counts as unset. getLocation falls back to gpsPositions when either
     * coordinate is 0, and getPosition falls back unless both are above 0.
     */
    private float latitude;
    private float longitude;
    private ArrayList<Image> imageGallery;
    @SerializedName("gpsInfo")
    private ArrayList<GpsInfo> gpsPositions;
    private LocationInfo locationInfo;

    @SerializedName("specialFeaturesIds")
    private ArrayList<String> specialFeatures;
    @SerializedName("themeIds")
    private ArrayList<String> themes;
    /**
     * getDuration multiplies this by 3600 to report seconds, so the value is held in hours.
     */
    private float distanceDuration;
    private float distanceLength;
    private float altitudeDifference;
    private float altitudeHighestPoint;
    private float altitudeSumUp;
    private float altitudeSumDown;
    private String outdoorActiveID;
    private String outdoorActiveElevationID;
    private PoiProperty poiProperty;
    private ArrayList<OperationSchedule> operationSchedule;
    /**
     * Both dates are parsed from strings in createPoiDetailFromLongItem. Each stays null when the
     * source is missing or fails to parse, and getEventDate then returns null.
     */
    private Date dateBegin;
    private Date dateEnd;
    private ArrayList<GpsTrack> gpsTrack;
    private ArrayList<EventDate> eventDate;
    @SerializedName("suggestion_android")
    private List<Suggestion> suggestions;
    private String trustYouScore;
    private String trustYouResults;

    @SerializedName("web_detail_url")
    private String moreDetailUriString;
    @SerializedName("badgeIds")
    private ArrayList<String> badges;

    public PoiDetail() {
    }

    /**
     * Copies a LongItem into this object, replacing every list with a fresh one, even when the
     * source list is null. getDetail, getContactInfos and getLocationInfo are used without null
     * checks, so a LongItem lacking any of them throws NullPointerException. Fields the LongItem
     * does not carry keep their current values.
     */
    public void createPoiDetailFromLongItem(LongItem longItem) {
        id = longItem.getId();
        outdoorActiveID = longItem.getOutdoorActiveID();
        outdoorActiveElevationID = longItem.getOutdoorActiveElevationID();
        List<ImageGallery> gallery = longItem.getImageGallery();
        this.imageGallery = new ArrayList<>();
        if (gallery != null) {
            for (ImageGallery image : gallery) {
                this.imageGallery.add(new Image(image.getImageUrl()));
            }
        }
        this.detail = new Detail(longItem.getDetail().getTitle(), longItem.getDetail().getBaseText());

        this.contactInfos = new ContactInfos(longItem.getContactInfos().getPhonenumber(), longItem.getContactInfos().getEmail(), longItem.getContactInfos().getUrl(),
                longItem.getContactInfos().getCompanyName(), longItem.getContactInfos().getAddress(), longItem.getContactInfos().getCity());

        this.difficulty = longItem.getDifficulty();

        // The first GPS point becomes the main position. With no points, latitude and longitude
        // keep their previous values, which are 0 on a new object.
        if (longItem.getGpsInfo() != null && longItem.getGpsInfo().size() > 0) {
            this.latitude = (float) longItem.getGpsInfo().get(0).getLatitude();
            this.longitude = (float) longItem.getGpsInfo().get(0).getLongitude();
        }
        // Every GPS point is copied here, including the first, so gpsPositions.get(0) matches the
        // main position set above.
        this.gpsPositions = new ArrayList<>();
        if (longItem.getGpsInfo() != null) {
            for (GPSInfo gps : longItem.getGpsInfo()) {
                this.gpsPositions.add(new GpsInfo((float) gps.getLatitude(), (float) gps.getLongitude()));
            }
        }
        this.locationInfo = new LocationInfo(longItem.getLocationInfo().getRegionInfo(), longItem.getLocationInfo().getTvInfo());
        // The source values are narrowed to float, and the altitude getters later truncate them to
        // int.
        distanceDuration = (float) longItem.getDistanceDuration();
        distanceLength = (float) longItem.getDistanceLength();
        altitudeDifference = (float) longItem.getAltitudeDifference();
        altitudeHighestPoint = (float) longItem.getAltitudeHighestPoint();
        altitudeSumUp = (float) longItem.getAltitudeSumUp();
        altitudeSumDown = (float) longItem.getAltitudeSumDown();

        // poiProperty stays null when the source has none. getFullDescription checks for that.
        if (longItem.getPoiProperty() != null) {
            poiProperty = new PoiProperty(longItem.getPoiProperty().getExposition(), longItem.getPoiProperty().getCategory(),
                    longItem.getPoiProperty().getRockType(), longItem.getPoiProperty().getSteepness(),
                    longItem.getPoiProperty().getCategories(), longItem.getPoiProperty().getSubcategories(),
                    longItem.getPoiProperty().getOpeningtimes(), longItem.getPoiProperty().getEntry()
            );
        }

        List<com.zallefen.android.models.FirebasePOI.OperationSchedule> operationSchedules = longItem.getOperationSchedule();
        operationSchedule = new ArrayList<>();

        // The pattern carries no time zone, so strings are read in the device's default zone and
        // with the default locale.
        final DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        if (operationSchedules != null) {
            for (com.zallefen.android.models.FirebasePOI.OperationSchedule schedule : operationSchedules) {
                // Entries missing either end are skipped, and a parse failure on either end drops
                // the whole entry. The resulting list can therefore be shorter than the source.
                if (schedule.getStart() == null || schedule.getStop() == null) continue;
                try {
                    this.operationSchedule.add(new PoiDetail.OperationSchedule(df.parse(schedule.getStart()), df.parse(schedule.getStop())));
                } catch (Exception ignored) {
                }
            }
        }

        if (longItem.getDateBegin() != null) {
            try {
                dateBegin = df.parse(longItem.getDateBegin());
            } catch (Exception ignored) {

            }
        }

        if (longItem.getDateEnd() != null) {
            try {
                dateEnd = df.parse(longItem.getDateEnd());
            } catch (Exception ignored) {
            }
        }

        List<GPSTrack> track = longItem.getGpsTrack();
        gpsTrack = new ArrayList<>();
        if (track != null) {
            for (GPSTrack t : track) {
                gpsTrack.add(new GpsTrack(t.getType(), t.getGpxTrackUrl()));
            }
        }

        // Event date strings are stored raw. Parsing happens in EventDate.getFrom and getTo each
        // time they are called.
        eventDate = new ArrayList<>();
        if (longItem.getEventDate() != null) {
            for (com.zallefen.android.models.FirebasePOI.EventDate date : longItem.getEventDate()) {
                eventDate.add(new EventDate(date.getFrom(), date.getTo(), date.getBegin(), date.getEnd()));
            }
        }

        List<com.zallefen.android.models.FirebasePOI.Suggestion> suggestionListlongItem = longItem.getSuggestion_android();
        suggestions = new ArrayList<>();
        if (suggestionListlongItem != null) {
            for (com.zallefen.android.models.FirebasePOI.Suggestion sug : suggestionListlongItem) {
                suggestions.add(new Suggestion(sug.getTitle(), sug.getIcon(), sug.getPacK(), sug.getDeveloper(), sug.getDescription()));
            }
        }
        moreDetailUriString = longItem.getWeb_detail_url();
    }

    /**
     * When accoDetail exists, its address is returned even if that address is null. contactInfos
     * is consulted only when accoDetail itself is null. getEmail, getPhone and getWebsite follow
     * the same order.
     */
    public String getAddress() {
        if (accoDetail != null) return accoDetail.getAddress();
        else if (contactInfos != null) return contactInfos.getAddress();
        else return null;
    }

    /**
     * The float is truncated toward zero, so 12.9 becomes 12.
     */
    public int getAltitudeDifference() {
        return (int) altitudeDifference;
    }

    public int getAltitudeHighest() {
        return (int) altitudeHighestPoint;
    }

    public int getAltitudeSumDown() {
        return (int) altitudeSumDown;
    }

    public int getAltitudeSumUp() {
        return (int) altitudeSumUp;
    }

    public ArrayList<String> getBadges() {
        return badges;
    }

    public String getCompanyName() {
        return contactInfos != null ? contactInfos.getCompanyName() : null;
    }

    public Date getDateBegin() {
        return dateBegin;
    }

    public Date getDateEnd() {
        return dateEnd;
    }

    /**
     * Returns -1 for null or empty. A value that is not a whole number, such as "2.5", throws
     * NumberFormatException.
     */
    public int getDifficulty() {
        return difficulty != null && !difficulty.equals("") ? Integer.valueOf(difficulty) : -1;
    }

    public float getDistance() {
        return distanceLength;
    }

    /**
     * duration in seconds
     */
    public int getDuration() {
        // The stored hours are turned into seconds: 1.5 hours gives 5400.
        return (int) (distanceDuration * 3600);
    }

    public String getEmail() {
        if (accoDetail != null) return accoDetail.getEmail();
        else if (contactInfos != null) return contactInfos.getEmail();
        else return null;
    }

    /**
     * There are three cases once both dates are set. If begin and end differ, both are shown as
     * dates in the details_from_to template. If they are equal but the first EventDate has
     * different from and to instants, only its start is shown with date and time. Otherwise the
     * begin date alone is shown. Month names are formatted in English whatever the device locale.
     */
    public String getEventDate(Context context) {
        if (getDateBegin() == null || getDateEnd() == null) return null;
        if (getDateBegin().compareTo(getDateEnd()) != 0) {
            final SimpleDateFormat sdf_full = new SimpleDateFormat(context.getString(R.string.details_full_date), Locale.ENGLISH);
            String begin = sdf_full.format(getDateBegin());
            String end = sdf_full.format(getDateEnd());
            return String.format(context.getString(R.string.details_from_to), begin, end);
        } else if (getFirstEventDate() != null && getFirstEventDate().getFrom().compareTo(getFirstEventDate().getTo()) != 0) {
            final SimpleDateFormat sdf_full = new SimpleDateFormat(context.getString(R.string.details_full_date_time), Locale.ENGLISH);
            String begin = sdf_full.format(getFirstEventDate().getFrom());
            return String.format(context.getString(R.string.details_on), begin);
        } else {
            final SimpleDateFormat sdf_full = new SimpleDateFormat(context.getString(R.string.details_full_date), Locale.ENGLISH);
            String begin = sdf_full.format(getDateBegin());
            return String.format(context.getString(R.string.details_on), begin);
        }
    }

    /**
     * Returns null when there are no event dates, so callers must check before reading from or to.
     */
    public EventDate getFirstEventDate() {
        if (eventDate == null || eventDate.size() == 0) return null;
        return eventDate.get(0);
    }

    /**
     * Takes the base text if present and otherwise the accommodation description, then adds
     * opening times, entry and the event date when present. The parts are joined with two line
     * breaks and passed through Html.fromHtml, so markup in the parts is stripped and each <br>
     * becomes a newline. With base text "A" and entry "B", the result is "A", a blank line, then
     * "B". Returns null when no part is present.
     */
    public String getFullDescription(Context context) {
        ArrayList<String> details = new ArrayList<>();
        if (detail != null && detail.getBaseText() != null) {
            details.add(detail.getBaseText());
        } else if (accoDetail != null && accoDetail.getDescription() != null) {
            details.add(accoDetail.getDescription());
        }

        if (poiProperty != null) {
            if (poiProperty.getOpeningTimes() != null) {
                details.add(poiProperty.getOpeningTimes());
            }
            if (poiProperty.getEntry() != null) {
                details.add(poiProperty.getEntry());
            }
        }

        // getEventDate runs twice here, building its formatters and strings each time.
        if (getEventDate(context) != null) {
            details.add(getEventDate(context));
        }

        return details.size() > 0 ? Html.fromHtml(TextUtils.join("<br><br>", details)).toString() : null;
    }

    /**
     * Returns the URL of the first track whose type is exactly "overview". It returns null when no
     * track has that type or the list is null.
     */
    public String getGpsTrack() {
        if (gpsTrack == null) return null;
        for (GpsTrack track : gpsTrack) {
            if (track.type != null && track.type.equals("overview")) {
                return track.url;
            }
        }
        return null;
    }

    public String getId() {
        return id;
    }

    public ArrayList<Image> getImageGallery() {
        return imageGallery;
    }

    /**
     * The Location is built with an empty provider name. The stored coordinates are used unless
     * either is exactly 0, so a negative latitude still counts as set. Otherwise the first GPS
     * point is used, and null is returned when there is none.
     */
    public Location getLocation() {
        if (latitude != 0 && longitude != 0) {
            Location location = new Location("");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            return location;
        }
        if (gpsPositions == null || gpsPositions.isEmpty()) return null;
        Location location = new Location("");
        location.setLatitude(gpsPositions.get(0).getLatitude());
        location.setLongitude(gpsPositions.get(0).getLongitude());
        return location;
    }

    public String getMoreDetailUriString() {
        return moreDetailUriString;
    }

    public ArrayList<OperationSchedule> getOperationSchedule() {
        return operationSchedule;
    }

    public String getOutdoorActiveID() {
        return outdoorActiveID;
    }

    public String getPhone() {
        if (accoDetail != null) return accoDetail.getPhone();
        else if (contactInfos != null) return contactInfos.getPhoneNumber();
        else return null;
    }

    public PoiProperty getPoiProperty() {
        return poiProperty;
    }

    /**
     * Unlike getLocation, this requires both stored coordinates to be above 0. A negative
     * coordinate therefore sends it to the first GPS point, or to null when there are no points.
     */
    public Pair<Float, Float> getPosition() {
        if (latitude > 0 && longitude > 0) return new Pair<>(latitude, longitude);
        else if (gpsPositions != null && gpsPositions.size() > 0)
            return new Pair<>(gpsPositions.get(0).getLatitude(), gpsPositions.get(0).getLongitude());
        return null;
    }

    /**
     * An empty string is treated the same as no rating.
     */
    public String getRating() {
        return accoRating != null && !accoRating.isEmpty() ? accoRating : null;
    }

    public int getRatingNum() {
        if (getRating() != null) {
            // Matches one digit, an optional "s", then one of the unit words. For "5stars", the
            // optional "s" first takes the "s" of "stars", fails on "tars", backtracks, and
            // matches "star", so group 1 is "5". No match gives 0.
            final Matcher matcher = Pattern.compile("(\\d)s?(?:star|flower|sun|stars|flowers|suns)").matcher(getRating());
            return matcher.find() ? Integer.valueOf(matcher.group(1)) : 0;
        } else {
            return 0;
        }
    }

    /**
     * locationInfo is dereferenced without a check. The region name comes first, then the tv name.
     * Region "A" with tv "B" gives "A, B", one of them alone gives just that name, and neither
     * gives null.
     */
    public String getRegion() {
        ArrayList<String> region = new ArrayList<>();
        if (locationInfo.getRegion() != null) {
            region.add(locationInfo.getRegion());
        }
        if (locationInfo.getTv() != null) {
            region.add(locationInfo.getTv());
        }
        return region.size() > 0 ? TextUtils.join(", ", region) : null;
    }

    public ArrayList<String> getSpecialFeatures() {
        return specialFeatures;
    }

    public List<Suggestion> getSuggestions() {
        // Never returns null: a missing list becomes a new empty list that is not stored back.
        return suggestions == null ? new ArrayList<Suggestion>() : suggestions;
    }

    public ArrayList<String> getThemes() {
        return themes;
    }

    public String getTitle() {
        // Falls back to the accommodation name only when detail is null. If both detail and
        // accoDetail are null, this throws NullPointerException.
        return detail != null ? detail.getTitle() : accoDetail.getName();
    }

    public int getTrustYouCategory() {
        final int score = getTrustYouScore();
        // Maps the 0–100 score to a category of 0–4. A score of 60 gives ceil(40/10)=4 and 5-4=1. A
        // score of 95 gives ceil(5/10)=1 and 5-1=4. A score of 100 gives ceil(0)=0, which max
        // raises to 1, so the top is 4. Anything below 60, and the -1 "missing" value, gives 0.
        return score >= 60 ? (5 - Math.max(1, (int) Math.ceil((100 - getTrustYouScore()) / 10f))) : 0;
    }

    /**
     * Returns -1 for null or empty. A non-numeric string throws NumberFormatException.
     */
    public int getTrustYouResults() {
        return trustYouResults != null && !trustYouResults.equals("") ? Integer.valueOf(trustYouResults) : -1;
    }

    public int getTrustYouScore() {
        // The raw value (0–1000) is divided by ten and rounded, so a raw "927,4" becomes 93.
        // An empty or null value gives -1. A non-numeric string throws NumberFormatException.
        return trustYouScore != null && !trustYouScore.equals("") ? Math.round(Float.valueOf(trustYouScore.replace(",", ".")) / 10f) : -1;
    }


    public String getWebsite() {
        if (accoDetail != null) return accoDetail.getWebsite();
        else if (contactInfos != null) return contactInfos.getWebsite();
        else return null;
    }

    public String getoutdoorActiveElevationID() {
        return outdoorActiveElevationID;
    }

    /**
     * Replaces the list reference as given, without copying it.
     */
    public void setSuggestions(List<Suggestion> suggestions) {
        this.suggestions = suggestions;
    }

    /**
     * Every getter except getAddress turns an empty string into null, so callers only need a null
     * check.
     */
    private class ContactInfos {
        @SerializedName("phonenumber")
        private String phoneNumber;
        private String email;
        private String url;
        private String companyName;
        private String address;
        private String city;

        public ContactInfos(String phoneNumber, String email, String url, String companyName, String address, String city) {
            this.phoneNumber = phoneNumber;
            this.email = email;
            this.url = url;
            this.companyName = companyName;
            this.address = address;
            this.city = city;
        }

        /**
         * The city comes first: city "X" with address "Y" gives "X, Y". Either one alone is
         * returned as is, and neither gives null.
         */
        public String getAddress() {
            String addr = null;
            if (!TextUtils.isEmpty(city)) {
                addr = city;
                if (!TextUtils.isEmpty(address)) addr += ", " + address;
            } else if (!TextUtils.isEmpty(address)) {
                addr = address;
            }
            return addr;
        }

        public String getCompanyName() {
            return companyName != null && !companyName.isEmpty() ? companyName : null;
        }

        public String getEmail() {
            return email != null && !email.isEmpty() ? email : null;
        }

        public String getPhoneNumber() {
            return phoneNumber != null && !phoneNumber.isEmpty() ? phoneNumber : null;
        }

        public String getWebsite() {
            return url != null && !url.isEmpty() ? url : null;
        }
    }

    /**
     * No constructor sets these fields, so they are filled only by deserialization.
     */
    private class AccoDetail {
        private String city;
        @SerializedName("shortdesc")
        private String description;
        private String email;
        private String name;
        private String phone;
        private String street;
        private String website;

        /**
         * Same city-first rule as ContactInfos.getAddress, but with street in place of address.
         */
        public String getAddress() {
            String addr = null;
            if (!TextUtils.isEmpty(city)) {
                addr = city;
                if (!TextUtils.isEmpty(street)) addr += ", " + street;
            } else if (!TextUtils.isEmpty(street)) {
                addr = street;
            }
            return addr;
        }

        public String getDescription() {
            return description;
        }

        public String getEmail() {
            return email != null && !email.isEmpty() ? email : null;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone != null && !phone.isEmpty() ? phone : null;
        }

        public String getWebsite() {
            return website != null && !website.isEmpty() ? website : null;
        }
    }

    private class GpsInfo {
        private float latitude;
        private float longitude;

        public GpsInfo(float latitude, float longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public float getLatitude() {
            return latitude;
        }

        public float getLongitude() {
            return longitude;
        }
    }

    /**
     * Each map is expected to hold the display text under the key "name". A null map yields null
     * for that part.
     */
    private class LocationInfo {
        private Map<String, String> regionInfo;
        private Map<String, String> tvInfo;

        public LocationInfo(Map<String, String> regionInfo, Map<String, String> tvInfo) {
            this.regionInfo = regionInfo;
            this.tvInfo = tvInfo;
        }

        private String getRegion() {
            return regionInfo != null ? regionInfo.get("name") : null;
        }

        private String getTv() {
            return tvInfo != null ? tvInfo.get("name") : null;
        }
    }

    private class Detail {
        private String title;
        private String baseText;

        public Detail(String title, String baseText) {
            this.title = title;
            this.baseText = baseText;
        }

        public String getBaseText() {
            return baseText;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Both dates are non-null when built by createPoiDetailFromLongItem, because entries missing
     * either end are skipped there.
     */
    public class OperationSchedule {
        private Date start;
        private Date stop;

        public OperationSchedule(Date start, Date stop) {
            this.start = start;
            this.stop = stop;
        }

        public Date getStart() {
            return start;
        }

        public Date getStop() {
            return stop;
        }
    }

    /**
     * Fields are filled either by Gson, using the annotated key names, or by the constructor from
     * a LongItem's property object.
     */
    public class PoiProperty {
        @SerializedName("exposition_str")
        private String exposition;
        private String category;
        @SerializedName("rock_type")
        private String rockType;
        @SerializedName("steepness_str")
        private String steepness;
        private String categories;
        private String subcategories;
        private String openingtimes;
        private String entry;

        public PoiProperty(String exposition, String category, String rockType, String steepness, String categories, String subcategories,
                           String openingtimes, String entry) {
            this.exposition = exposition;
            this.category = category;
            this.rockType = rockType;
            this.steepness = steepness;
            this.categories = categories;
            this.subcategories = subcategories;
            this.openingtimes = openingtimes;
            this.entry = entry;
        }

        public String getCategories() {
            return categories;
        }

        public String getCategory() {
            return category;
        }

        public String getEntry() {
            return entry;
        }

        public String getExposition() {
            return exposition;
        }

        public String getOpeningTimes() {
            return openingtimes;
        }

        public String getRockType() {
            return rockType;
        }

        public String getSteepness() {
            return steepness;
        }

        public String getSubCategories() {
            return subcategories;
        }
    }

    public class Image {
        public String imageUrl;

        public Image(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImage() {
            return imageUrl;
        }

        /**
         * Adds a width parameter only for the listed URL prefixes: "W" for the first and "width"
         * for the other two. The parameter is appended with "&", so it joins a query string the
         * URL must already have. For example, ".../x?id=1" with width 300 becomes
         * ".../x?id=1&W=300". Other URLs come back unchanged, and a null URL gives null.
         */
        public String getImage(int width) {
            if (imageUrl != null) {
                if (imageUrl.startsWith("http://images.example")) {
                    return imageUrl + "&W=" + width;
                } else if (imageUrl.startsWith("http://media.example") || imageUrl.startsWith("https://assets.example")) {
                    return imageUrl + "&width=" + width;
                } else {
                    return imageUrl;
                }
            }
            return null;
        }
    }

    /**
     * getGpsTrack reads type and url directly. The URL comes from the JSON key "gpxTrackUrl".
     */
    private class GpsTrack {
        private String type;
        @SerializedName("gpxTrackUrl")
        private String url;

        public GpsTrack(String type, String url) {
            this.type = type;
            this.url = url;
        }
    }

    public class EventDate {
        private String from;
        private String to;
        private String begin;
        private String end;

        public EventDate(String from, String to, String begin, String end) {
            this.from = from;
            this.to = to;
            this.begin = begin;
            this.end = end;
        }

        /**
         * A midnight time "00:00:00" in the from string is replaced by the begin string, so
         * "T00:00:00" with begin "18:30:00" parses as "T18:30:00". A from string with any other
         * time is parsed as is. A parse failure prints the stack trace and returns null.
         */
        public Date getFrom() {
            String date = from.replace("00:00:00", begin);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            try {
                return dateFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Works like getFrom, using to and end: the midnight time in to is replaced by end before
         * parsing, and null is returned on a parse failure.
         */
        public Date getTo() {
            String date = to.replace("00:00:00", end);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            try {
                return dateFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
