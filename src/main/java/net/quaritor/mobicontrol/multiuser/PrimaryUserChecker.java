package net.quaritor.mobicontrol.multiuser;

/**
 * Interface to check is tool is running in a primary device user context.
 *
 */
public interface PrimaryUserChecker {
    /**
     * Each implementation chooses its own answer when the underlying query fails.
     */
    boolean isPrimaryUser();
}
