package net.quaritor.mobicontrol.admin;

/**
 * An action that needs the agent's device admin, run through {@link AdminContext}.
 *
 * @param <V> type of the result
 * @param <T> type of the exception the action throws
 */
public interface AdminRunnableWithResult<V, T extends Throwable> {

    /**
     * Runs the action; called only while the admin is active.
     */
    V run() throws T;

    /**
     * @return the result to use while the admin is not active
     */
    V getDefault();

    /**
     * @return the action's name, for the log
     */
    String describe();
}
