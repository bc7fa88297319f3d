/*
 * Holds a fixed latitude and longitude pair. fromLocation passes loc to Preconditions.checkNotNull
 * before reading it, then copies both coordinates as primitives, so later changes to that Location
 * leave the point unchanged.
 */
package net.quaritor.mobicontrol.geofence;

import android.location.Location;

import net.quaritor.mobicontrol.util.Preconditions;

public class GeoPoint {
    private final double latitude;
    private final double longitude;

    public GeoPoint(double lat, double lon) {
        latitude = lat;
        longitude = lon;
    }

    public static GeoPoint fromLocation(Location loc) {
        Preconditions.checkNotNull(loc, "loc parameter can't be null.");
        return new GeoPoint(loc.getLatitude(), loc.getLongitude());
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
