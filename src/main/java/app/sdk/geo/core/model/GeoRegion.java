/*
 * Holds the border as [longitude, latitude] pairs, filled in list order by Builder.fromJson;
 * contains tests a point against the closed ring they form.
 */
package app.sdk.geo.core.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.geo.core.geometry.GeoPoint;

/**
 * A named region bounded by one polygon, read from an object of countriesgeocode.json:
 * {"name": "JPY", "polygon": [[longitude, latitude], ...]}.
 */
public class GeoRegion {
    public String name;
    private double[][] polygon;

    /**
     * Even-odd rule: a ray from the point eastwards crosses the border an odd number of times when
     * the point lies inside.
     */
    public boolean contains(GeoPoint point) {
        boolean inside = false;
        // j trails i and starts at the last vertex, so the closing edge is tested too.
        for (int i = 0, j = polygon.length - 1; i < polygon.length; j = i++) {
            double[] a = polygon[i];
            double[] b = polygon[j];
            // Only edges straddling the point's latitude count, which also skips horizontal edges
            // and keeps the division off zero; for the square (0,0),(10,0),(10,10),(0,10) and
            // point (5,5) only the x=10 edge lies east, one crossing, so inside.
            if ((a[1] > point.latitude) != (b[1] > point.latitude)
                    && point.longitude < a[0] + (point.latitude - a[1]) * (b[0] - a[0]) / (b[1] - a[1])) {
                inside = !inside;
            }
        }
        return inside;
    }

    public static class Builder {
        public GeoRegion fromJson(JSONObject obj) throws JSONException {
            GeoRegion region = new GeoRegion();
            region.name = obj.getString("name");
            JSONArray points = obj.getJSONArray("polygon");
            region.polygon = new double[points.length()][];
            for (int i = 0; i < points.length(); i++) {
                JSONArray point = points.getJSONArray(i);
                // Each point needs at least two numbers; any extra are ignored.
                region.polygon[i] = new double[]{point.getDouble(0), point.getDouble(1)};
            }
            return region;
        }
    }
}
