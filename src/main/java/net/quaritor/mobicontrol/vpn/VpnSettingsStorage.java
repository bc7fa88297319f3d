/*
 * Keeps VPN state in the "VPN" settings section: an account count, an applied flag and profiles at
 * indexes that VpnProfileReader parses. The processor uses hasPendingSettings to decide whether to
 * apply, readProfiles to get what to apply, and updatePendingSettings to record the outcome.
 * clearSection removes the whole section on wipe.
 */
package net.quaritor.mobicontrol.vpn;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.vpn.reader.VpnProfileReader;
import net.quaritor.mobicontrol.vpn.reader.VpnReadException;

import org.jetbrains.annotations.NotNull;

public class VpnSettingsStorage {

    private static final StorageKey ACCOUNT_COUNT_KEY = StorageKey.create("VPN", "AccountCount");
    private static final StorageKey APPLIED_KEY = StorageKey.create("VPN", "Applied");

    private final VpnProfileReader profileReader;
    private final SettingsStorage preferences;

    private final LogDispatcher log;

    @Inject
    public VpnSettingsStorage(
            @NotNull final SettingsStorage preferences,
            @NotNull final VpnProfileReader profileReader,
            @NotNull final LogDispatcher log) {
        this.profileReader = profileReader;
        this.preferences = preferences;
        this.log = log;
    }

    /**
     * Check if VPN settings are pending to be applied on the device.
     *
     * @return true if pending and false otherwise.
     */
    boolean hasPendingSettings() {
        boolean pendingVpnSettings = false;
        // A missing Applied entry defaults to true, so settings are pending only when it is
        // explicitly false. Example: Applied=false with AccountCount=2 is pending; Applied=false
        // with no count reads 0 and is not pending.
        final boolean vpnApplied = preferences.getValue(APPLIED_KEY).getBoolean().or(true);
        if (!vpnApplied) {
            final int accountCount = preferences.getValue(ACCOUNT_COUNT_KEY).getInteger().or(0);
            pendingVpnSettings = accountCount > 0;
        }
        log.debugf("[VpnSettingsStorage][hasPendingVpnSettings] - hasPending=%s", pendingVpnSettings);
        return pendingVpnSettings;
    }

    /**
     * Updates pending VPN settings flag
     *
     * @param isPending VPN settings are pending or not.
     */
    void updatePendingSettings(final boolean isPending) {
        // Writes only when the section has entries, so a wiped or never-populated section is not
        // given a lone Applied entry.
        if (preferences.getSection("VPN").size() > 0) {
            // Stored inverted: pending is written as applied=false.
            preferences.setValue(APPLIED_KEY, StorageValue.ofBoolean(!isPending));
        } else {
            log.warning("[VpnSettingsStorage][updatePendingVpnSettings] >>> VPN section not populated!");
        }
    }

    public void clearSection() {
        preferences.deleteSection("VPN");
    }

    public List<VpnProfile> readProfiles() {
        // Reads indexes 0 to count-1; failed reads are logged and skipped, so the list may be
        // shorter than the count, or empty if all fail.
        final int count = preferences.getValue(ACCOUNT_COUNT_KEY).getInteger().or(0);
        final List<VpnProfile> profiles = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            try {
                profiles.add(readProfile(i));
            } catch (final VpnSettingsReadException e) {
                log.errorWithCausef(e, "[VpnSettingsStorage][readProfiles] Failed to read VPN profile at index %d from storage", i);
            }
        }
        return profiles;
    }

    /**
     * Turns the reader's exception into VpnSettingsReadException, keeping the index in the message
     * and the original as cause.
     */
    private VpnProfile readProfile(final int index) throws VpnSettingsReadException {
        try {
            return profileReader.readProfile(index);
        } catch (final VpnReadException e) {
            throw new VpnSettingsReadException("Failed to read settings at " + index + " index", e);
        }
    }
}
