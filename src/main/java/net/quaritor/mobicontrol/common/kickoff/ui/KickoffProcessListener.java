/*
 * Receives the processor's reports and turns each one into a change to the controller's item list
 * plus a call to the attached UI callbacks. Each per-task report finds its item by command name
 * through findItem and does nothing when no item has that name. State changes go through the
 * controller's setters, which refresh the adapter. Completions and failures are also written to
 * the event journal, using the title that commandTitles holds for the reported KickoffType. The
 * TaskExecutor it hands out starts activities and asks for credentials through the controller's
 * callback, which must be attached when those methods run.
 */
package net.quaritor.mobicontrol.common.kickoff.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.common.configuration2.KickoffType;
import net.quaritor.mobicontrol.common.configuration.FailureType;
import net.quaritor.mobicontrol.common.configuration.Reporter;
import net.quaritor.mobicontrol.common.configuration.TaskExecutor;
import net.quaritor.mobicontrol.common.configuration.TimeRange;

public class KickoffProcessListener implements Reporter {

    final KickoffActivityController controller;
    private final TaskExecutor navigator;

    public KickoffProcessListener(final KickoffActivityController controller) {
        this.controller = controller;
        // Every method of this executor calls callback.get(), which throws IllegalStateException
        // when no callback is attached.
        this.navigator = new TaskExecutor() {
            @Override
            public Intent createIntent(final Class<? extends Activity> targetActivityClass) {
                // Intents are built against the callback's context and started from it.
                return new Intent(getContext(), targetActivityClass);
            }

            @Override
            public void startActivity(final Intent intent) {
                getContext().startActivity(intent);
            }

            @Override
            public void requestLoginAndPassword() {
                controller.callback.get().requestLoginAndPassword();
            }

            private Context getContext() {
                return controller.callback.get().getContext();
            }
        };
    }

    @Override
    public TaskExecutor getStatus() {
        return navigator;
    }

    @Override
    public void logError(final String command, final KickoffType kickoffType) {
        // Moves the item back to IDLE. Unlike the other per-task outcomes, it notifies no
        // callback.
        final Optional<ConfigurationItem> match = controller.findItem(command);
        if (match.isPresent()) {
            controller.setItemState(match.get(), TaskState.IDLE);
        }
    }

    @Override
    public void logEvent(final String command, final KickoffType kickoffType) {
        controller.logger.debugf("[KickoffActivityController][onTaskStart] Setting start for %s", kickoffType);
        final Optional<ConfigurationItem> optional = controller.findItem(command);
        if (optional.isPresent()) {
            final ConfigurationItem item = optional.get();
            controller.setItemState(item, TaskState.APPLYING);
            if (controller.getCallback().isPresent()) {
                controller.getCallback().get().onStartConfiguration(item);
            }
        }
    }

    @Override
    public void logWarning(final String command, final KickoffType kickoffType) {
        controller.logger.debugf("[KickoffActivityController][onTaskComplete] Setting complete for %s", kickoffType);
        final Optional<ConfigurationItem> optional = controller.findItem(command);
        if (optional.isPresent()) {
            final ConfigurationItem item = optional.get();
            controller.setItemState(item, TaskState.APPLIED);
            // The message fills the applied-event pattern with the title looked up for
            // kickoffType, not for the item found by name. kickoffType must have a title entry, or
            // the Integer unboxing throws.
            controller.eventLog.logInfo(String.format(controller.context.getResources().
                            getString(StringResourceIds.event_command_has_been_applied),
                    controller.context.getResources().getString(controller.commandTitles.get(kickoffType))));
            if (controller.getCallback().isPresent()) {
                controller.getCallback().get().onFinishConfiguration(item);
            }
        }
    }

    @Override
    public void logEventWithStats(final String command, final KickoffType kickoffType, final TimeRange interval) {
        final Optional<ConfigurationItem> match = controller.findItem(command);
        if (match.isPresent()) {
            final ConfigurationItem item = match.get();
            // Each stats report keeps the item APPLYING. The interval is added only when
            // item.matches rejects it, so a repeated matching report changes nothing more; the
            // second refresh shows the accumulated counters.
            controller.setItemState(item, TaskState.APPLYING);
            if (!item.matches(interval)) {
                item.accumulate(interval);
                controller.refreshAdapter();
            }
        }
    }

    @Override
    public void logEventWithDetails(final String command, final KickoffType kickoffType, final FailureType
            failureType, final int resultArg, final String... resultArgs) {
        controller.logger.debugf("[KickoffActivityController][onTaskFailed] Setting error for %s", kickoffType);
        final Optional<ConfigurationItem> optional = controller.findItem(command);
        if (optional.isPresent()) {
            final ConfigurationItem item = optional.get();
            // The error is stored before onFailedConfiguration is called, so the callback can read
            // the final state, result code and text from the item.
            controller.setItemError(item, failureType, TaskState.ERROR, resultArg, resultArgs);
            controller.eventLog.logError(String.format(controller.context.getResources().
                            getString(StringResourceIds.event_error_in_applying),
                    controller.context.getResources().getString(controller.commandTitles.get(kickoffType))));
            if (controller.getCallback().isPresent()) {
                controller.getCallback().get().onFailedConfiguration(item);
            }
        }
    }

    @Override
    public void logEventWithCode(final String command, final KickoffType kickoffType, final int resultArg, final String... resultArgs) {
        // Logged at warning level, unlike the other reports.
        controller.logger.warningf("[KickoffActivityController][onTaskInfo] Setting info for %s", kickoffType);
        final Optional<ConfigurationItem> optional = controller.findItem(command);
        if (optional.isPresent()) {
            final ConfigurationItem item = optional.get();
            // resultArg becomes the item's progress resource id, which the adapter shows as the
            // message while the item is APPLYING.
            controller.setItemInfo(item, resultArg, resultArgs);
            if (controller.getCallback().isPresent()) {
                controller.getCallback().get().onInfoConfiguration(item);
            }
        }

    }

    @Override
    public void start() {
        controller.logger.debug("[KickoffProcessListener][onProcessStart]");
        if (controller.getCallback().isPresent()) {
            controller.getCallback().get().onBeforeAllConfigurations();
        }
    }

    @Override
    public void setListener(final Optional<FailureType> result) {
        controller.logger.debug("[KickoffProcessListener][onProcessComplete] ");
        // Ends the whole run by calling onAfterAllConfigurations.
        if (controller.getCallback().isPresent()) {
            controller.getCallback().get().onAfterAllConfigurations();
        }
    }

    @Override
    public void stop() {
        // A paused run is only logged; item states stay as they were.
        controller.logger.debug("[KickoffProcessListener][onProcessPaused]");
    }

    @Override
    public void reset() {
        // A reset report only redraws the list from the items' current state.
        controller.refreshAdapter();
    }
}
