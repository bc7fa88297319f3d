/*
 * Sets the device lockscreen message through the misc policy. apply reads the stored message with
 * the reader, expands it with the settings store, and sets it. wipe and rollback set an empty
 * string instead. Each of the three submits its work to the task executor as a pipeline task
 * rather than calling the policy directly.
 */
package net.quaritor.mobicontrol.device;

import android.app.enterprise.MiscPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.macro.ApplicationRegistry;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.featurereport.ReportingAdapter;
import net.quaritor.mobicontrol.reinforcement.FeatureException;

/**
 * Applies the lockscreen string through the misc policy.
 */
public class LockscreenStringPolicy extends ReportingAdapter {

    final ApplicationRegistry settingsStore;
    final LockscreenStringReader lockscreenStringReader;
    private final MiscPolicy miscPolicy;
    private final TaskExecutor taskExecutor;

    /**
     * Constructor.
     *  @param lockscreenStringReader string reader
     * @param settingsStore settings store
     * @param miscPolicy instance of the misc policy
     * @param taskExecutor    executes tasks
     */
    @Inject
    public LockscreenStringPolicy(
            final LockscreenStringReader lockscreenStringReader,
            final ApplicationRegistry settingsStore,
            final MiscPolicy miscPolicy,
            final TaskExecutor taskExecutor) {

        this.lockscreenStringReader = lockscreenStringReader;
        this.settingsStore = settingsStore;
        this.miscPolicy = miscPolicy;
        this.taskExecutor = taskExecutor;
    }

    @Override
    public void apply() throws FeatureException {
        taskExecutor.execute(new PipelineTask<Object, FeatureException>() {
            @Override
            protected void executeInternal() throws FeatureException {
                // The read and the expansion happen inside the task, so they use the stored
                // message as it is when the task runs, not as it was when apply was called.
                final String message = settingsStore.expand(lockscreenStringReader.getLockscreenString());
                changeLockscreenString(message);
            }
        });
    }

    @Override
    public void wipe() throws FeatureException {
        taskExecutor.execute(new PipelineTask<Object, FeatureException>() {
            @Override
            protected void executeInternal() throws FeatureException {
                // An empty string clears the lockscreen message rather than setting blank text
                // over it.
                changeLockscreenString("");
            }
        });
    }

    @Override
    public void rollback() throws FeatureException {
        // Rollback does not restore any earlier message; like wipe, it clears the message.
        wipe();
    }

    /**
     * Change lockscreen string.
     *
     * @param value new value
     */
    final void changeLockscreenString(final String value) {
        miscPolicy.changeLockScreenString(value);
    }

}
