package com.zallefen.android.ui.tutorial.listener;

/**
 * Callback for the end of the tutorial flow; the flag carries the user's choice to suppress future
 * showings.
 */
public interface TutorialCompletionListener {

    void onCompleted(boolean neverShowAgain);

}
