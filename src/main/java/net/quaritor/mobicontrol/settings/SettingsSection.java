package net.quaritor.mobicontrol.settings;

import com.google.common.base.Optional;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.quaritor.mobicontrol.util.Preconditions;
import net.quaritor.mobicontrol.util.StringUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a section of settings.
 */
public class SettingsSection {
    private final String name;
    private final Map<String, StorageValue> values;

    public SettingsSection(String name) {
        Preconditions.checkNotEmpty(name, "Name should not be null or empty");
        this.name = name;
        values = new HashMap<>();
    }

    /**
     * Copies the map, so later puts on either section do not affect the other. The StorageValue
     * objects themselves are shared. The name is not checked here, unlike the other constructor.
     */
    public SettingsSection(String name, SettingsSection section) {
        Preconditions.checkNotNull(section);
        this.name = name;
        this.values = new HashMap<>(section.values);
    }

    public String getName() {
        return name;
    }

    /**
     * Creates a copy of this section with all its values under the given name.
     *
     * @param name of the new section
     * @return {@code SettingsSection} copy of the current section.
     */
    public SettingsSection createSubsection(String name) {
        return new SettingsSection(name, this);
    }

    /**
     * Read-only view that reflects later putValue calls.
     */
    public Set<String> getKeys() {
        return Collections.unmodifiableSet(values.keySet());
    }

    /**
     * Gets all values of this section.
     * @return values.
     */
    public Collection<StorageValue> getValues() {
        return Collections.unmodifiableCollection(values.values());
    }

    @NotNull
    public StorageValue getValue(String key) {
        // A missing key gives an empty value, never null.
        return values.containsKey(key) ? values.get(key) : StorageValue.empty();
    }

    public void putValue(String key, StorageValue value) {
        values.put(key, value);
    }

    public int size() {
        return values.size();
    }

    /**
     * Computes an hash value for these settings section.
     * Hashing is done by hashing values sequentially in alphabetical
     * order of keys.
     *
     * @return hexadecimal encoding of sha-1 hash value.
     */
    public String computeHash() {
        try {
            // SHA-1 is a required MessageDigest algorithm on Java platforms, so the catch below is
            // not expected to run.
            final MessageDigest digest = MessageDigest.getInstance("sha-1");
            final List<String> keys = new ArrayList<>(values.keySet());
            // Keys are sorted so the hash does not depend on HashMap iteration order. Only values
            // are hashed, not keys. Absent values add nothing, so an empty section hashes the same
            // as one whose values are all absent.
            Collections.sort(keys);
            for (String key : keys) {
                Optional<String> value = values.get(key).getString();
                if (value.isPresent()) {
                    // getBytes uses the platform default charset.
                    digest.update(value.get().getBytes());
                }
            }
            return StringUtils.toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
