/*
 * Pairs a title with a list of feature items. The list is stored by reference, so later changes to
 * it show through getFeatures.
 */
package com.zallefen.android.models;

import java.util.ArrayList;

public class FeatureCard {
    private String title;
    private ArrayList<FeatureItem> features;

    public FeatureCard(String title, ArrayList<FeatureItem> features){
        this.title = title;
        this.features = features;
    }

    public ArrayList<FeatureItem> getFeatures() {
        return features;
    }

    public String getTitle() {
        return title;
    }
}
