/*
 * Copies the "Timestamp" custom attribute, read through AttributeManager, into a device snapshot
 * whenever it has a non-empty value.
 */
package net.quaritor.mobicontrol.attribute;

import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.snapshot.SnapshotItem;
import net.quaritor.mobicontrol.snapshot.SnapshotItemException;
import net.quaritor.mobicontrol.util.ParameterMap;

import org.jetbrains.annotations.NotNull;

public class TimestampAttributeReporter implements SnapshotItem {

    public static final String ATTRIBUTE_NAMESPACE = "CustomAttr";
    private static final String TIMESTAMP_KEY = "Timestamp";

    private final AttributeManager attributes;

    @Inject
    public TimestampAttributeReporter(@NotNull AttributeManager attributes) {
        this.attributes = attributes;
    }

    @Override
    public void add(ParameterMap snapshot) throws SnapshotItemException {
        // A missing attribute comes back as "", which TextUtils.isEmpty treats like a stored empty
        // value, so neither case adds an entry.
        String value = attributes.getAttribute(TIMESTAMP_KEY);
        if (!TextUtils.isEmpty(value)) {
            // The snapshot entry is keyed by the namespace constant "CustomAttr", not by
            // "Timestamp".
            snapshot.putString(ATTRIBUTE_NAMESPACE, value);
        }
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }
}
