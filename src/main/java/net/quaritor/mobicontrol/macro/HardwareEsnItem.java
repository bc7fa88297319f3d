/*
 * Expands %esn% to the hardware ESN; it keeps the pattern set by EsnItem's no-argument constructor
 * and replaces only the value.
 */
package net.quaritor.mobicontrol.macro;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.EsnInfo;

import org.jetbrains.annotations.NotNull;

public class HardwareEsnItem extends EsnItem {

    private final EsnInfo hardware;

    @Inject
    public HardwareEsnItem(@NotNull EsnInfo hardware) {
        this.hardware = hardware;
    }

    @Override
    public String value() {
        return hardware.getEsn();
    }
}
