/*
 * Holds three separate String values named de, en and it, with getters and setters and no fallback
 * between them, so a getter returns null when only one of the others was set.
 */
package com.zallefen.android.models.FirebasePOI;

import com.google.gson.GsonBuilder;

public class GPXTrackDesc {
    private String de;

    private String en;

    private String it;


    public String getDe() {
        return de;
    }


    public void setDe(String de) {
        this.de = de;
    }


    public String getEn() {
        return en;
    }


    public void setEn(String en) {
        this.en = en;
    }


    public String getIt() {
        return it;
    }


    public void setIt(String it) {
        this.it = it;
    }

    /**
     * Rendered through GsonBuilder on each call.
     */
    @Override
    public String toString() {
        return new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(this);
    }
}
