/*
 * Reads package dependency entries from a ParameterMap manifest and converts lists of them to and
 * from JSON for storage. loadAll calls readAt with indexes 1, 2, 3 and so on, building one
 * instance per entry until the first index that has no package name. PackageStorage writes the
 * list with toJson into its dependencies column and rebuilds it with fromJson when reading rows.
 */
package net.quaritor.mobicontrol.packager;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import android.text.TextUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.util.ParameterMap;
import net.quaritor.mobicontrol.util.SafeParsers;
import net.quaritor.mobicontrol.util.StringUtils;

import org.jetbrains.annotations.NotNull;

public class ManifestReader {
    public static final String KEY_PACKAGE = "DepPkg";
    public static final String KEY_INT_VERSION = "DepIntVer";
    public static final String KEY_EXT_VERSION = "DepExtVer";

    private final String packageName;
    private final String intVersion;
    private final String extVersion;

    ManifestReader(@NotNull final String packageName, @NotNull final String intVersion, @NotNull final String extVersion) {
        this.packageName = packageName;
        this.intVersion = intVersion;
        this.extVersion = extVersion;
    }

    @NotNull
    public static List<ManifestReader> loadAll(@NotNull ParameterMap manifest) {
        final List<ManifestReader> result = new ArrayList<>();

        // The loop has no bound of its own and ends at the first index readAt reports absent.
        // Example: keys DepPkg1, DepPkg2 and DepPkg4 yield two entries, because DepPkg3 is missing
        // and DepPkg4 is never read.
        for (int i = 1; ; ++i) {
            final Optional<ManifestReader> dependency = readAt(i, manifest);

            if (dependency.isPresent()) {
                result.add(dependency.get());
            } else {
                break;
            }
        }
        return result;
    }

    @NotNull
    public static List<ManifestReader> fromJson(String json) {
        // Gson maps the private fields by name, so renaming packageName, intVersion or extVersion
        // changes the stored JSON and leaves those fields unset when rows written earlier are read
        // back.
        final Type dependencyListType = new TypeToken<List<ManifestReader>>() {
        }.getType();

        final Optional<List<ManifestReader>> dependencyOptional = SafeParsers.parseJson(dependencyListType, json);

        // A parse result that is absent yields an empty immutable list rather than null.
        return dependencyOptional.isPresent() ? dependencyOptional.get() : Collections.<ManifestReader>emptyList();
    }

    @NotNull
    public static String toJson(List<ManifestReader> list) {
        // Stays empty if Gson throws, so callers get a non-null string either way.
        String json = "";

        try {
            final Gson jsonParser = new Gson();
            json = jsonParser.toJson(list);
        } catch (final RuntimeException ex) { //NOSONAR: Catching generic runtime exception thrown by gson.
        }
        return json;
    }

    @NotNull
    public String getPackageName() {
        return packageName;
    }

    @NotNull
    public String getIntVersion() {
        return intVersion;
    }

    @NotNull
    public String getExtVersion() {
        return extVersion;
    }

    private static Optional<ManifestReader> readAt(int index, @NotNull ParameterMap manifest) {
        final String packageName = manifest.getStringValue(KEY_PACKAGE + index);
        if (TextUtils.isEmpty(packageName)) {
            return Optional.absent();
        }

        // Only the version values are unquoted, and the null fallbacks below keep the non-null
        // contract of the getters.
        String intVersion = StringUtils.unquote(manifest.getStringValue(KEY_INT_VERSION + index));
        String extVersion = StringUtils.unquote(manifest.getStringValue(KEY_EXT_VERSION + index));

        intVersion = intVersion != null ? intVersion : "";
        extVersion = extVersion != null ? extVersion : "";

        return Optional.of(new ManifestReader(packageName, intVersion, extVersion));
    }
}
