/*
 * Turns a location fix into fence events. A fence still in its cooldown is skipped; otherwise the
 * fence decides whether the fix is an entry or an exit. On either one, the handler publishes a
 * state message on the bus, restarts the fence's cooldown and runs the matching actions.
 * handleLocationChange is synchronized, so calls from several threads run one after another
 * against the fences' mutable state.
 */
package net.quaritor.mobicontrol.geofence;

import android.location.Location;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.script.ScriptFileExecutor;
import net.quaritor.mobicontrol.script.ScriptExecutorBinding;
import net.quaritor.mobicontrol.storage2.Environment2;

public class FenceHandler {

	private final ScriptFileExecutor scheduler;
	private final MessageBus eventSender;
	private final Environment2 settings;
	private final GeofenceEventNotifier notifier;
	private final LogDispatcher logger;
	
	@Inject
	public FenceHandler(
			@ScriptExecutorBinding final ScriptFileExecutor scheduler,
			final MessageBus eventSender,
			final Environment2 settings,
			final GeofenceEventNotifier notifier,
			final LogDispatcher logger) {

		this.scheduler = scheduler;
		this.eventSender = eventSender;
		this.settings = settings;
		this.notifier = notifier;
		this.logger = logger;
	}
	
	public synchronized void handleLocationChange(final Location location, final GeofenceFence fence) {
		
		// During cooldown, evaluateTransition is not called, so the fence's inside flag is left as
		// it was.
		if (fence.isInCooldown()) {
			logger.debugf("[FenceHandler][handleLocationChangeForFence] Ignoring fence %s, it has change detected %s seconds ago",
					fence.getId(), fence.getSecondsSinceChange());	
			return;
		}

		logger.debugf("[FenceHandler][handleLocationChangeForFence] No recent changes for fence %s", fence.getId());
		// STATE_NONE (was inside, still inside) and STATE_OUTSIDE (was outside, still outside)
		// produce no event.
		int result = fence.evaluateTransition(location);
		
		if ((result == GeofenceFence.STATE_ENTERED)
				|| (result == GeofenceFence.STATE_EXITED)) {
			logger.debugf("[FenceHandler][handleLocationChangeForFence] Updating fence %s timeout", fence.getId());

			sendStateMessage(fence.getId(), result);
			// This restarts the cooldown. With the default of 30 seconds, an exit at t=0 followed
			// by a fix back inside at t=10 s yields no ENTERED event.
			fence.markStateChanged();
			notifyActions(location, fence, (GeofenceFence.STATE_EXITED == result));
		}
	}
	
	private void sendStateMessage(final int fenceId, final int state) {
		eventSender.sendMessage(GeofenceBroadcasts.createChangeMessage(fenceId, state));
	}

	private void notifyActions(final Location location, final GeofenceFence fence, final boolean exited) {
		for (GeofenceRegion action : fence.getActions()) {
			// Exit actions run only on EXITED and entry actions only on ENTERED. Each one runs its
			// named script (the fence's default action has none), then raises an alert here.
			if (action.isOnExit() == exited) {
				if (!action.getScriptName().isEmpty()) {
					// The script is looked up by name in Environment2 and handed to the script
					// executor.
					scheduler.execute(settings.getScript(action.getScriptName()));
				}
				notifyAction(GeoPoint.fromLocation(location), action);
			}
		}
	}

	private void notifyAction(GeoPoint geoPoint, GeofenceRegion action) {
		GeofenceAlert event = GeofenceAlert.create(geoPoint, action);
		notifier.onGeofenceEvent(event);		
	}
}
