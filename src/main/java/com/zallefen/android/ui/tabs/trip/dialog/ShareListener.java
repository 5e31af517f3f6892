/*
 * Receives the address typed into ShareDialogFragment once its email check passes.
 */
package com.zallefen.android.ui.tabs.trip.dialog;

public interface ShareListener {

  void onEmailSubmitted(String email);
}
