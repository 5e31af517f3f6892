package com.zallefen.android.tripplaner.sync;

import com.zallefen.android.models.Tripplaner;

public interface TripplanerListener {
    void onStarted(Tripplaner tripplaner);
    void onLoaded(Tripplaner tripplaner);
    void onSaved(Tripplaner tripplaner);
    void onDeleted(Tripplaner tripplaner);
    void onShared(Tripplaner tripplaner);
    void onRenamed(Tripplaner tripplaner);
    void onReset(Tripplaner tripplaner);
}
