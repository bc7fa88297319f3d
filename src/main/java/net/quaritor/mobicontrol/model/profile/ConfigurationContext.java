/*
 * A FallbackProfile fixed to the running device's SDK level and model name, both read once at
 * construction.
 */
package net.quaritor.mobicontrol.model.profile;

import android.os.Build;

/**
 * The profile of the running device, taken from its build.
 */
public class ConfigurationContext extends FallbackProfile {

    public ConfigurationContext() {
        super(Build.VERSION.SDK_INT, Build.MODEL);
    }
}
