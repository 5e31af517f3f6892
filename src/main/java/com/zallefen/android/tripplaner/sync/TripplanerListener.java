/*
 * Receives user actions on one Tripplaner: details, accept, decline, delete, rename, share or stop
 * sharing, each passing the affected Tripplaner.
 */
package com.zallefen.android.tripplaner.sync;

import com.zallefen.android.models.Tripplaner;

public interface TripplanerListener {
    void onDetails(Tripplaner tripplaner);
    void onAccept(Tripplaner tripplaner);
    void onDelete(Tripplaner tripplaner);
    void onDontShare(Tripplaner tripplaner);
    void onShare(Tripplaner tripplaner);
    void onRename(Tripplaner tripplaner);
    void onDecline(Tripplaner tripplaner);
}
