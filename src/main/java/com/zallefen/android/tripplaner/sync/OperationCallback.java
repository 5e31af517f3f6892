/*
 * Two-way result of an operation; TripSync's remote delete reports through it.
 */
package com.zallefen.android.tripplaner.sync;

public interface OperationCallback {
	void onSuccess();
	void onFailure();
}
