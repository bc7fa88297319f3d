package net.quaritor.mobicontrol.macro;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.util.SystemProperties2;

/**
 * <p>
 * %serialnum%
 * </p>
 * <p>
 * The device serial number
 * </p>
 */
class SerialNumberItem extends MacroItem {

    @Inject
    public SerialNumberItem() {
        super("serialnum");
    }

    /**
     * Reads the ro.serialno system property on every expansion; nothing is cached.
     */
    @Override
    public String value() {
        return SystemProperties2.getSystemProperty("ro.serialno");
    }
}
