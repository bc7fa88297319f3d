package net.quaritor.mobicontrol.featurereport;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * A task whose run may throw a MobiControlException.
 */
public interface ThrowingTask {

    /**
     * Implementations may narrow the exception, as ReportedTask does with FeatureException.
     */
    void run() throws MobiControlException;

}
