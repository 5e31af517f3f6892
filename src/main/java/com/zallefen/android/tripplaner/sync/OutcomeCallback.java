/*
 * Reports one of three outcomes: success, error, or cancellation.
 */
package com.zallefen.android.tripplaner.sync;

public interface OutcomeCallback {
    void onSuccess();
    void onError();
    void onCancelled();
}
