package net.quaritor.mobicontrol.macro;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.storage2.Environment2;

/**
 * <p>
 * {@code %appdata%}
 * </p>
 * <p>
 * Common application data storage area
 * </p>
 */
public class AppDataItem extends MacroItem {

    private final Environment2 environment;

    @Inject
    AppDataItem(Environment2 environment) {
        super("appdata");
        this.environment = environment;
    }

    /**
     * Expands %appdata% to the environment's app data folder, read on every call; a null folder
     * becomes an empty string in replace.
     */
    @Override
    public String value() {
        return environment.getDataPath();
    }

}
