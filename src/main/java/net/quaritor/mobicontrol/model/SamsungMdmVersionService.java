/*
 * Reports the MDM version by reading the enterprise SDK version from EnterpriseDeviceManager and
 * passing it through VersionParser. It returns absent on failure.
 */
package net.quaritor.mobicontrol.model;

import android.app.enterprise.EnterpriseDeviceManager;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.versioning.VersionParser;

import org.jetbrains.annotations.NotNull;

public final class SamsungMdmVersionService implements MdmVersionService {

    private final EnterpriseDeviceManager enterpriseDeviceManager;
    private final LogDispatcher logger;

    @Inject
    public SamsungMdmVersionService(@NotNull final EnterpriseDeviceManager enterpriseDeviceManager, @NotNull final LogDispatcher logger) {
        this.enterpriseDeviceManager = enterpriseDeviceManager;
        this.logger = logger;
    }

    @Override
    @NotNull
    public Optional<String> getMdmVersion() {
        Optional<String> version;
        try {
            // Any RuntimeException in this block becomes absent. A null SDK version fails at
            // toString, and a null parsed version fails inside Optional.of, both with
            // NullPointerException.
            final String enterpriseSdkVer = enterpriseDeviceManager.getEnterpriseSdkVer().toString();
            version = Optional.of(VersionParser.parse(enterpriseSdkVer, "").getVersion());
        } catch (final RuntimeException e) {
            logger.errorWithCause("[SamsungMdmVersionService][getMdmVersionInfo] - failed to read MDM version", e);
            version = Optional.absent();
        }
        return version;
    }

}
