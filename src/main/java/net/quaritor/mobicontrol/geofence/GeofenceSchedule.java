package net.quaritor.mobicontrol.geofence;

import java.util.List;

import net.quaritor.mobicontrol.lbs.LocationService;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.schedule.ScheduleListener;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * This class encapsulates a single schedule we are interested in while we are enforcing the geofence rules from the server.
 * <p/>
 * Note that while a schedule can have multiple rules, all rules within a schedule are only
 * checked while the schedule itself is active: location changes are only listened for while the schedule is acquiring.
 */
public class GeofenceSchedule implements ScheduleListener {

    private final LogDispatcher logger;
    private final GeofenceLocationFilter locationFilter;
    private final FenceHandler alertSender;
    private final List<GeofenceFence> rules;
    final GeofencePeriodicSchedule schedule;

    private final GeofencePolicyStorage policyStorage;

    public GeofenceSchedule(final GeofencePeriodicSchedule schedule,
                            final LocationService locationService, LogDispatcher logger,
                            final FenceHandler alertSender, final List<GeofenceFence> rules,
                            final GeofencePolicyStorage policyStorage) {
        // A null or empty rule list throws here, so onSchedule always has a fence to check.
        Preconditions.checkArgument(rules != null && !rules.isEmpty(), "there must be at least one geofence rule");

        this.policyStorage = policyStorage;
        this.schedule = schedule;
        this.logger = logger;
        this.alertSender = alertSender;

        this.rules = rules;
        // One filter is reused for every wake and sleep cycle, and its best location carries over
        // between cycles.
        locationFilter = new GeofenceLocationFilter(locationService, logger, policyStorage.getSettings()) {
            @Override
            protected String getFilterName() {
                return schedule.getId();
            }

            @Override
            protected void onBestLocationChanged() {
                // do nothing. We will ask for the best location when the schedule goes to sleep, and we
                // stop the location updates at that point.
            }
        };

    }

    protected GeofencePolicyStorage getPolicyStorage() {
        return policyStorage;
    }

    @Override
    public void onSchedule() {
        //this is wake or sleep event!
        if (schedule.isAcquiring()) {
            // Wake: collect locations until the schedule sleeps.
            locationFilter.start();
        } else {
            // Sleep: updates stop before the best location is read, so it cannot change while the
            // fences are checked.
            locationFilter.stop();

            // Without any accepted fix, no location is saved and no fence is checked.
            if (locationFilter.getBestLocation() == null) {
                logger.debugf("[%s][onSchedule] best location was null. skipping this scheduled event for schedule: %s", getClass().getName(), schedule.getId());
                return;
            }

            // The last location is saved before any fence is evaluated.
            getPolicyStorage().getSettings().saveLastLocation(GeoPoint.fromLocation(locationFilter.getBestLocation()), getPolicyStorage());

            // loop through the rules and generate rule-violation/re-entry alerts, if any.
            for (GeofenceFence fence : rules) {
                // Every fence is checked against the same best location.
                alertSender.handleLocationChange(locationFilter.getBestLocation(), fence);
            }
        }
    }

    @Override
    public void onRemove() {
        // unregister the schedule from the Android location manager now that our schedule is being removed.
        logger.debugf("[%s][onRemove] removing schedule: ", getClass().getName(), schedule.getId());
        // Stops location updates whether or not the filter was started.
        locationFilter.stop();
        logger.debugf("[%s][onRemove] unregistered schedule from LocationManager: %s", getClass().getName(), schedule.getId());
    }

}
