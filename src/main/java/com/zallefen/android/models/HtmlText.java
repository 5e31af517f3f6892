/*
 * Holds one HTML string. There is no setter or constructor argument, so the field is filled only
 * by reflection, such as by a JSON mapper.
 */
package com.zallefen.android.models;

public class HtmlText {
    private String htmlText;

    public HtmlText() {}

    public String getHtmlText() {
        return htmlText;
    }
}
