/*
 * Lets the kickoff screens queue Task steps, start them with a Reporter, and then poll and steer
 * the run. The descriptions of the control methods, rather than their names, say what each one
 * does, and new callers should follow those descriptions.
 */
package net.quaritor.mobicontrol.common.configuration;

import java.util.Collection;

/**
 * The kickoff configuration as the screens drive it: the steps queued, whether they run, and the
 * controls to start, pause, retry and stop them.
 */
public interface DeviceStateChecks {
    /**
     * @return one {id, KickoffType} row per step, in run order
     */
    Collection<Object[]> getEntries();

    /**
     * Queues the steps that belong to the given id ahead of the general ones and starts them.
     */
    void startTasksFor(String id, Reporter reporter);

    /**
     * Starts the queued steps without putting any id-specific steps first.
     */
    void startTasks(Reporter reporter);

    /**
     * Applies the current step again.
     */
    void begin();

    /**
     * Holds the run before its next step.
     */
    void stop();

    /**
     * Releases a held run.
     */
    void pause();

    /**
     * Stops the running step and rolls every step back.
     */
    void resume();

    void clear();

    boolean isRunning();

    boolean isPaused();

    boolean isStopped();

    void applyTasks(Task... configList);

    void applyTaskList(Collection<Task> list);
}
