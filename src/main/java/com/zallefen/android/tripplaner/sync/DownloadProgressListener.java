package com.zallefen.android.tripplaner.sync;

/**
 * Reports bytes read so far against the total length for one item.
 */
public interface DownloadProgressListener {
	void onProgress(String itemId, long totalBytesRead, long length);
}
