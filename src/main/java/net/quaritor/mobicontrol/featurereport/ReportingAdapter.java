/*
 * Gives a feature the reporting entry points by running apply and wipe directly, without recording
 * any report.
 */
package net.quaritor.mobicontrol.featurereport;

import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

public abstract class ReportingAdapter implements FeatureProcessor {
    @Override
    public void applyWithReporting() throws FeatureException {
        apply();
    }

    @Override
    public void wipeWithReporting() throws FeatureException {
        wipe();
    }
}
