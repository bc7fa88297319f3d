/*
 * Blocks browsers by asking the package manager which activities open a plain http URI, then
 * disabling each such package except the agent itself. The packages it disabled are remembered in
 * an insertion-ordered set, and that set is the feature's state: the restriction counts as in
 * force while the set is non-empty. Lifting the restriction returns each remembered package to its
 * default state and then empties the set. Both state methods are synchronized on the instance.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.inject.Inject;

import java.util.LinkedHashSet;
import java.util.Set;

import net.quaritor.RestrictionKeys;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

/**
 * Blocks the web browsers: the packages that open web pages are disabled, and enabled again when
 * the restriction is lifted.
 */
public class EnterpriseDisableBrowserFeature extends BaseFeature {
    /**
     * A bare http URI with ACTION_VIEW is enough for the query to match apps that declare they
     * open web links.
     */
    private static final Uri WEB_PAGE = Uri.parse("http://");

    private final Context context;
    private final PackageManager packageManager;
    /**
     * Packages this feature disabled.
     */
    private final Set<String> disabledPackages = new LinkedHashSet<>();

    @Inject
    public EnterpriseDisableBrowserFeature(@NotNull final Context context,
                                           @NotNull final SettingsStorage settingsStorage,
                                           @NotNull final LogDispatcher logger) {
        super(settingsStorage, createKey(RestrictionKeys.DISABLE_BROWSER), logger);
        this.context = context;
        this.packageManager = context.getPackageManager();
    }

    @Override
    public synchronized boolean isFeatureEnabled() {
        // For example, if the query finds no browser, the set stays empty and the feature reports
        // not in force even right after applying.
        return !disabledPackages.isEmpty();
    }

    @Override
    protected synchronized void setFeatureState(final boolean enabled) throws FeatureException {
        if (enabled) {
            // Flags 0 ask for a plain query with no extra match options.
            for (final ResolveInfo info : packageManager.queryIntentActivities(new Intent(Intent.ACTION_VIEW, WEB_PAGE), 0)) {
                final String packageName = info.activityInfo.packageName;
                // The agent's own package is skipped so it never disables itself. The add call
                // returns false for a package already in the set, so a repeated apply, or a
                // browser with several matching activities, is disabled only once.
                if (!context.getPackageName().equals(packageName) && disabledPackages.add(packageName)) {
                    setPackageState(packageName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
                }
            }
        } else {
            for (final String packageName : disabledPackages) {
                // The default state hands enablement back to the app's manifest, rather than
                // forcing the app on.
                setPackageState(packageName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
            }
            // This runs only after every restore has succeeded. If one throws, the loop stops
            // before this line, the set keeps every entry, and the feature still counts as in
            // force.
            disabledPackages.clear();
        }
    }

    private void setPackageState(final String packageName, final int state) throws FeatureException {
        getLogger().infof("[%s] browser %s -> %s", getClass().getSimpleName(), packageName, state);
        try {
            // With flags 0, and without DONT_KILL_APP, the platform also stops the app if it is
            // running.
            packageManager.setApplicationEnabledSetting(packageName, state, 0);
        } catch (RuntimeException e) {
            // Runtime errors from the package manager, such as a permission denial or an unknown
            // package, are wrapped as FeatureException so that callers like CategoryFeature count
            // them as feature failures.
            throw new FeatureException("Unable to change the state of browser " + packageName, e);
        }
    }
}
