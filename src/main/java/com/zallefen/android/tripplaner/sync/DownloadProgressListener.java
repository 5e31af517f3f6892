package com.zallefen.android.tripplaner.sync;

/**
 * Called with a new trip's name and its start and end as epoch milliseconds.
 */
public interface DownloadProgressListener {
	void onTripEntered(String name, long from, long to);
}
