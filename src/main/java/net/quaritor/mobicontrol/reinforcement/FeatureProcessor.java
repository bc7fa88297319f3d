/*
 * Lifecycle contract for a feature: apply, wipe and rollback, plus apply and wipe variants for
 * reporting callers.
 */
package net.quaritor.mobicontrol.reinforcement;

public interface FeatureProcessor {
    void apply() throws FeatureException;

    void wipe() throws FeatureException;

    void rollback() throws FeatureException;

    void applyWithReporting() throws FeatureException;

    void wipeWithReporting() throws FeatureException;
}
