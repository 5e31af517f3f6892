/*
 * Names two tutorial categories; toString yields each constant's name, so valueOf parses that
 * output back.
 */
package com.zallefen.android.ui.tutorial;

public enum TutorialCategory {

    REGISTRATION("REGISTRATION"),
    BEACONWIZARD("BEACONWIZARD");

    private final String label;

    TutorialCategory(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

}
