// Part of the Places stand-in (see api/Places.java): a plain Fragment showing a search field that
// keeps its listener and settings; selectPlace hands a Place to the listener, as the real widget
// does when the user picks a search result.
package com.google.android.libraries.places.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.List;

public class AutocompleteSupportFragment extends Fragment {
    private List<Place.Field> placeFields;
    private TypeFilter typeFilter;
    private String country;
    private RectangularBounds locationBias;
    private PlaceSelectionListener listener;
    private TextView searchField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        searchField = new TextView(inflater.getContext());
        searchField.setHint(android.R.string.search_go);
        searchField.setPadding(32, 24, 32, 24);
        return searchField;
    }

    public void setPlaceFields(List<Place.Field> placeFields) {
        this.placeFields = placeFields;
    }

    public void setTypeFilter(TypeFilter typeFilter) {
        this.typeFilter = typeFilter;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLocationBias(RectangularBounds locationBias) {
        this.locationBias = locationBias;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    /** Reports a selection, as the real search screen does: shows its name and tells the listener. */
    public void selectPlace(Place place) {
        if (searchField != null) {
            searchField.setText(place.getName());
        }
        if (listener != null) {
            listener.onPlaceSelected(place);
        }
    }
}
