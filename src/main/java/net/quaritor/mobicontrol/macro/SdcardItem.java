package net.quaritor.mobicontrol.macro;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.storage2.Environment2;

/**
 * <p>
 * %sdcard%
 * </p>
 * <p>
 * Path to the SD Card.
 * </p>
 */
class SdcardItem extends MacroItem {

    private final Environment2 environment;

    @Inject
    SdcardItem(Environment2 environment) {
        super("sdcard");
        this.environment = environment;
    }

    /**
     * Expands %sdcard% to the environment's SD card folder, looked up on each call.
     */
    @Override
    public String value() {
        return environment.getRootPath();
    }
}
