/*
 * Maps a GPX document to objects with the Simple XML library: gpx holds one trk, which holds
 * inline trkseg elements, and each of these holds inline trkpt points read from their lat and lon
 * attributes. getPoints flattens all segments in order into one list, and getPointsLimited thins
 * that list by taking evenly spaced points. The non-strict roots let elements that have no mapping
 * be skipped during reading.
 */
package com.zallefen.android.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "gpx", strict = false)
public class GpxTrack implements Serializable{
    @Element
    private Track trk;

    public GpxTrack(){}

    /**
     * Builds a new list on each call by appending each segment's points in document order; the
     * segment boundaries are lost.
     */
    public ArrayList<GpxPoint> getPoints() {
        ArrayList<GpxPoint> allPoints = new ArrayList<>();
        for(TrackSegment segment : trk.getSegments()){
            for(GpxPoint point : segment.getPoints()){
                allPoints.add(point);
            }
        }
        return allPoints;
    }

    public ArrayList<GpxPoint> getPointsLimited(int maxPoints) {
        ArrayList<GpxPoint> allPoints = getPoints();
        ArrayList<GpxPoint> points = new ArrayList<>();
        // keep every n-th point so that about maxPoints remain
        int reduceStep = (int) Math.max(1, Math.ceil( (float)allPoints.size() / (float)maxPoints));
        // With 1000 points and maxPoints 300, the step is ceil(3.33) = 4, which gives indexes 0, 4
        // … 996, that is 250 points. With 300 points or fewer, the step is 1 and the whole list is
        // kept. A maxPoints of 0 gives an infinite quotient that is cast to the largest int, so
        // only the first point remains.
        for(int i=0; i < allPoints.size(); i = i + reduceStep){
            points.add(allPoints.get(i));
        }
        return points;
    }

    @Root(name = "trk", strict = false)
    public static class Track implements Serializable{
        @ElementList(inline = true)
        private List<TrackSegment> trkseg;

        public Track(){}

        public List<TrackSegment> getSegments() {
            return trkseg;
        }
    }

    @Root(name = "trkseg", strict = false)
    public static class TrackSegment implements Serializable{
        @ElementList(inline = true)
        private List<GpxPoint> points;

        public TrackSegment(){}

        public List<GpxPoint> getPoints() {
            return points;
        }
    }

    @Root(name = "trkpt", strict = false)
    public static class GpxPoint implements Serializable{
        /**
         * Both coordinates are read as float from the point's attributes.
         */
        @Attribute(name = "lat")
        private float lat;
        @Attribute(name = "lon")
        private float lon;

        public GpxPoint(){}

        public float getLatitude() {
            return lat;
        }
        public float getLongitude() {
            return lon;
        }
    }
}
