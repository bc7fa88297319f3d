/*
 * Extends the feature contract with apply and wipe for one named item; the name may be null.
 */
package net.quaritor.mobicontrol.reinforcement;

import org.jetbrains.annotations.Nullable;

public interface NamedItemFeature extends FeatureProcessor {
    void applyFor(@Nullable String name) throws FeatureException;

    void wipeFor(@Nullable String name) throws FeatureException;
}
