package com.zallefen.android.tripplaner.sync;

/**
 * Notified with the id of an item whose add or removal was done, failed, or refused offline.
 */
public interface TripChangeListener {
	void onOffline(String id);
	void onDone(String id);
	void onFailed(String id);
}
