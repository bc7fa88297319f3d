/*
 * Gathers device, agent, network and enrollment facts from injected services into display-ready
 * values for the device details screen. Most getters delegate directly to one service. A few
 * compose strings: the configuration details join the primary configuration description with the
 * summary name, and the Wi-Fi details choose between status messages and an SSID and address line.
 * The only state is the injected collaborators.
 */
package net.quaritor.mobicontrol.ui.models;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.mobicontrol.admin.AdminModeDirector;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.agent.AgentConfig;
import net.quaritor.mobicontrol.agent.AgentManager;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.featurecontrol.feature.application.UnenrollmentSettings;
import net.quaritor.mobicontrol.model.AgentConfiguration;
import net.quaritor.mobicontrol.model.ConfigurationSummary;
import net.quaritor.mobicontrol.model.MdmVersionService;
import net.quaritor.mobicontrol.network.DefaultNetworkInfo;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;
import net.quaritor.mobicontrol.util.DeviceInfo;
import net.quaritor.mobicontrol.util.StringUtils;

/**
 * This class represents the device configuration (part connected to device configuration data)
 */
public class BaseDeviceDetailsModel implements DeviceConfigurationModel {

    private final NetworkInfoProvider networkInfo;
    private final DeviceAdministrationManager deviceAdministrationManager;
    private final AgentManager agentManager;
    private final AgentConfiguration agentConfiguration;
    private final AgentConfig agentVersion;
    private final MdmVersionService mdmVersionService;
    private final Context context;
    private final AdminModeDirector adminModeDirector;
    private final ConnectionSettings connectionSettings;
    private final UnenrollmentSettings allowUnEnrollment;

    @Inject
    public BaseDeviceDetailsModel(NetworkInfoProvider networkInfo,
                                  DeviceAdministrationManager deviceAdministrationManager,
                                  AgentManager agentManager,
                                  AgentConfiguration agentConfiguration,
                                  AdminModeDirector adminModeDirector,
                                  AgentConfig agentVersion,
                                  MdmVersionService mdmVersionService,
                                  Context context,
                                  ConnectionSettings connectionSettings,
                                  UnenrollmentSettings allowUnEnrollment) {
        this.networkInfo = networkInfo;
        this.deviceAdministrationManager = deviceAdministrationManager;
        this.agentManager = agentManager;
        this.agentConfiguration = agentConfiguration;
        this.agentVersion = agentVersion;
        this.mdmVersionService = mdmVersionService;
        this.context = context;
        this.adminModeDirector = adminModeDirector;
        this.connectionSettings = connectionSettings;
        this.allowUnEnrollment = allowUnEnrollment;
    }

    public NetworkInfoProvider getNetworkInfo() {
        return networkInfo;
    }

    @Override
    public String getIpAddress() {
        // Returns whatever the provider reports for index 0; no other interface index is
        // consulted.
        return networkInfo.getHostAddress(0);
    }

    @Override
    public String getManufacturer() {
        return DeviceInfo.getManufacturer();
    }

    @Override
    public String getModel() {
        return DeviceInfo.getModel();
    }

    @Override
    public String getOsVersion() {
        return DeviceInfo.getOsVersion();
    }

    @Override
    public String getDeviceName() {
        final Optional<String> optionalDeviceName = this.connectionSettings.getDeviceName();

        // A missing name, or one still containing the %AUTONUM% token, is shown as an empty string
        // rather than the raw template.
        return (optionalDeviceName.isPresent() && !optionalDeviceName.get().contains("%AUTONUM%")) ? optionalDeviceName.get() : "";
    }

    @Override
    public boolean isConfigured() {
        return this.agentManager.isConfigured();
    }

    @Override
    public boolean isUnenrollBlocked() {
        // All three must hold: admin mode has been set up, the device is not in admin mode right
        // now, and the unenrollment setting asks to prevent it.
        return this.adminModeDirector.isAdminModeConfigured()
                && !this.adminModeDirector.isAdminMode()
                && allowUnEnrollment.isPreventUnenrollment();
    }

    @Override
    public boolean isAdminActive() {
        return deviceAdministrationManager.isAdminActive();
    }

    @Override
    public String getConfigurationDetailsSimple() {
        final StringBuilder result = new StringBuilder();

        result.append(this.agentConfiguration.getPrimaryConfiguration().getDescription());

        final ConfigurationSummary configurationSummary = this.agentConfiguration.getConfigurationSummary();

        result.append(", ").append(configurationSummary.getName());

        return result.toString();
    }

    @Override
    public String getConfigurationDetails() {
        final StringBuilder result = new StringBuilder();

        result.append(this.agentConfiguration.getPrimaryConfiguration().getDescription());

        // With description "D", version "V" and summary name "N" the result is "D (V), N"; with no
        // version it is "D, N".
        final Optional<String> mdmVersionOptional = this.mdmVersionService.getMdmVersion();

        if (mdmVersionOptional.isPresent()) {
            result.append(" (").append(mdmVersionOptional.get()).append(')');
        }

        final ConfigurationSummary configurationSummary = this.agentConfiguration.getConfigurationSummary();

        result.append(", ").append(configurationSummary.getName());

        return result.toString();
    }

    @Override
    public String getAgentVersion() {
        // Stays empty unless the package name contains "debug", so a release build yields the
        // version followed by a single trailing space, e.g. "V ".
        String buildType = "";

        final String packageName = this.context.getPackageName();
        if (packageName.contains("debug")) {
            buildType = "debug";
        }

        return String.format("%s %s", this.agentVersion.getVersion(), buildType);

    }

    /**
     * When the active connection is not Wi-Fi, a status message is returned instead of details:
     * one for Wi-Fi enabled but not in use, another for Wi-Fi off.
     */
    public String getWifiDetails() {
        // The network class of an active Wi-Fi connection
        if (getNetworkInfo().getActiveConnectionType() != DefaultNetworkInfo.WIFI_NETWORK_CLASS) {
            if (getNetworkInfo().isWifiEnabled()) {
                return getResourceString(StringResourceIds.CellularValueUnreachable);
            } else {
                return getResourceString(StringResourceIds.WiFiIsTurnedOff);
            }
        }

        final StringBuilder result = new StringBuilder();

        final String ssid = getNetworkInfo().getWifiSsid();

        // A blank or whitespace-only SSID is dropped, leaving just the address; otherwise the
        // result reads "<ssid> - <address>".
        if (StringUtils.hasNonWhitespace(ssid)) {
            result.append(ssid).append(" - ");
        }

        result.append(getIpAddress());

        return result.toString();
    }

    private String getResourceString(final int resourceId) {
        return context.getString(resourceId);
    }

}
