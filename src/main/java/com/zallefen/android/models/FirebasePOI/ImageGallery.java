package com.zallefen.android.models.FirebasePOI;

/**
 * One image of a LongItem's gallery.
 */
public class ImageGallery {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
