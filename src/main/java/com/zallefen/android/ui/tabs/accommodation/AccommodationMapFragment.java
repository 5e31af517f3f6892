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
    private String featureId;
    private String typeId;
    private String localityId;
    private String themeId;

    private String title2;

    /**
     * Zero ids become the literal text "null", which is passed to the API as is. The category id
     * goes into featureId, and featuresId is used only as a fallback for themeId.
     */
    public static AccommodationMapFragment newInstance(int featuresId, int typeId, int localityId, int categoryId, String title2, int themeId) {
        AccommodationMapFragment newFragment = new AccommodationMapFragment();

        newFragment.featureId = categoryId == 0 ? "null" : String.valueOf(categoryId);
        newFragment.typeId = typeId == 0 ? "null" : String.valueOf(typeId);
        newFragment.localityId = localityId == 0 ? "null" : String.valueOf(localityId);
        newFragment.themeId = themeId == 0 ? "null" : String.valueOf(themeId);

        // If no theme was applied
        if (newFragment.themeId.equals("null")) {
            newFragment.themeId = featuresId == 0 ? "null" : String.valueOf(featuresId);
        }

        newFragment.title2 = title2 == null ? "null" : title2;

        // The request values also go into the arguments, which onCreate reads back, so a
        // recreated fragment asks for the same filters.
        Bundle args = new Bundle();
        args.putString("ArgFeature", newFragment.featureId);
        args.putString("ArgType", newFragment.typeId);
        args.putString("ArgLocality", newFragment.localityId);
        args.putString("ArgTheme", newFragment.themeId);
        args.putString("ArgTitle2", newFragment.title2);
        newFragment.setArguments(args);

        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        featureId = getArguments().getString("ArgFeature");
        typeId = getArguments().getString("ArgType");
        localityId = getArguments().getString("ArgLocality");
        themeId = getArguments().getString("ArgTheme");
        title2 = getArguments().getString("ArgTitle2");
    }

    @Override
    protected int getMarkerColor() {
        return ContextCompat.getColor(getContext(), R.color.colorAccommodations);
    }

    @Override
    protected int getClusterColor() {
        // This returns a mipmap resource id, not a color value.
        return R.mipmap.pin_accommodation;
    }

    @Override
    protected String getResultsText(int totalCount) {
        return String.format(getString(R.string.accommodations_item_count), totalCount);
    }

    @Override
    public void updateToolbar() {

    }

    @Override
    protected void loadPois(Callback<List<MapPoi>> callback) {
        // The token is read twice. With no token stored, the text "null" is sent in its place.
        String token = null;
        if (AppPreferences.getToken(getContext()) != null) {
            token = "Bearer " + AppPreferences.getToken(getContext());
        }
        ApiProvider.getApi().getAccommodationsForMap(
                token == null ? "null" : token,
                Locale.getDefault().getLanguage(),
                featureId,
                localityId,
                "null",
                typeId,
                themeId,
                "null",
                title2,
                "true",
                "true",
                "null").enqueue(callback);
    }

    @Override
    protected void onPoiSelected(MapPoi poi) {
        // The details screen replaces the container and is added to the back stack under this
        // class name. With no fragment manager, selecting a POI does nothing.
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .replace(R.id.container, DetailsFragment.newInstanceFromMapPoi(poi, ((BaseIDMActivity) getActivity()).getToolbarColor()))
                    .addToBackStack(getClass().getName())
                    .commit();
        }
    }
}
