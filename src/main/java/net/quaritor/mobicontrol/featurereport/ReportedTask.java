/*
 * Narrows the task's thrown exception to FeatureException for feature apply and wipe.
 */
package net.quaritor.mobicontrol.featurereport;

import net.quaritor.mobicontrol.reinforcement.FeatureException;

public interface ReportedTask extends ThrowingTask {

    @Override
    void run() throws FeatureException;
}
