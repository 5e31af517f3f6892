/*
 * Holds a point-of-interest summary read from JSON, with nested Additional and Category objects
 * and a paginated Collection of previews. Raw stored strings are turned into display values on
 * each call, with nothing cached. The description loses its HTML, image URLs gain a width
 * parameter for known hosts, and numeric strings in Additional become ints, with fallback values
 * for missing data.
 */
package com.zallefen.android.models;

import android.location.Location;
import android.text.Html;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PoiPreview implements Serializable {

    private String id;
    private String region;
    private String type;
    private String name;
    private String shortDesc;
    private String desc;
    private String image;
    private float latitude;
    private float longitude;
    private String tourismverein;
    private Category category;
    private Additional additional;

    public Additional getAdditional() {
        return additional;
    }

    public Category getCategory() {
        return category;
    }

    public String getDescription() {
        return shortDesc;
    }

    public String getFullDescription() {
        // Html.fromHtml strips the markup and decodes entities, then each newline becomes a space
        // so the text reads as one line; a null desc is returned as null.
        return desc != null
                ? Html.fromHtml(desc).toString().replaceAll("\n", " ")
                        : desc;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getImage(int width) {
        // The name of the added width parameter depends on the host prefix: with width 300, one
        // host gets "&W=300" and two others get "&width=300". Any other URL comes back unchanged,
        // including a matching host with a different scheme.
        if (image == null) return null;
        if (image.startsWith("http://tourist.bz.it"))
            return image + "&W=" + width;
        if (image.startsWith("http://images.example") ||
                image.startsWith("https://cert.provinz.bz.it"))
            return image + "&width=" + width;
        else
            return image;
    }

    public Location getLocation() {
        // A coordinate of exactly zero counts as missing, so either one being zero yields null
        // instead of a location.
        if (latitude == 0 || longitude == 0) return null;
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }

    public String getTourismverein() {
        return tourismverein;
    }

    public String getType() {
        return type;
    }

    public class Additional implements Serializable {
        @SerializedName("begindate")
        private Date beginDate;
        private String difficulty;
        @SerializedName("distancelength")
        private String length;
        @SerializedName("distanceduration")
        private String duration;
        @SerializedName("trustyouscore")
        private String trustYouScore;
        @SerializedName("enddate")
        private Date endDate;

        public Date getBeginDate() {
            return beginDate;
        }

        public int getDifficulty() {
            // Missing, empty or non-digit text, such as "2a" or "-1", gives -1.
            if (difficulty == null || difficulty.equals("") || !TextUtils.isDigitsOnly(difficulty))
                return -1;
            return Integer.valueOf(difficulty);
        }

        public int getDuration() {
            if (duration == null || duration.equals(""))
                return 0;
            // Multiplies before the cast, so "1.5" hours gives 5400 seconds, as PoiDetail does.
            return (int) (Float.parseFloat(duration) * 3600); // duration is hours float
        }

        public Date getEndDate() {
            return endDate;
        }

        public int getLength() {
            // The parsed float is truncated toward zero, so "12.9" gives 12; missing or empty text
            // gives 0.
            if (length == null || length.equals(""))
                return 0;
            return (int) Float.parseFloat(length);
        }

        public int getTrustYouCategory() {
            // Anything under 60, including the -1 of a missing score, maps to 0. From 60 up, a
            // score of 85 gives ceil(1.5) = 2 and so category 3, while 95 and 100 both give 4,
            // because Math.max keeps the subtracted step at least 1.
            if (getTrustYouScore() < 60)
                return 0;
            return 5 - Math.max(1, (int) Math.ceil((100 - getTrustYouScore()) / 10f));
        }

        public int getTrustYouScore() {
            // A comma decimal separator becomes a dot before parsing, then the value is divided by
            // ten and rounded, so "86,5" gives 8.65 and then 9.
            if (trustYouScore == null || trustYouScore.equals(""))
                return -1;
            return Math.round(Float.valueOf(trustYouScore.replace(",", ".")) / 10f);
        }
    }

    public class Category implements Serializable {
        private String category;
        @SerializedName("poitype")
        private String poiType;
        @SerializedName("subtype")
        private String subType;

        public String getCategory() {
            return category;
        }

        public String getPoiType() {
            return poiType;
        }

        public String getRating() {
            return category != null && !category.isEmpty() ? category : null;
        }

        // returns the number of stars, flowers etc
        public int getRatingNum() {
            // Matches, case-sensitively, one digit, an optional s and a star, flower or sun word,
            // and returns that digit. So "3stars" gives 3, while no rating or no match gives 0.
            if (getRating() != null) {
                final Pattern pattern = Pattern.compile("(\\d)s?(?:star|flower|sun|stars|flowers|suns)");
                final Matcher matcher = pattern.matcher(getRating());

                if (matcher.find()) {
                    return Integer.valueOf(matcher.group(1));
                }
            }
            return 0;
        }

        public String getSubType() {
            return subType;
        }
    }

    public class Collection extends PaginatedResponse {
        private ArrayList<PoiPreview> items;

        public ArrayList<PoiPreview> getItems() {
            return items;
        }
    }

}
