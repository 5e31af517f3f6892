/*
 * Holds a welcome or goodbye message as Gson reads it. With no @SerializedName, each key is the
 * field name, such as videoUrl, and a key missing from the JSON leaves its field null, the image
 * list included.
 */
package com.zallefen.android.models;

import java.util.List;

/**
 * Gson model of a welcome or goodbye message.
 */
public class MessageData {
    private String type;
    private String title;
    private String text;
    private String language;
    private String videoUrl;
    private List<Image> images;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getLanguage() {
        return language;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public List<Image> getImages() {
        return images;
    }

    /**
     * Static, so Gson can build each image without an enclosing MessageData.
     */
    public static class Image {
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
