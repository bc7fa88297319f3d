package net.quaritor.mobicontrol.macro;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.storage2.Environment2;

/**
 * <p>
 * %shareddata%
 * </p>
 * <p>
 * A path that is common between processes.
 * </p>
 */
class SharedDataItem extends MacroItem {
    private final Environment2 environment;

    @Inject
    SharedDataItem(Environment2 environment) {
        super("shareddata");
        this.environment = environment;
    }

    /**
     * Expands %shareddata%; the folder comes from the environment each time, and null becomes
     * empty.
     */
    @Override
    public String value() {
        return environment.getSharedPath();
    }
}
