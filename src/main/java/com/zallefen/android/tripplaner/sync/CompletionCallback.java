/*
 * Single signal that a sync run has ended, whatever the outcome.
 */
package com.zallefen.android.tripplaner.sync;

public interface CompletionCallback {
	void onComplete();
}
