/*
 * Adds the stored webfilter license state to a device snapshot under the key
 * "WebFilterLicenseState". It adds nothing when no state is stored, and it asks to be included in
 * partial snapshots as well.
 */
package net.quaritor.mobicontrol.shield.webfilter;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.shield.activation.LicenseState;
import net.quaritor.mobicontrol.snapshot.SnapshotItem;
import net.quaritor.mobicontrol.snapshot.SnapshotItemException;
import net.quaritor.mobicontrol.util.ParameterMap;

public class WebfilterLicenseSnapshotItem implements SnapshotItem {
    public static final String NAME = "WebFilterLicenseState";
    private final WebFilterLicenseStorage storage;

    @Inject
    public WebfilterLicenseSnapshotItem(final WebFilterLicenseStorage storage) {
        this.storage = storage;
    }

    @Override
    public void add(final ParameterMap parameterMap) throws SnapshotItemException {
        final Optional<LicenseState> state = this.storage.getState();
        // When no state is stored, the key is left out entirely rather than written as an empty
        // value.
        if (state.isPresent()) {
            parameterMap.put(WebfilterLicenseSnapshotItem.NAME, state.get().getValue());
        }
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        // Returning true puts the license state in partial snapshots too, not only in full ones.
        return true;
    }
}
