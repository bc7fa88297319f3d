/*
 * Chooses the strict-mode applier by platform version: versions strictly above HONEYCOMB's get the
 * thread-policy applier, and HONEYCOMB itself or older get the no-op one. Both read settings
 * through a new AppHelper.
 */
package net.quaritor.mobicontrol.bootstrap;

import android.content.Context;

import net.quaritor.mobicontrol.device.AndroidPlatform;

public final class StrictModeFactory {

    private StrictModeFactory() {
    }

    public static StrictModeConfigurator create(final Context context, int androidVersion) {
        return androidVersion > AndroidPlatform.HONEYCOMB.getVersion()
                ? new StrictModeConfigurator(new AppHelper(context), new ThreadPolicyStrictModeApplier())
                : new StrictModeConfigurator(new AppHelper(context), new NoOpStrictModeApplier());
    }
}
