/*
 * Turns the external API service on or off by changing the enabled state of the DefaultApiService
 * component through the package manager. apply enables the component and wipe disables it. The
 * reporting variants just call those two, and rollback leaves the state unchanged.
 */
package net.quaritor.mobicontrol.apiservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

import org.jetbrains.annotations.NotNull;

public class ApiServiceEnabler implements FeatureProcessor {
    private final Context context;
    private final PackageManager packageManager;

    @Inject
    public ApiServiceEnabler(@NotNull final Context context, @NotNull final PackageManager packageManager) {
        this.context = context;
        this.packageManager = packageManager;
    }

    @Override
    public void apply() throws FeatureException {
        setServiceState(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    @Override
    public void wipe() throws FeatureException {
        setServiceState(PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    @Override
    public void rollback() throws FeatureException {

    }

    @Override
    public void applyWithReporting() throws FeatureException {
        this.apply();
    }

    @Override
    public void wipeWithReporting() throws FeatureException {
        this.wipe();
    }

    /**
     * The component name is built from the application context and the service class's canonical
     * name. DONT_KILL_APP keeps the app's process running while the state changes.
     */
    private void setServiceState(final int enabledState) {
        final ComponentName service = new ComponentName(context.getApplicationContext(), DefaultApiService.class.getCanonicalName());
        packageManager.setComponentEnabledSetting(service, enabledState, PackageManager.DONT_KILL_APP);
    }
}
