/*
 * Fallback processor for versions with no task attached: processWith immediately reports a partial
 * failure with the unexpected-failure resource and the detail "No version found.", and the other
 * two hooks do nothing. It implements MessageProcessor directly rather than extending BaseTask, so
 * it writes nothing to the event journal and has no message handling.
 */
package net.quaritor.mobicontrol.common.agent.task;

import java.util.Queue;

import net.quaritor.mobicontrol.common.configuration.Attributes;
import net.quaritor.mobicontrol.common.configuration.FailureType;
import net.quaritor.mobicontrol.common.configuration.JobController;
import net.quaritor.mobicontrol.common.configuration.MessageProcessor;
import net.quaritor.mobicontrol.common.configuration.TaskExecutor;

import org.jetbrains.annotations.NotNull;

import static net.quaritor.mobicontrol.common.StringResourceIds.str_failure_unexpected;

/**
 * Fall-back behaviour for the versions that do not have behaviour attached.
 */
public class VersionMissingTask implements MessageProcessor {
    @Override
    public void processWith(@NotNull final Queue<String> args, @NotNull final Attributes attributes,
                            @NotNull final JobController session, @NotNull final TaskExecutor executor) {
        // The job is failed as soon as it is processed; nothing waits for further input.
        session.reportError(FailureType.PARTIAL, str_failure_unexpected, "No version found.");
    }

    @Override
    public void process(@NotNull final Queue<String> args, @NotNull final Attributes attributes) {
        // do nothing
    }

    @Override
    public void processAll(@NotNull Queue<String> args, @NotNull Attributes attributes) {
        // do nothing
    }
}
