/*
 * Callbacks for the two exit-dialog buttons; each one passes the "never show again" checkbox
 * state.
 */
package com.zallefen.android.ui.tutorial.dialog;

public interface ExitDialogListener {

    void onCancelled(boolean neverShowAgain);

    void onRegistered(boolean neverShowAgain);

}
