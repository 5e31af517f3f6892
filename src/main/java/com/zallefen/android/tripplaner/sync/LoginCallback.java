/*
 * Three login outcomes: success, failed request, or rejected credentials.
 */
package com.zallefen.android.tripplaner.sync;

public interface LoginCallback {
	void onSuccess();
	void onError();
	void onInvalidCredentials();
}
