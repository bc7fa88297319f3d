/*
 * Reports the stored antivirus license state in snapshots under the AntivirusLicenseState key. It
 * reads the state from AntivirusLicenseStorage on every add call.
 */
package net.quaritor.mobicontrol.shield.antivirus;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.shield.activation.LicenseState;
import net.quaritor.mobicontrol.snapshot.SnapshotItem;
import net.quaritor.mobicontrol.snapshot.SnapshotItemException;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Snapshot item that tells the license state for the Antivirus.
 */
public class AntivirusLicenseSnapshotItem implements SnapshotItem {

    public static final String NAME = "AntivirusLicenseState";

    private final AntivirusLicenseStorage storage;

    @Inject
    public AntivirusLicenseSnapshotItem(AntivirusLicenseStorage storage) {
        this.storage = storage;
    }

    @Override
    public void add(ParameterMap parameterMap) throws SnapshotItemException {
        final Optional<LicenseState> licenseState = storage.getState();

        // With no stored state the map is left untouched, so the key is absent rather than empty.
        if (licenseState.isPresent()) {
            parameterMap.put(NAME, licenseState.get().getValue());
        }
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        // Returning true puts the license state in partial snapshots as well.
        return true;
    }
}
