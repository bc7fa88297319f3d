package net.quaritor.mobicontrol.ui;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.common.DrawableRes;
import net.quaritor.mobicontrol.discovery.DiscoveryManager;

/**
 * Provides the logo the app and installer should use dynamically based on whether
 * app is running in installer mode
 */
public class LogoProvider {
    private final DiscoveryManager discoveryManager;

    @Inject
    public LogoProvider(final DiscoveryManager discoveryManager) {
        this.discoveryManager = discoveryManager;
    }

    /**
     * @return the resource id of the logo according to whether app is running in Installer mode
     */
    public int getLogoId() {
        return discoveryManager.isInstallerMode() ? DrawableRes.installerlogo : DrawableRes.mobicontrollogo;
    }
}
