/*
 * Pairs an Item with a LongItem for one POI, with no checks; either may be null, and toString
 * prints both as indented JSON, nulls included.
 */
package com.zallefen.android.models.FirebasePOI;

import com.google.gson.GsonBuilder;

public class SMGPoiDetail {
    private Item item1;
    private LongItem item2;

    public Item getItem1() {
        return item1;
    }

    public LongItem getItem2() {
        return item2;
    }

    public void setItem1(Item item1) {
        this.item1 = item1;
    }

    public void setItem2(LongItem item2) {
        this.item2 = item2;
    }

    @Override
    public String toString() {
        return new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(this);
    }
}
