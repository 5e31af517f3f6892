// Stand-in for the Google Places SDK (com.google.android.libraries.places), used by
// ActivitiesFilterDialog. Places is Google's sign-in-keyed search service; this plain stand-in only
// lets the code run: initialize/isInitialized keep a flag, and AutocompleteSupportFragment is a plain
// Fragment that keeps its listener and settings and hands a Place to the listener when a run or a
// test reports a selection. The served Places 6.x cannot be used here:
//   aapt: "target/aar-res/com.google.android.libraries.places.places/res/values/values.xml:749:
//         error: Found tag font where item is expected"
//   Maven: "Could not resolve version conflict among [com.google.android.libraries.places:places:aar:6.0.2
//          -> androidx.compose.foundation:foundation:aar:1.10.0
//          -> androidx.compose.animation:animation:jar:1.10.0 -> ...]"
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
    private static boolean initialized;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
