/*
 * Expands %imei% to the IMEI reported by the hardware info, read on each call.
 */
package net.quaritor.mobicontrol.macro;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.HardwareInfo;

/**
 * <p>
 * {@code %imei%}
 * </p>
 * <p>
 * The IMEI number
 * </p>
 */
class ImeiItem extends MacroItem {

    private final HardwareInfo hardwareInfo;

    @Inject
    public ImeiItem(final HardwareInfo hardwareInfo) {
        super("imei");
        this.hardwareInfo = hardwareInfo;
    }

    @Override
    public String value() {
        // A null result here removes the macro, because MacroItem.replace substitutes an empty
        // string.
        return hardwareInfo.getImei();
    }
}
