/*
 * Creates a new EnterpriseVpnPolicy on each call and wraps it in a Guava Optional. A failure
 * during construction is caught, logged as a warning and turned into an absent result, so callers
 * test presence instead of handling errors.
 */
package net.quaritor.mobicontrol.vpn;

import android.app.enterprise.EnterpriseVpnPolicy;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the Samsung enterprise VPN policy (the AnyConnect client's keystore), where the device
 * has one.
 */
public class VpnPolicyProvider {
    private final LogDispatcher logger;

    @Inject
    public VpnPolicyProvider(@NotNull final LogDispatcher logger) {
        this.logger = logger;
    }

    /**
     * @return the policy, absent on a device without the enterprise VPN API
     */
    public Optional<EnterpriseVpnPolicy> getVpnPolicy() {
        try {
            return Optional.of(new EnterpriseVpnPolicy());
        } catch (RuntimeException | LinkageError e) {
            logger.warningf("[VpnPolicyProvider][getVpnPolicy] No enterprise VPN policy: %s", e);
            return Optional.absent();
        }
    }
}
