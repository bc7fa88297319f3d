/*
 * Extends the service schedule storage with one extra setting: the last child license reported as
 * sent, stored as a string under a key supplied by the subclass.
 */
package net.quaritor.mobicontrol.shield.activation;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

import org.jetbrains.annotations.NotNull;

public class BaseChildLicenseScheduleStorage extends ServicesScheduleStorage {

    private final StorageKey lastChildLicenseKey;

    protected BaseChildLicenseScheduleStorage(@NotNull final StorageKey scheduleKey, @NotNull final String scheduleId,
                                              @NotNull final StorageKey lastChildLicenseKey,
                                              @NotNull final SettingsStorage settingsStorage,
                                              @NotNull final LogDispatcher logger) {
        super(scheduleKey, scheduleId, settingsStorage, logger);
        this.lastChildLicenseKey = lastChildLicenseKey;
    }


    public Optional<String> getLastChildLicenseSent() {
        // Absent when nothing has been recorded, or after deleteLastChildLicenseSent or clean.
        return getSettingsStorage().getValue(lastChildLicenseKey).getString();
    }

    public void setLastChildLicenseSent(final String license) {
        getSettingsStorage().setValue(lastChildLicenseKey, StorageValue.ofString(license));
    }

    public void deleteLastChildLicenseSent() {
        getSettingsStorage().deleteKey(lastChildLicenseKey);
    }

    @Override
    public void clean() {
        super.clean();
        // Runs after the base clean, so a wipe removes the last-sent record too and the next
        // attempt sends the license again.
        deleteLastChildLicenseSent();
    }

}
