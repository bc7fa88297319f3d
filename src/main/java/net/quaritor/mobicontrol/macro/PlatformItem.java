/*
 * Expands %platform% to the platform name reported by the hardware info, read on each call; a null
 * result is replaced with an empty string.
 */
package net.quaritor.mobicontrol.macro;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.HardwareInfo;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * The device platform name
 * </p>
 */
public class PlatformItem extends MacroItem {
    private final HardwareInfo hardwareInfo;

    @Inject
    public PlatformItem(@NotNull HardwareInfo hardwareInfo) {
        super("platform");
        this.hardwareInfo = hardwareInfo;
    }

    @Override
    public String value() {
        return hardwareInfo.getPlatform();
    }
}
