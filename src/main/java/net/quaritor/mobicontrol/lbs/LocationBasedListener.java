/*
 * Adapts Android's LocationListener to a LocationCallback: each fix is wrapped in a LocationEvent
 * together with the current provider-enabled flag and passed to the client. The flag starts from
 * the constructor value and then follows whichever of onProviderEnabled, onProviderDisabled or
 * update ran last. Status changes are only logged.
 */
package net.quaritor.mobicontrol.lbs;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.Preconditions;

public class LocationBasedListener implements LocationListener {

    private boolean enabled;
    private LocationCallback client;
    private final LogDispatcher logger;

    public LocationBasedListener(boolean isEnabled, LocationCallback client, LogDispatcher logger) {
        this.enabled = isEnabled;
        this.client = client;
        this.logger = logger;
    }

    /**
     * Replaces the target client and the enabled flag together, so fixes that arrive after this
     * call go to the new client.
     */
    public void update(LocationCallback client, boolean enabled) {
        this.client = client;
        this.enabled = enabled;
    }

    public void onProviderEnabled(String provider) {
        this.enabled = true;
    }

    public void onProviderDisabled(String provider) {
        this.enabled = false;
    }

    public void onLocationChanged(Location location) {
        // A null client, from the constructor or from update, makes this throw instead of quietly
        // dropping the fix.
        Preconditions.checkState(client != null, "client can't be null.");
        final LocationEvent evt = LocationEvent.of(location, enabled);
        logger.debugf("[LocationBasedListener][onLocationChanged] receive data for [%s]. Data [%s]", location.getProvider(), location.toString());
        client.onLocation(evt);
    }


    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Any status code other than the three provider constants is logged as "Unknown".
        String strStatus = "Unknown";
        switch (status) {
            case LocationProvider.OUT_OF_SERVICE:
                strStatus = "Out Of Service";
                break;

            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                strStatus = "Temporarily Unavailable";
                break;

            case LocationProvider.AVAILABLE:
                strStatus = "Available";
                break;

            default:
                break;
        }

        logger.debugf("[LocationBasedListener][onStatusChanged] Provider: %s status: %s", provider, strStatus);
    }
}
