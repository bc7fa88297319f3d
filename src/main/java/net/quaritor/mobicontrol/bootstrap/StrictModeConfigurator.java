/*
 * Reads the StrictMode application setting and, only when it equals "1", asks the applier to turn
 * strict mode on; otherwise it only logs the flag.
 */
package net.quaritor.mobicontrol.bootstrap;

import android.util.Log;

import com.google.common.base.Optional;

import org.jetbrains.annotations.NotNull;

public class StrictModeConfigurator {
    private final AppHelper settingsReader;
    private final StrictModeApplier strictModeApplier;

    public StrictModeConfigurator(@NotNull AppHelper settingsReader, @NotNull StrictModeApplier strictModeApplier) {
        this.settingsReader = settingsReader;
        this.strictModeApplier = strictModeApplier;
    }

    public void configure() {
        Optional<String> strictModeFlag = settingsReader.getSetting("StrictMode");
        Log.d("mdm", String.format("[ApplicationStrictMode][configure] - strictModeFlag: %s", strictModeFlag));
        // An absent setting counts as "0"; any value other than exactly "1", such as "true",
        // leaves strict mode off.
        if ("1".equals(strictModeFlag.or("0"))) {
            Log.d("mdm", String.format("[ApplicationStrictMode][configure] - enabling strict mode..."));
            strictModeApplier.apply();
        }
    }
}
