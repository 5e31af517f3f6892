/*
 * Turns a Language into a java.util.Locale, building a fixed language-and-country pair for each
 * explicit language.
 */
package com.zallefen.android.prefs;

import com.zallefen.android.App;

import java.util.Locale;

public class LocaleMapper {

    /**
     * Convert ln enum to java locale.
     */
    public static Locale toLocale(final Language language) {
        switch (language) {
            case GERMAN:
                return new Locale("de", "de");
            case ENGLISH:
                return new Locale("en", "en");
            case ITALIAN:
                return new Locale("it", "it");
            // SYSTEM, and any constant without its own case, uses the app's default locale.
            default:
                return App.getDefaultLocale();
        }
    }

}
