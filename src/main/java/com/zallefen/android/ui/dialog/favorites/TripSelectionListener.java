/*
 * Receives the trips whose favorite state the user toggled, when the user saves.
 */
package com.zallefen.android.ui.dialog.favorites;

import com.zallefen.android.models.Tripplaner;

import java.util.List;

public interface TripSelectionListener {
    void onTripsSelected(List<Tripplaner> tripplanerList);
}
