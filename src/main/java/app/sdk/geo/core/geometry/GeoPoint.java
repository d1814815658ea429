/*
 * Immutable coordinate pair; GeoRegion.contains compares longitude as x and latitude as y against
 * its polygon.
 */
package app.sdk.geo.core.geometry;

/**
 * A point on the map in degrees, longitude first.
 */
public class GeoPoint {
    public final double longitude;
    public final double latitude;

    public GeoPoint(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
