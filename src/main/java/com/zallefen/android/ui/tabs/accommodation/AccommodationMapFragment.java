/*
 * Shows accommodations as map pins, filtered by stars, features, type, theme or category, and
 * location. newInstance turns the int filters into strings, with "null" standing for an unset
 * filter, and stores them both in fields and in the arguments; onCreate reloads the fields from
 * the arguments. The overridden hooks of BaseMapFragment supply the pin colour and icon, the
 * result caption and the request for points. Tapping a point opens its details in place of the
 * map.
 */
package com.zallefen.android.ui.tabs.accommodation;

import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.zallefen.android.R;
import com.zallefen.android.models.MapPoi;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.services.ApiProvider;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.ui.DetailsFragment;
import com.zallefen.android.ui.map.BaseMapFragment;

import java.util.List;
import java.util.Locale;

import retrofit2.Callback;

public class AccommodationMapFragment extends BaseMapFragment {
    /**
     * Kept as strings because they go straight into the map request unchanged.
     */
    private String starsFilter;
    private String featureFilter;
    private String typeFilter;
    private String themeId;

    private String location;

    /**
     * Zero ids become the literal text "null", which is passed to the API as is. The stars mask
     * goes into the category filter, and categoryId is used only as a fallback for themeId.
     */
    public static AccommodationMapFragment newInstance(int categoryId, int featureFilter, int typeFilter, int starsFilter, String location, int themeId) {
        AccommodationMapFragment newFragment = new AccommodationMapFragment();

        newFragment.starsFilter = starsFilter == 0 ? "null" : String.valueOf(starsFilter);
        newFragment.featureFilter = featureFilter == 0 ? "null" : String.valueOf(featureFilter);
        newFragment.typeFilter = typeFilter == 0 ? "null" : String.valueOf(typeFilter);
        newFragment.themeId = themeId == 0 ? "null" : String.valueOf(themeId);

        // If no theme was applied
        if (newFragment.themeId.equals("null")) {
            newFragment.themeId = categoryId == 0 ? "null" : String.valueOf(categoryId);
        }

        newFragment.location = location == null ? "null" : location;

        // The request values also go into the arguments, which onCreate reads back, so a
        // recreated fragment asks for the same filters.
        Bundle args = new Bundle();
        args.putString("ArgFeature", newFragment.starsFilter);
        args.putString("ArgType", newFragment.featureFilter);
        args.putString("ArgLocality", newFragment.typeFilter);
        args.putString("ArgTheme", newFragment.themeId);
        args.putString("ArgTitle2", newFragment.location);
        newFragment.setArguments(args);

        return newFragment;
    }

    /**
     * The argument keys do not match the field names. "ArgFeature" holds the stars mask, "ArgType"
     * the feature mask, "ArgLocality" the type mask, and "ArgTitle2" the location.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        starsFilter = getArguments().getString("ArgFeature");
        featureFilter = getArguments().getString("ArgType");
        typeFilter = getArguments().getString("ArgLocality");
        themeId = getArguments().getString("ArgTheme");
        location = getArguments().getString("ArgTitle2");
    }

    @Override
    protected int getMarkerColor() {
        return ContextCompat.getColor(getContext(), R.color.colorAccommodations);
    }

    @Override
    protected int getPinIconRes() {
        return R.mipmap.pin_accommodation;
    }

    /**
     * Formats the total into the localized caption resource.
     */
    @Override
    protected String getResultsText(int totalCount) {
        return String.format(getString(R.string.accommodations_item_count), totalCount);
    }

    @Override
    public void updateToolbar() {

    }

    /**
     * Sends "Bearer " plus the stored token when one exists, and the literal "null" otherwise. The
     * fixed "null" and "true" values are sent unchanged on every load.
     */
    @Override
    protected void loadPois(Callback<List<MapPoi>> callback) {
        String token = null;
        if (AppPreferences.getToken(getContext()) != null) {
            token = "Bearer " + AppPreferences.getToken(getContext());
        }
        ApiProvider.getApi().getAccommodationsForMap(
                token == null ? "null" : token,
                Locale.getDefault().getLanguage(),
                starsFilter,
                typeFilter,
                "null",
                featureFilter,
                themeId,
                "null",
                location,
                "true",
                "true",
                "null").enqueue(callback);
    }

    /**
     * Does nothing when fragmentManager is null. Otherwise it casts the host to BaseIDMActivity
     * for the toolbar colour and adds the swap to the back stack, so Back returns to the map.
     */
    @Override
    protected void onPoiSelected(MapPoi poi) {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .replace(R.id.container, DetailsFragment.newInstanceFromMapPoi(poi, ((BaseIDMActivity) getActivity()).getToolbarColor()))
                    .addToBackStack(getClass().getName())
                    .commit();
        }
    }
}
