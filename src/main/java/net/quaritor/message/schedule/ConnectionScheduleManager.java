/*
 * Decides whether the device should connect or disconnect, based on the stored mode and, in
 * schedule mode, the parsed weekly schedule. reloadAndValidateSchedule runs after startup and
 * again on each shouldConnect or shouldDisconnect call in schedule mode. Each run removes any
 * registered schedules, rebuilds both from settings, and registers them with listeners that send
 * CONNECT_SILENT and DISCONNECT. The two Optional fields hold the last built pair so the next
 * reload can unregister it by id. When the schedule cannot be built or has no upcoming events, the
 * mode is reset to MODE_MANUAL and a warning is sent and logged.
 */
package net.quaritor.message.schedule;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.List;

import net.quaritor.deployment.ConnectionConfig;
import net.quaritor.mobicontrol.agent.AgentManager;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.schedule.Clock;
import net.quaritor.mobicontrol.schedule.Schedule;
import net.quaritor.mobicontrol.schedule.ScheduleManager;
import net.quaritor.mobicontrol.service.ServiceCommand;
import net.quaritor.message.SecurityEventType;

import org.jetbrains.annotations.NotNull;

@AutoRegister
public final class ConnectionScheduleManager {

    private final ScheduleManager scheduler;
    private final ConnectionModeSettings connectionModeSettings;
    private final LogDispatcher logger;
    private final MessageBus messageSink;
    private final AgentManager deviceState;
    private final EventJournal eventBus;
    private final Clock clock;
    private final Context context;
    private final ConnectionConfig deviceSettings;


    /**
     * Set by each reload in schedule mode, even when the pair is then rejected, and emptied by
     * clearSchedules.
     */
    private Optional<? extends Schedule> connectSchedule;
    private Optional<? extends Schedule> disconnectSchedule;

    @Inject
    public ConnectionScheduleManager(@NotNull ScheduleManager scheduler,
                                     @NotNull ConnectionModeSettings connectionModeSettings,
                                     @NotNull LogDispatcher logger,
                                     @NotNull MessageBus messageSink,
                                     @NotNull AgentManager deviceState,
                                     @NotNull EventJournal eventBus,
                                     @NotNull Clock clock,
                                     @NotNull Context context,
                                     @NotNull ConnectionConfig deviceSettings) {

        this.scheduler = scheduler;
        this.connectionModeSettings = connectionModeSettings;
        this.logger = logger;
        this.messageSink = messageSink;
        this.deviceState = deviceState;
        this.eventBus = eventBus;
        this.clock = clock;
        this.context = context;
        this.deviceSettings = deviceSettings;
        connectSchedule = Optional.absent();
        disconnectSchedule = Optional.absent();
    }

    /**
     * Returns false while the agent is not ready. In schedule mode it connects only inside a
     * window; otherwise the result is whether the mode is manual. That mode is read after the
     * reload, so a reload that fails and resets the mode to MODE_MANUAL makes this return true.
     */
    public boolean shouldConnect() {
        boolean connect;
        if (!isDeviceReady()) {
            connect = false;
        } else if (connectionModeSettings.isScheduleMode() &&
                reloadAndValidateSchedule() &&
                isInsideSchedule()) {
            connect = true;
        } else {
            connect = manualMode();
        }
        return connect;
    }

    /**
     * A disabled reconnect setting always blocks disconnecting. In schedule mode it disconnects
     * outside a window; otherwise it disconnects only in persistent mode. A schedule-mode device
     * inside its window therefore gets false, because the mode is still MODE_SCHEDULE.
     */
    public boolean shouldDisconnect() {
        boolean disconnect;
        if (deviceSettings.isReconnectDisabled()) {
            disconnect = false;
        } else if (connectionModeSettings.isScheduleMode() &&
                reloadAndValidateSchedule() &&
                !isInsideSchedule()) {
            disconnect = true;
        } else {
            disconnect = isPersistentMode();
        }
        return disconnect;
    }

    @Subscribe(@ActionFilter("net.quaritor.mobicontrol.lifecycle.post_startup"))
    public synchronized boolean reloadAndValidateSchedule() {
        try {
            clearSchedules();
            if (!connectionModeSettings.isScheduleMode()) {
                return false;
            }

            List<ConnectionScheduleItem> items = connectionModeSettings.getScheduleItems();
            // Both factory methods construct a new object, so the get calls below always find a
            // value; the Optional wrapping serves clearSchedules.
            connectSchedule = Optional.fromNullable(ScheduleFactory.createConnectSchedule(items, logger));
            disconnectSchedule = Optional.fromNullable(ScheduleFactory.createDisconnectSchedule(items, logger));
            // Rejects a schedule with no upcoming start or end in this or next week, which
            // includes an empty item list or items whose period is NONE.
            if (bothActive(connectSchedule.get(), disconnectSchedule.get())) {
                scheduler.add(connectSchedule.get(),
                        new ScheduleListener(messageSink,
                                ServiceCommand.CONNECT_SILENT));

                scheduler.add(disconnectSchedule.get(),
                        new ScheduleListener(messageSink,
                                ServiceCommand.DISCONNECT));
                return true;
            } else {
                logger.errorf("[ConnectionScheduleManager][reloadAndValidateSchedule] Error in reloading the schedule, switch to manual mode");
                switchToPersistentMode();
            }
        } catch (ScheduleException e) {
            logger.errorf("[ConnectionScheduleManager][reloadAndValidateSchedule] Error in reloading the schedule, switch to manual mode, exception %s:", e.toString());
            switchToPersistentMode();
        }
        return false;
    }


    /**
     * Compares the next start and next end after now: if the next end comes first, an interval is
     * in progress. Example with 09:00–17:00 daily: at 12:00 the next end is 17:00 today and the
     * next start is 09:00 tomorrow, so it returns true. At 18:00 both are tomorrow with the start
     * first, so it returns false. When neither schedule has a later time, both return now and the
     * result is false.
     */
    private synchronized boolean isInsideSchedule() {
        // Both schedules must be present to compare; otherwise the mode is reset as on a failed
        // reload.
        if (!connectSchedule.isPresent() || !disconnectSchedule.isPresent()) {
            switchToPersistentMode();
            return false;
        }
        final long currentTime = clock.currentTimeMillis();

        long start = connectSchedule.get().getNextTime(currentTime);
        logger.debugf("[ConnectionScheduleManager][isInsideSchedule] - currentTime: %s, start: %s", currentTime, start);

        long stop = disconnectSchedule.get().getNextTime(currentTime);
        logger.debugf("[ConnectionScheduleManager][isInsideSchedule] - currentTime: %s, stop: %s", currentTime, stop);

        final boolean isInsideSchedule = stop < start;
        logger.debugf("[ConnectionScheduleManager][isInsideSchedule] - Is inside Schedule: %s", isInsideSchedule);
        return isInsideSchedule;
    }

    private boolean isDeviceReady() {
        return deviceState.isAgentReady();
    }

    private boolean manualMode() {
        return connectionModeSettings.isManualMode();
    }

    private boolean isPersistentMode() {
        return connectionModeSettings.isPersistentMode();
    }

    /**
     * Unregisters each held schedule from the scheduler by its id, then drops the reference.
     */
    private void clearSchedules() {
        if (connectSchedule.isPresent()) {
            scheduler.remove(connectSchedule.get().getId());
            connectSchedule = Optional.absent();
        }

        if (disconnectSchedule.isPresent()) {
            scheduler.remove(disconnectSchedule.get().getId());
            disconnectSchedule = Optional.absent();
        }
    }

    /**
     * Stores MODE_MANUAL through resetConnectionMode, then sends a WARN device-error message with
     * a localized text and writes an error entry to the event journal.
     */
    private void switchToPersistentMode() {
        connectionModeSettings.resetConnectionMode();
        messageSink.sendMessage(DsMessage.createWithSeverity(context.getString(StringResourceIds.switch_from_schedule_mode_to_persistent_mode),
                SecurityEventType.DEVICE_ERROR, MessageSeverity.WARN));
        eventBus.logError("Device connection mode because of error has been changed from Schedule to persistent mode!");
    }

    /**
     * @return true when both the connect and the disconnect schedule have an upcoming event.
     */
    private boolean bothActive(Schedule connectionSchedule, Schedule disconnectionSchedule) {
        long now = clock.currentTimeMillis();
        return connectionSchedule.isActive(now) && disconnectionSchedule.isActive(now);
    }

}
