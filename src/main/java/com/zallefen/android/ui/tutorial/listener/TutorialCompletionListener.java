package com.zallefen.android.ui.tutorial.listener;

/**
 * Callback for the end of the tutorial flow; the flag tells whether the user cancelled it (close or
 * back) instead of finishing it.
 */
public interface TutorialCompletionListener {

    void onCompleted(boolean canceled);

}
