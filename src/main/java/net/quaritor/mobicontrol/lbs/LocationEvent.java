/*
 * Immutable pair of a possibly null Location and whether its provider was enabled. hasLocation
 * tells a real fix apart from an empty event, such as the one OneShotLbsProviderClient sends on
 * timeout.
 */
package net.quaritor.mobicontrol.lbs;

import android.location.Location;

import org.jetbrains.annotations.Nullable;

public class LocationEvent {
    private final Location location;
    private final boolean providerEnabled;

    public LocationEvent(@Nullable final Location location, final boolean providerEnabled) {
        this.location = location;
        this.providerEnabled = providerEnabled;
    }

    @Override
    public String toString() {
        return "{LocationEvent: " + location + ", isProviderEnabled=" + providerEnabled + "}";
    }

    public boolean isProviderEnabled() {
        return providerEnabled;
    }

    /**
     * Static factory with the same effect as the constructor.
     */
    public static LocationEvent of(@Nullable final Location location, final boolean providerEnabled) {
        return new LocationEvent(location, providerEnabled);
    }

    public boolean hasLocation() {
        return location != null;
    }

    @Nullable
    public Location getLocation() {
        return location;
    }
}
