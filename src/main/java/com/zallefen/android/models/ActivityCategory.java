/*
 * Models activity categories for an expandable list: each category is a parent row, and its
 * subcategories are the child rows handed to the list library through getChildList. Titles on both
 * levels are maps from language code to text, read with the current app language.
 */
package com.zallefen.android.models;

import com.bignerdranch.expandablerecyclerview.model.Parent;
import com.google.gson.annotations.SerializedName;

import com.zallefen.android.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityCategory implements Parent<ActivityCategory.ActivitySubCategory> {
    private String id;
    @SerializedName("iconURL")
    private String iconUrl;
    @SerializedName("subTypes")
    private ArrayList<ActivitySubCategory> subCategories;
    private Map<String, String> typeDesc;

    public ActivityCategory(){}

    /**
     * Returns the same list object as getSubCategories, so the list library and other callers
     * share one list.
     */
    @Override
    public List<ActivitySubCategory> getChildList() {
        return subCategories;
    }
    public String getIconUrl() {
        return iconUrl;
    }
    public String getId() {
        return id;
    }
    public String getLocalizedTitle() {
        return typeDesc.get(App.getLanguageCode());
    }
    public ArrayList<ActivitySubCategory> getSubCategories() {
        return subCategories;
    }

    /**
     * Every category starts collapsed when the expandable list first shows it.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    public static class Collection extends ArrayList<ActivityCategory>{}


    public static class ActivitySubCategory
    {
        private String id;
        private String bitmask;
        @SerializedName("mainTypeId")
        private String parentId;
        private Map<String, String> filterText;

        public ActivitySubCategory(){}
        /**
         * Builds a subcategory in code rather than from JSON. The title is stored only under the
         * language code current at construction, so getLocalizedTitle returns null once the app
         * language changes; the id stays null.
         */
        public ActivitySubCategory(String bitmask, String parentId, String title){
            this.bitmask = bitmask;
            this.parentId = parentId;
            this.filterText = new HashMap<>();
            this.filterText.put(App.getLanguageCode(), title);
        }
        public String getId() {
            return id;
        }
        public String getBitmask() {
            return bitmask;
        }
        public String getParentId() {
            return parentId;
        }
        public String getLocalizedTitle() {
            return filterText.get(App.getLanguageCode());
        }
    }
}
