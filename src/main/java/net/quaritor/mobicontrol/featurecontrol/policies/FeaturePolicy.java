/*
 * Contract every policy implements: it names the function it controls, accepts an allow or block
 * request and reports that request back. initialize and the market methods have empty defaults, so
 * policies without setup or market state need not override them. isMarketAvailable answers false
 * unless overridden.
 */
package net.quaritor.mobicontrol.featurecontrol.policies;

import net.quaritor.mobicontrol.featurecontrol.FeatureException;

/**
 * Control of one device function ({@link #getPolicyParam()}): the server's policy allows it
 * ({@code true}) or blocks it, and the policy keeps the device in line.
 */
public interface FeaturePolicy {
    PolicyParam getPolicyParam();

    /**
     * Prepares the policy; called once before the first use.
     */
    default void initialize() {
    }

    /**
     * @param enabled true allows the function, false blocks it
     * @throws FeatureException if the device refuses the change
     */
    void setFeatureEnabled(boolean enabled) throws FeatureException;

    /**
     * @return true while the policy allows the function
     */
    boolean isFeatureEnabled();

    /**
     * @return whether an app market can be opened; only the market policy knows
     */
    default boolean isMarketAvailable() {
        return false;
    }

    /**
     * Reads the market state from the device again; only the market policy has one.
     */
    default void refreshMarketState() {
    }
}
