package com.zallefen.android.tripplaner.sync;

/**
 * Notified with the id of a trip that was added, removed or changed.
 */
public interface TripChangeListener {
	void onAdded(String id);
	void onRemoved(String id);
	void onChanged(String id);
}
