/*
 * Holds nine optional text values for one entry, each behind a plain getter and setter pair, and
 * prints them as indented JSON in toString. No method checks or converts a value, so each getter
 * returns exactly the reference last passed to its setter, or null if none was set.
 */
package com.zallefen.android.models.FirebasePOI;

import com.google.gson.GsonBuilder;

public class Additional {
    /**
     * Every field here is a String, even where the name suggests a number, so callers that need
     * arithmetic must parse the text themselves and handle null or non-numeric values.
     */
    private String altitudedifference;


    /**
     * Dates are raw text with no format enforced here, so comparing begindate with enddate needs
     * parsing by the caller, and nothing checks that one comes before the other.
     */
    private String begindate;


    private String difficulty;

    private String distanceduration;

    private String distancelength;

    private String enddate;

    private String topevent;

    private String trustyouratings;

    private String trustyouscore;

    public String getAltitudedifference ()
    {
        return altitudedifference;
    }

    public void setAltitudedifference (String altitudedifference)
    {
        this.altitudedifference = altitudedifference;
    }

    public String getBegindate ()
    {
        return begindate;
    }

    public void setBegindate (String begindate)
    {
        this.begindate = begindate;
    }

    public String getDifficulty ()
    {
        return difficulty;
    }

    public void setDifficulty (String difficulty)
    {
        this.difficulty = difficulty;
    }

    public String getDistanceduration ()
    {
        return distanceduration;
    }

    public void setDistanceduration (String distanceduration)
    {
        this.distanceduration = distanceduration;
    }

    public String getDistancelength ()
    {
        return distancelength;
    }

    public void setDistancelength (String distancelength)
    {
        this.distancelength = distancelength;
    }

    public String getEnddate ()
    {
        return enddate;
    }

    public void setEnddate (String enddate)
    {
        this.enddate = enddate;
    }

    public String getTopevent ()
    {
        return topevent;
    }

    public void setTopevent (String topevent)
    {
        this.topevent = topevent;
    }

    public String getTrustyouratings ()
    {
        return trustyouratings;
    }

    public void setTrustyouratings (String trustyouratings)
    {
        this.trustyouratings = trustyouratings;
    }

    public String getTrustyouscore ()
    {
        return trustyouscore;
    }

    public void setTrustyouscore (String trustyouscore)
    {
        this.trustyouscore = trustyouscore;
    }

    /**
     * Builds a new GsonBuilder on every call; the result depends only on the field values, so it is meant
     * for logging rather than for hot paths.
     */
    @Override
    public String toString()
    {
        // Because serializeNulls is set, unset fields still appear with a null value, so the
        // output lists all nine keys every time.
        return new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(this);
    }
}
