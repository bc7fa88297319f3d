/*
 * Expands %tmp% to the temporary folder path supplied by the storage environment, which is asked
 * again on every replacement.
 */
package net.quaritor.mobicontrol.macro;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.storage2.Environment2;

/**
 * <p>
 * %tmp%
 * </p>
 * <p>
 * A temporary folder.
 * </p>
 */
class TmpItem extends MacroItem {
    private final Environment2 environment;

    @Inject
    TmpItem(Environment2 environment) {
        super("tmp");
        this.environment = environment;
    }

    @Override
    public String value() {
        return environment.getTmpPath();
    }
}
