package net.quaritor.mobicontrol.macro;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.storage2.Environment2;

/**
 * <p>
 * {@code %logpath%}
 * </p>
 * <p>
 * A path suitable for storing logs
 * </p>
 */
class LogPathItem extends MacroItem {
    private final Environment2 environment;

    @Inject
    LogPathItem(Environment2 environment) {
        super("logpath");
        this.environment = environment;
    }

    @Override
    public String value() {
        // Expands %logpath% to the environment's log folder, fetched on every call.
        return environment.getLogPath();
    }
}
