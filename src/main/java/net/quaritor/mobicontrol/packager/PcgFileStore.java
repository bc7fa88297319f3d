/*
 * Keeps one path and version pair per file id in settings storage, encoded as "path:version" under
 * a key of type PcgFile. acquire claims the entry for a path, setVersion updates the version, and
 * reset and delete clear it. Every mutation except delete writes the whole pair back at once.
 */
package net.quaritor.mobicontrol.packager;

import com.google.common.base.Strings;

import net.quaritor.mobicontrol.script.VersionStore;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.util.Preconditions;
import net.quaritor.mobicontrol.util.SafeParsers;

public class PcgFileStore implements VersionStore {

    public static final String PCG_FILE_TYPE = "PcgFile";
    public static final String SEPARATOR = ":";
    /**
     * Splits into an empty path and "-1", so a missing key loads as no path and NO_VERSION.
     */
    public static final String DEFAULT_VALUE = ":-1";
    private static final int NO_VERSION = -1;

    private final SettingsStorage preferences;
    private final StorageKey key;
    private String path;
    private int version;

    public PcgFileStore(final String fileId, final SettingsStorage preferences) {
        Preconditions.checkNotNull(fileId);
        Preconditions.checkNotNull(preferences);

        this.preferences = preferences;
        this.key = StorageKey.create(PCG_FILE_TYPE, fileId);

        // Loads in the constructor, so getVersion is valid as soon as the object exists.
        load();
    }

    @Override
    public int getVersion() {
        return version;
    }

    private void load() {
        final String data = preferences.getValue(key).getString().or(DEFAULT_VALUE);
        String[] nodes = data.split(SEPARATOR);

        path = nodes[0];
        // A version part that does not parse as an integer falls back to NO_VERSION rather than
        // throwing.
        version = SafeParsers.parseInteger(nodes[1]).or(NO_VERSION);
    }

    private void save() {
        preferences.setValue(key, StorageValue.ofString(path + SEPARATOR + version));
    }

    @Override
    public void setVersion(final int version) {
        this.version = version;
        save();
    }

    @Override
    public void reset() {
        path = "";
        version = NO_VERSION;

        save();
    }

    @Override
    public void delete() {
        // Only the stored key is removed. The in-memory path and version keep their values until
        // load runs again in a new instance.
        preferences.deleteKey(key);
    }

    @Override
    public boolean acquire(final String path) {
        boolean result = true;
        // An empty slot is claimed by the first caller and its version reset to NO_VERSION. The
        // same path in any letter case succeeds without changes, and a different path is refused.
        if (Strings.isNullOrEmpty(this.path)) {
            this.path = path;
            version = NO_VERSION;

            save();
        } else if (!path.equalsIgnoreCase(this.path)) {
            result = false;
        }
        return result;
    }
}
