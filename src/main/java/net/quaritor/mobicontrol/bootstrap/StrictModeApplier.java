/*
 * One call to apply sets the policies, and each implementation chooses which checks.
 */
package net.quaritor.mobicontrol.bootstrap;

/**
 * Turns on StrictMode checks for the process.
 */
public interface StrictModeApplier {

    void apply();
}
