/*
 * Result of one item download; pushTripItems counts both outcomes toward completion.
 */
package com.zallefen.android.tripplaner.sync;

import com.zallefen.android.models.TripItem;

public interface TripItemCallback {
	void onItemSynced(TripItem item);
	void onFailure();
}
