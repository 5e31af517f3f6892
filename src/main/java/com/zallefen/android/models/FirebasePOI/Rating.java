/*
 * Holds five text-valued ratings for one point of interest as a plain bean: each value is set and
 * read back through its own accessor pair, and toString prints the whole object as indented JSON
 * with unset fields shown as null.
 */
package com.zallefen.android.models.FirebasePOI;

import com.google.gson.GsonBuilder;

public class Rating {
    /**
     * Ratings are kept as raw strings: nothing here parses them or checks their range, so any text
     * a caller sets is returned unchanged.
     */
    private String difficulty;
    private String experience;
    private String landscape;
    private String stamina;
    private String technique;

    public String getDifficulty() {
        return difficulty;
    }

    public String getExperience() {
        return experience;
    }

    public String getLandscape() {
        return landscape;
    }

    public String getStamina() {
        return stamina;
    }

    public String getTechnique() {
        return technique;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public void setLandscape(String landscape) {
        this.landscape = landscape;
    }

    public void setStamina(String stamina) {
        this.stamina = stamina;
    }

    public void setTechnique(String technique) {
        this.technique = technique;
    }

    @Override
    public String toString() {
        // Serializes this object through the GsonBuilder chain, so the text shows the field values
        // rather than an object identity.
        return new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(this);
    }
}
