/*
 * Expands %imsi% to the IMSI reported by the hardware info, read on each call.
 */
package net.quaritor.mobicontrol.macro;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.HardwareInfo;

import org.jetbrains.annotations.NotNull;

public class ImsiItem extends MacroItem {

    private final HardwareInfo hardwareInfo;

    @Inject
    public ImsiItem(@NotNull final HardwareInfo hardwareInfo) {
        super("imsi");
        this.hardwareInfo = hardwareInfo;
    }

    @Override
    public String value() {
        // A null result here removes the macro, because MacroItem.replace substitutes an empty
        // string.
        return hardwareInfo.getImsi();
    }
}
