/*
 * Turns the stored geofence policy into running monitors: a continuous filter fed by a location
 * provider on its own handler thread, plus one scheduler task per periodic schedule. doApply
 * starts both when the store has current alerts and otherwise stops them; doWipe stops them and
 * then clears the store; doRollback only stops. Starting can be repeated: the continuous filter is
 * stopped and its shared rule list refilled, and the periodic schedules registered before are
 * removed before the store's current ones are added. Stopping also clears the stored last known
 * location.
 */
package net.quaritor.mobicontrol.geofence;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.lbs.LocationService;
import net.quaritor.mobicontrol.lbs.LocationSettings;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.reinforcement.AnnotatedFeatureProcessor;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.schedule.ScheduleManager;

import org.jetbrains.annotations.NotNull;

/**
 * Applies the geofence policy using two approaches:
 * A. Continuous geofencing, driven by a location filter on a dedicated handler thread.
 * B. Schedule based geofencing, driven by the periodic schedules of the policy.
 */
public class GeofenceProcessor extends AnnotatedFeatureProcessor {
	/**
	 * Shared by reference with ContinuousFilter, so it is cleared and refilled in place and never
	 * reassigned; the filter is stopped while it changes.
	 */
	private final List<GeofenceFence> entries = new ArrayList<GeofenceFence>();
    private final GeofencePolicyStorage store;
    private final LocationService locationClient;
    /**
     * The periodic schedules last added to scheduler; the list is kept after stopGeofencing, so
     * the next start removes the same ids again.
     */
    private List<GeofencePeriodicSchedule> schedules = new ArrayList<GeofencePeriodicSchedule>();
    private final LogDispatcher logger;
    private final FenceHandler listener;
    private final ScheduleManager scheduler;
    private final GeofenceLocationFilter monitor;

	@Inject
	public GeofenceProcessor(
        @NotNull final GeofencePolicyStorage geoStorage,
        @NotNull AdminContext context,
        @NotNull ScheduleManager scheduler,
        @NotNull Provider<LocationService> locationClientProvider,
        @NotNull Context androidContext,
        @NotNull LocationSettings settings,
        @NotNull TaskExecutor taskExecutor,
        @NotNull LogDispatcher logger,
        @NotNull FenceHandler listener,
        HardwareInfo hardwareInfo) {
		super(context, taskExecutor);
        this.listener = listener;
        this.logger = logger;
        this.store = geoStorage;
        this.scheduler = scheduler;
		// Resolved once here; every GeofenceSchedule built later gets this same LocationService
		// instance.
		this.locationClient = locationClientProvider.get();
        // Each processor instance starts its own handler thread, which is handed to the continuous
        // location provider.
        Handler handler = createHandler();
        GeoLbsProvider locationManager = new GeoLbsProvider(androidContext, handler, logger, settings, geoStorage.getSettings(), hardwareInfo);
        monitor = new ContinuousFilter(this, locationManager, logger, geoStorage.getSettings(), listener, entries);
	}

	protected GeofencePolicyStorage getStore() {
		return store;
	}

	/**
	 * Start listening to new data based on the received geofence policy
	 *
	 */
	@Override
	protected void doApply() throws FeatureException {
        logger.debug("[GeofenceProcessor][doApply] - begin");
		// Every later apply comes through here again; startGeofencing stops the previous filter
		// and removes the previous schedules first, so reapplying does not duplicate them.
		if (store.hasCurrentAlerts()) {
            logger.debug("[GeofenceProcessor][doApply] - configured - starting...");
			startGeofencing();
		} else {
            stopGeofencing();
		}
        logger.debug("[GeofenceProcessor][doApply] - end");
	}

	/**
	 * Unregister the listener from monitor manager and clear the stored policy
	 */
	@Override
	protected void doWipe() throws FeatureException {
        logger.debug("[GeofenceProcessor][doWipe] - begin");

        stopGeofencing();
		// Unlike doRollback, a wipe also erases the stored policy after the shutdown.
		store.clearAll();

        logger.debug("[GeofenceProcessor][doWipe] - end");
	}

	@Override
	protected void doRollback() throws FeatureException {
        // Leaves the stored policy in place; only the running filter and schedules stop.
        stopGeofencing();
	}

    private void startGeofencing() {

        // start continuous
        reloadGeofences();

        // start schedule based geofencing
        startPeriodicSchedules();

        logger.debugf("[%s] listener registered", getClass().getName());
    }

    private void reloadGeofences() {
        // Stopped before entries is touched, because the running filter holds the same list.
        monitor.stop();

        entries.clear();
        // Schedule index 0 holds the continuous rules. Periodic schedules read their own index
        // through getScheduleId.
        List<GeofenceRegion> regions = store.getRulesForSchedule(0);
        entries.addAll(store.buildGeofenceRules(regions));
        // With no continuous regions, entries ends up empty and the filter stays stopped; if index
        // 0 has regions, entries is rebuilt from them and the filter restarts.
        if (!regions.isEmpty()) {
            monitor.start();
        }
    }

    // start all periodic schedules with their ruleset
    private void startPeriodicSchedules() {
        // if exist remove and then create.
        for(GeofencePeriodicSchedule oldschd : schedules) {
           try{
                scheduler.remove(oldschd.getId());
                logger.debug("[GeofenceProcessor][startPeriodicSchedules] schedule " +
                    oldschd.getId() + " already exists in AlarmManager, it was removed.");
           }
           catch (IllegalStateException e) {
                logger.debug("[GeofenceProcessor][startPeriodicSchedules] schedule " +
                    oldschd.getId() + " did not already exist in AlarmManager");
           }
        }

        // get scheds from current storage
        schedules = store.getPeriodicSchedules();

        logger.debug("[GeofenceProcessor][startPeriodicSchedules] number of periodic schedules found: " +
            schedules.size());
        for(GeofencePeriodicSchedule schd : schedules){
            // get new fences and copy into GeofenceSchedule

            List<GeofenceRegion> regions = store.getRulesForSchedule(schd.getScheduleId());
            List<GeofenceFence> fences = store.buildGeofenceRules(regions);

            scheduler.add(schd,
                new GeofenceSchedule(schd, locationClient, logger, listener, fences, store));
            logger.debug("[GeofenceProcessor][startPeriodicSchedules] schedule added:" + schd.getId());
        }
    }

    /**
     * Un-register the policy listener and location listener
     */
    private void stopGeofencing() {
        logger.debug("[Geofence] listener Unregistered");

        monitor.stop();

        // Removing the tasks does not empty schedules; the filter stop and the last-location reset
        // run even when there are no schedules.
        if (schedules!=null && schedules.size()>0 ) {
            for (GeofencePeriodicSchedule schedule : schedules) {
                scheduler.remove(schedule.getId());
            }
        }

        // Clear last known location on geofence stop
        store.getSettings().clearLastLocation();
    }

    private Handler createHandler() {
        HandlerThread handlerThread = new HandlerThread("Continuous-Geofence-Thread");
        // setDaemon has to come before start, since Thread throws IllegalThreadStateException for
        // a thread that is already running.
        handlerThread.setDaemon(true);
        handlerThread.start();
        // Called after start, getLooper waits until the thread's looper is ready; before start it
        // would return null.
        return new Handler(handlerThread.getLooper());
    }
}
