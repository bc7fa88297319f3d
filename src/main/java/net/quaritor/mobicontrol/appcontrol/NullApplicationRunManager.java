/*
 * Always reports failure, so callers see every stop request as unsuccessful.
 */
package net.quaritor.mobicontrol.appcontrol;

/**
 * Run manager for devices that cannot stop other applications: nothing is ever stopped.
 */
public class NullApplicationRunManager implements ApplicationRunManager {

    @Override
    public boolean stopApplication(final String packageName) {
        return false;
    }
}
