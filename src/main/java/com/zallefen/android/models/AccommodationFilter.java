/*
 * Holds filter entries that Gson reads from the filterDetails array and lets callers pick out the
 * entries that share one reference string. Each entry carries a bitmask and a map of titles keyed
 * by language code.
 */
package com.zallefen.android.models;

import com.google.gson.annotations.SerializedName;

import com.zallefen.android.App;

import java.util.ArrayList;
import java.util.Map;

public class AccommodationFilter
{
    @SerializedName("filterDetails")
    private ArrayList<SubFilter> subfilters;

    public AccommodationFilter(){}

    /**
     * Returns a new list of the entries whose reference equals the given one, kept in source
     * order; no match gives an empty list. An unset subfilters list or an entry with a null
     * reference throws a NullPointerException.
     */
    public ArrayList<SubFilter> getFilter(String reference){
        ArrayList<SubFilter> result = new ArrayList<SubFilter>();
        for(SubFilter filter : subfilters){
            if(filter.getReference().equals(reference)){
                result.add(filter);
            }
        }
        return result;
    }

    public static class SubFilter
    {
        private int bitmask;
        @SerializedName("filterText")
        private Map<String, String> title;
        private String filterReference;

        public SubFilter(){}

        public int getBitmask() {
            return bitmask;
        }
        public String getLocalizedTitle() {
            // Looks the title up under the current app language code and gives null when no title
            // exists for that language.
            return title.get(App.getLanguageCode());
        }
        public String getReference() {
            return filterReference;
        }
    }
}
