/*
 * Builds immutable setting keys from a name, an optional sub key, suffix and index, and renders
 * them as the flat string used for storage. Keys come from the create factories or from parse, and
 * are then varied with the with methods. Each with method returns a new key and leaves the
 * original unchanged. toKeyString joins the parts, and equals and hashCode let keys serve as map
 * keys.
 */
package net.quaritor.mobicontrol.settings;

import android.text.TextUtils;

import net.quaritor.mobicontrol.util.StringUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Key of a stored setting: a name with an optional sub key, an optional suffix and an optional index.
 * The key string has the form <code>name_subKey.suffixIndex</code>.
 */
public class StorageKey {


    /**
     * Sentinel meaning no index. toKeyString and getSuffixAndIndex append an index only when it is
     * above this value, so 0 and up are printed.
     */
    public static final int noIndex = -1;

    private final String name;
    private final String subKey;
    private final String suffix;
    private final int index;


    /**
     * Package-private, so outside callers go through create, parse or the with methods.
     */
    StorageKey(@NotNull String name, @Nullable String subKey, @Nullable String suffix, int index) {
        this.name = name;
        this.subKey = subKey;
        this.suffix = suffix;
        this.index = index;
    }

    public static StorageKey create(String name) {
        return new StorageKey(name, null, null, noIndex);
    }

    public static StorageKey create(String name, String suffix) {
        return new StorageKey(name, null, suffix, noIndex);
    }

    public static StorageKey create(String name, String suffix, int index) {
        return new StorageKey(name, null, suffix, index);
    }

    /**
     * Splits only on dots, so the sub key and index are not recovered: "wifi_2.ssid3" gives name
     * "wifi_2" and suffix "ssid3" with no index. More than one dot throws, and "a" gives a key
     * with name "a" only.
     */
    public static StorageKey parse(String key) {

        String[] split = key.split("\\.");
        if (split.length > 2) {
            throw new IllegalArgumentException("Passed key parameter is not valid key string.");
        }

        return split.length == 2
                ? create(split[0], split[1])
                : create(split[0]);
    }

    public String getName() {
        return name;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getSuffixAndIndex() {
        return index > noIndex ? getSuffix() + index : getSuffix();
    }

    public StorageKey withSubKey(String subKey) {
        return new StorageKey(name, subKey, suffix, index);
    }

    public StorageKey withSuffix(String suffix) {
        return new StorageKey(name, subKey, suffix, index);
    }

    public StorageKey withIndex(int index) {
        return new StorageKey(name, subKey, suffix, index);
    }

    /**
     * For example, name "wifi", sub key "2", suffix "ssid" and index 3 give "wifi_2.ssid3". A null
     * or empty sub key or suffix is left out along with its separator.
     */
    public String toKeyString() {
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        if (!TextUtils.isEmpty(subKey)) sb.append('_').append(subKey);
        if (!TextUtils.isEmpty(suffix)) sb.append('.').append(suffix);
        if (index > noIndex) sb.append(index);
        return sb.toString();
    }

    @Override
    public String toString() {
        return toKeyString();
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StorageKey that = (StorageKey) o;

        if (index != that.index) return false;
        if (suffix != null ? !suffix.equals(that.suffix) : that.suffix != null) return false;
        if (!name.equals(that.name)) return false;

        // A null sub key and an empty one compare equal, which matches toKeyString omitting both.
        return StringUtils.nullToEmpty(subKey).equals(StringUtils.nullToEmpty(that.subKey));

    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + (subKey != null ? subKey.hashCode() : 0);
        result = 31 * result + (suffix != null ? suffix.hashCode() : 0);
        result = 31 * result + index;
        return result;
    }
}
