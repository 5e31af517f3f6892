/*
 * Carries the text content of one entry, with fields named header, intro, base and meta text plus
 * a language value, all as Strings behind getter and setter pairs; toString prints them as
 * indented JSON.
 */
package com.zallefen.android.models.FirebasePOI;

import com.google.gson.GsonBuilder;

public class Detail {
    private String additionalText;

    private String baseText;

    /**
     * The field is named getThereText, so its accessors become getGetThereText and
     * setGetThereText; renaming the field should rename both accessors to keep the pattern.
     */
    private String getThereText;

    private String header;

    private String introText;

    /**
     * Keywords are a single String, not a list, so any splitting into separate words is left to
     * the caller.
     */
    private String keywords;

    /**
     * Language is free text that nothing here checks against a set of codes, so one Detail carries
     * a single language value for all of its texts.
     */
    private String language;

    private String metaDesc;

    private String metaTitle;

    private String subHeader;

    private String title;


    public String getAdditionalText() {
        return additionalText;
    }


    public void setAdditionalText(String additionalText) {
        this.additionalText = additionalText;
    }


    public String getBaseText() {
        return baseText;
    }


    public void setBaseText(String baseText) {
        this.baseText = baseText;
    }


    public String getGetThereText() {
        return getThereText;
    }


    public void setGetThereText(String getThereText) {
        this.getThereText = getThereText;
    }


    public String getHeader() {
        return header;
    }


    public void setHeader(String header) {
        this.header = header;
    }


    public String getIntroText() {
        return introText;
    }


    public void setIntroText(String introText) {
        this.introText = introText;
    }


    public String getKeywords() {
        return keywords;
    }


    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }


    public String getLanguage() {
        return language;
    }


    public void setLanguage(String language) {
        this.language = language;
    }


    public String getMetaDesc() {
        return metaDesc;
    }


    public void setMetaDesc(String metaDesc) {
        this.metaDesc = metaDesc;
    }


    public String getMetaTitle() {
        return metaTitle;
    }


    public void setMetaTitle(String metaTitle) {
        this.metaTitle = metaTitle;
    }


    public String getSubHeader() {
        return subHeader;
    }


    public void setSubHeader(String subHeader) {
        this.subHeader = subHeader;
    }


    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Renders through a fresh GsonBuilder each time; text fields can be long, so the output may be large.
     */
    @Override
    public String toString() {
        // Gson escapes quotes, newlines and, by default, HTML characters such as < and & inside
        // the text fields, so the printed values can differ from the raw strings.
        return new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(this);
    }
}
