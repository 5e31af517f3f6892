/*
 * Describes one feature entry: an int resource, a title and an optional click handler.
 */
package com.zallefen.android.models;

import android.view.View;

public class FeatureItem {
    private int resource;
    private String title;
    private View.OnClickListener clickListener;

    /**
     * Leaves the click listener null, so getClickListener returns null for items built this way.
     */
    public FeatureItem(int resource, String title){
        this.resource = resource;
        this.title = title;
    }

    public FeatureItem(int resource, String title, View.OnClickListener clickListener){
        this.resource = resource;
        this.title = title;
        this.clickListener = clickListener;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public int getResource() {
        return resource;
    }

    public String getTitle() {
        return title;
    }
}
