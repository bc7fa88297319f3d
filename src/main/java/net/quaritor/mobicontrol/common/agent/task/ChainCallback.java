/*
 * Adapts a JobController for one link of a ChainConfigurationTask so that finishing a link starts
 * the next link instead of finishing the whole job. Reports and stats go straight to the outer
 * controller, begin does nothing and isDone always returns true. It reads and clears the task's
 * currentLink field directly, sharing that cursor with the task.
 */
package net.quaritor.mobicontrol.common.agent.task;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.common.configuration.FailureType;
import net.quaritor.mobicontrol.common.configuration.JobController;
import net.quaritor.mobicontrol.common.configuration.TimeRange;

/**
 * Controls chain of tasks
 */
final class ChainCallback implements JobController {
    private final ChainConfigurationTask chainTask;
    private final JobController delegate;

    ChainCallback(final ChainConfigurationTask chainTask, final JobController chainCallback) {
        this.chainTask = chainTask;
        delegate = chainCallback;
    }

    @Override
    public void begin() {
    }

    @Override
    public void end() {
        // With links A and B, A's end() finds a next link and advances to B, while B's end() finds
        // none, clears currentLink, then reports message 0 and cancels the outer controller.
        if (chainTask.currentLink.isPresent() && chainTask.currentLink.get().hasNext()) {
            cancel();
        } else {
            chainTask.currentLink = Optional.absent();
            delegate.report(0);
            delegate.cancel();
        }
    }

    @Override
    public void cancel() {
        // Advances the chain rather than stopping it, and end() relies on this to start the next
        // link.
        chainTask.executeNext();
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public void applyStats(final TimeRange value) {
        delegate.applyStats(value);
    }

    @Override
    public void reportDetailed(final FailureType type, final int messageID, final String... args) {
        delegate.reportDetailed(type, messageID, args);
    }

    @Override
    public void reportError(final FailureType failureType, final int messageId, final String... args) {
        delegate.reportError(failureType, messageId, args);
    }

    @Override
    public void report(final int messageId, final String... args) {
        delegate.report(messageId, args);
    }
}
