package net.quaritor.mobicontrol.geofence;

import android.location.Location;

import net.quaritor.mobicontrol.lbs.LocationCallback;
import net.quaritor.mobicontrol.lbs.LocationEvent;
import net.quaritor.mobicontrol.lbs.LocationService;
import net.quaritor.mobicontrol.logging.LogDispatcher;

// this class represents a location listener that keeps the best location received while it is started.
// In this class, using the values from GeofencingSettings:
// * a location is considered better if it is more than "Significant Time Delta" newer.
// * a location is thrown away if it is more than "Significant Time Delta" older.
// * otherwise a location is better if its accuracy does not degrade by more than the "Minimum Accuracy Change",
//   or if it is newer and either more accurate, or from the same provider and not degraded beyond the "Accuracy Threshold".
//
public abstract class GeofenceLocationFilter implements LocationCallback {

    private final LogDispatcher logger;
    private final LocationService locationManager;
    private Location mostAccurateLocation;

    private boolean started;
    private final GeofencingSettings settings;

    protected GeofenceLocationFilter(LocationService locationManager, LogDispatcher logger, GeofencingSettings settings) {
        this.logger = logger;
        this.locationManager = locationManager;
        this.settings = settings;
    }


    @Override
    public void onLocation(LocationEvent event) {
        Location location = event.getLocation();
        logger.debug("[GeofenceLocationFilter][onLocationChanged] filter:" + getFilterName() + " location: " + location);

        // ignore updates while stopped or without a location.
        if (!started || location == null) {
            return;
        }

        // keep the new location only if it is better than the current one.
        if (isBetterLocation(location)) {
            logger.debug("[GeofenceLocationFilter][onLocationChanged] location is better for filter:" + getFilterName());
            mostAccurateLocation = location;
            onBestLocationChanged();
        }
    }

    /**
     * With no kept location, any new location is accepted.
     */
    protected boolean isBetterLocation(Location location) {
        boolean isBetter = true;
        if (mostAccurateLocation != null) {
            long timeDelta = timeDeltaMillis(location);

            // A fix more than the significant delta newer wins regardless of accuracy; a fix
            // exactly at the delta is neither too new nor too old.
            if (isTooNew(timeDelta)) {
                isBetter = true;
            } else if (isTooOld(timeDelta)) {
                isBetter = false;
            } else {
                boolean isNewer = isPositive(timeDelta);
                // Reject only if accuracy worsens beyond the minimum change and the fix is older,
                // less accurate, much less accurate or from another provider. With min 10 and
                // threshold 200, a newer fix from the same provider going from 50 to 100 is kept.
                if (!isWithinMinimumAccuracyChange(location)
                        && (!isNewer || isLessAccurate(location))
                        && (!isNewer || isMuchLessAccurate(location) || !hasSameProvider(location))) {
                    isBetter = false;
                }
            }
        }

        return isBetter;
    }

    private long timeDeltaMillis(Location location) {
        return location.getTime() - mostAccurateLocation.getTime();
    }


    private boolean isPositive(long time) {
        return time > 0;
    }

    private boolean isMuchLessAccurate(Location location) {
        return accuracyDelta(location) > settings.getAccuracyThreshold();
    }

    private boolean isLessAccurate(Location location) {
        return accuracyDelta(location) > 0;
    }

    /**
     * A larger accuracy value means a worse fix, so a positive delta means less accurate. The cast
     * truncates, so 10.9 - 10.0 gives 0.
     */
    private int accuracyDelta(Location location) {
        return (int) (location.getAccuracy() - mostAccurateLocation.getAccuracy());
    }

    private boolean isWithinMinimumAccuracyChange(Location location) {
        return accuracyDelta(location) <= settings.getMinAccuracyImprovement();
    }

    private boolean hasSameProvider(Location location) {
        return equalsNullSafe(location.getProvider(), mostAccurateLocation.getProvider());
    }

    private boolean isTooOld(long timeDelta) {
        return timeDelta < -settings.getSignificantTimeDeltaMillis();
    }

    private boolean isTooNew(long timeDelta) {
        return timeDelta > settings.getSignificantTimeDeltaMillis();
    }

    private static boolean equalsNullSafe(String value1, String value2) {
        return value1 == null ? value2 == null : value1.equals(value2);
    }

    public void start() {
        // The service starts before the flag is set, so a callback delivered during start() is
        // ignored.
        locationManager.start(this);
        started = true;
        logger.debugf("[GeofenceLocationFilter] MinimumAccuracyChange: %d AccuracyThreshold: %d SignificantTimeDelta: %d",
                settings.getMinAccuracyImprovement(), settings.getAccuracyThreshold(), settings.getSignificantTimeDeltaMillis());
    }

    public void stop() {
        // The flag is cleared first so late callbacks are dropped; the kept location survives
        // stop().
        started = false;
        locationManager.stop();
    }

    /**
     * Null until the first accepted location. It is never reset, so later comparisons use the
     * previous best.
     */
    public Location getBestLocation() {
        return mostAccurateLocation;
    }

    protected abstract void onBestLocationChanged();

    protected abstract String getFilterName();
}
