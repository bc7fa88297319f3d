package net.quaritor.mobicontrol.macro;

import android.os.Build;

/**
 * <p>
 * The device manufacturer name
 * </p>
 */
public class ManufacturerItem extends MacroItem {
    public ManufacturerItem() {
        super("manufacturer");
    }

    @Override
    public String value() {
        // Expands %manufacturer%; Build.MANUFACTURER does not change while the process runs.
        return Build.MANUFACTURER;
    }
}
