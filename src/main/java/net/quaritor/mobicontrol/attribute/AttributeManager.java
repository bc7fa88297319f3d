/*
 * Stores and reads free-form string attributes in the "CustomAttr" section of SettingsStorage, one
 * storage key per attribute. Single reads fall back to an empty string. The bulk read walks the
 * section's keys and keeps only the values that read back as strings.
 */
package net.quaritor.mobicontrol.attribute;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

import org.jetbrains.annotations.NotNull;

public class AttributeManager {

    @ApiMarker
    static final String CUSTOM_ATTR_NAMESPACE = "CustomAttr";
    private final SettingsStorage store;

    @Inject
    public AttributeManager(@NotNull SettingsStorage store) {
        this.store = store;
    }

    @NotNull
    public String getAttribute(String key) {
        // A key that is absent or not stored as a string yields "", so callers cannot tell a
        // missing attribute from an empty one.
        return store.getValue(StorageKey.create(CUSTOM_ATTR_NAMESPACE, key)).getString().or("");
    }

    public void setAttribute(@NotNull final String key, final String value) {
        store.setValue(StorageKey.create(CUSTOM_ATTR_NAMESPACE, key), StorageValue.ofString(value));
    }

    @NotNull
    public Map<String, String> getAttributes() {
        final Map<String, String> attributes = new HashMap<String, String>();
        // Builds a fresh map on every call, and keys whose value has no string form are left out.
        for (final String key : store.getSection(CUSTOM_ATTR_NAMESPACE).getKeys()) {
            final Optional<String> value = store.getValue(StorageKey.create(CUSTOM_ATTR_NAMESPACE, key)).getString();
            if (value.isPresent()) {
                attributes.put(key, value.get());
            }
        }
        return attributes;
    }

}
