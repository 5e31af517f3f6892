/*
 * Receives the new trip name once RenameDialogFragment's not-empty check passes.
 */
package com.zallefen.android.ui.tabs.trip.dialog;

public interface RenameListener {

  void onRenamed(String name);
}
