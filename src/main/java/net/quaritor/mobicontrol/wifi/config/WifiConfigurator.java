/*
 * Template for converters: convert owns the order of the steps, and each subclass supplies only
 * the steps themselves, all writing into the one object that createConfiguration made for this
 * call. Exactly one security step runs per conversion. applyStatus and configureFromObject are
 * optional hooks that do nothing unless overridden.
 */
package net.quaritor.mobicontrol.wifi.config;

import net.quaritor.mobicontrol.wifi.WifiSecurityType;
import net.quaritor.mobicontrol.wifi.WifiSettings;

/**
 * Builds a network description in a fixed order: base settings, status, the step of the network's
 * security type, then {@link #configureFromObject} for work that needs the finished description.
 *
 * @param <T> the platform's network description
 */
public abstract class WifiConfigurator<T> implements WifiConfigConverter<T> {

    @Override
    public T convert(final WifiSettings settings) {
        final T configuration = createConfiguration();
        applyBaseSettings(settings, configuration);
        applyStatus(settings, configuration);
        final WifiSecurityType security = settings.getWiFiSecurity();
        // Any security type other than WEP, WPA and EAP, null included, falls through to
        // applyNoSecurity, so a value added to WifiSecurityType is built as an open network.
        if (security == WifiSecurityType.WEP) {
            applyWepSecurity(settings, configuration);
        } else if (security == WifiSecurityType.WPA) {
            applyWpaPskSecurity(settings, configuration);
        } else if (security == WifiSecurityType.EAP) {
            applyEapSecurity(settings, configuration);
        } else {
            applyNoSecurity(settings, configuration);
        }
        // Runs after the security step, so an override sees every field already set; the object
        // arrives typed as Object, so an override must cast it.
        configureFromObject(settings, configuration);
        return configuration;
    }

    protected abstract T createConfiguration();

    protected abstract void applyBaseSettings(WifiSettings settings, T configuration);

    protected abstract void applyNoSecurity(WifiSettings settings, T configuration);

    protected abstract void applyWepSecurity(WifiSettings settings, T configuration);

    protected abstract void applyWpaPskSecurity(WifiSettings settings, T configuration);

    protected abstract void applyEapSecurity(WifiSettings settings, T configuration);

    /**
     * Does nothing by default; it runs after the base settings and before the security step.
     */
    protected void applyStatus(final WifiSettings settings, final T configuration) {
    }

    /**
     * Runs last, on the finished description.
     */
    protected void configureFromObject(final WifiSettings settings, final Object configuration) {
    }
}
