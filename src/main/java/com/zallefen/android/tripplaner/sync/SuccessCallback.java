/*
 * Signals success only; AuthManager uses it after the Facebook profile step.
 */
package com.zallefen.android.tripplaner.sync;

public interface SuccessCallback {
	void onSuccess();
}
