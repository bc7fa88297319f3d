package net.quaritor.mobicontrol.macro;

import android.os.Build;

/**
 * <p>
 * The device model name
 * </p>
 */
public class ModelItem extends MacroItem {
    public ModelItem() {
        super("model");
    }

    /**
     * Expands %model%; Build.MODEL does not change while the process runs.
     */
    @Override
    public String value() {
        return Build.MODEL;
    }
}
