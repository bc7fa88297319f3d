package net.quaritor.mobicontrol.macro;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.BatteryStatus;
import net.quaritor.mobicontrol.hardware.BatteryStatusReader;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * {@code %battery%}
 * </p>
 * <p>
 * Battery level, or empty if no battery status is available.
 * </p>
 */
public class BatteryItem extends MacroItem {

    private final BatteryStatusReader reader;

    @Inject
    public BatteryItem(@NotNull final BatteryStatusReader reader) {
        super("battery");
        this.reader = reader;
    }

    @Override
    public String value() {
        final Optional<BatteryStatus> status = reader.getBatteryStatus();
        // Returns the level as text, so a level of 57 gives "57"; with no battery status the macro
        // expands to an empty string.
        return status.isPresent() ? String.valueOf(status.get().getLevel()) : "";
    }
}
