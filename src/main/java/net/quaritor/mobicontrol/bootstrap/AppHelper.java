/*
 * Looks up one manifest meta-data value per call. Each getSetting asks the package manager afresh
 * for this application's info with meta-data included, so nothing is cached and the context given
 * at construction is the only state.
 */
package net.quaritor.mobicontrol.bootstrap;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.common.base.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the settings the application's manifest carries as meta-data, which are known before the
 * injector and the settings database are.
 */
public class AppHelper {
    private final Context context;

    public AppHelper(@NotNull Context context) {
        this.context = context;
    }

    /**
     * @param name the meta-data name
     * @return its value as text, or absent when the manifest does not set it
     */
    @NotNull
    public Optional<String> getSetting(@NotNull String name) {
        try {
            final ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle metaData = info.metaData;
            // metaData is null when the manifest declares no meta-data at all, and that case is
            // treated like a missing name.
            final Object value = metaData == null ? null : metaData.get(name);
            // String.valueOf turns non-text values into text, e.g. an integer 3 becomes "3" and a
            // boolean true becomes "true".
            return value == null ? Optional.<String>absent() : Optional.of(String.valueOf(value));
        } catch (PackageManager.NameNotFoundException e) {
            // A package manager that cannot find this package gives the same absent result as a
            // missing setting.
            return Optional.absent();
        }
    }
}
