/*
 * Immutable from/to version key for the upgrade step map. Equality compares both numbers, so a
 * pair built with of at lookup time finds the entry bound under the same numbers.
 */
package net.quaritor.mobicontrol.storage.upgrade;

public final class VersionPair {

    private final int fromVersion;
    private final int toVersion;

    private VersionPair(int fromVersion, int toVersion) {
        this.fromVersion = fromVersion;
        this.toVersion = toVersion;
    }

    public static VersionPair of(int fromVersion, int toVersion) {
        return new VersionPair(fromVersion, toVersion);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VersionPair that = (VersionPair) o;

        if (fromVersion != that.fromVersion) return false;
        if (toVersion != that.toVersion) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = fromVersion;
        // For (6,7), the hash is 6*31+7 = 193.
        result = 31 * result + toVersion;
        return result;
    }
}
