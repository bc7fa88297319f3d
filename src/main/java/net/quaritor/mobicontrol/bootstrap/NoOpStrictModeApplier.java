/*
 * Implements StrictModeApplier with an empty apply, leaving StrictMode settings untouched.
 */
package net.quaritor.mobicontrol.bootstrap;

/**
 * For Android versions without StrictMode: does nothing.
 */
public class NoOpStrictModeApplier implements StrictModeApplier {

    @Override
    public void apply() {
    }
}
