/*
 * Immutable value built by VpnClientSettingsReader. Its client string becomes a VpnProfileKey and
 * so selects the settings manager, while VpnType supplies the protocol code. The convenience
 * getters reach into the held objects, so vpnType and serverSettings must be non-null for
 * getProfileType, getUserName and toString.
 */
package net.quaritor.mobicontrol.vpn;

/**
 * One VPN account of the "VPN" settings section: its name, the VPN client that runs it (which
 * picks the platform backend), the protocol, the server and the certificates.
 */
public final class VpnProfile {
    private final String name;
    /**
     * Compared against VpnProfileKey values such as DEFAULT_CLIENT; VpnProfileReader fills in "D"
     * when the stored value is unset.
     */
    private final String client;
    private final VpnType vpnType;
    private final VpnServerSettings serverSettings;
    private final VpnCertificateSettings certificateSettings;

    public VpnProfile(final String name, final String client, final VpnType vpnType,
                      final VpnServerSettings serverSettings, final VpnCertificateSettings certificateSettings) {
        this.name = name;
        this.client = client;
        this.vpnType = vpnType;
        this.serverSettings = serverSettings;
        this.certificateSettings = certificateSettings;
    }

    public String getName() {
        return name;
    }

    public String getClient() {
        return client;
    }

    public VpnType getVpnType() {
        return vpnType;
    }

    /**
     * @return the protocol code, as the platform keeps it with the profile
     */
    public String getProfileType() {
        return vpnType.getType();
    }

    public VpnServerSettings getServerSettings() {
        return serverSettings;
    }

    public String getUserName() {
        return serverSettings.getUserName();
    }

    public VpnCertificateSettings getCertificateSettings() {
        return certificateSettings;
    }

    @Override
    public String toString() {
        // Leaves out the password and certificate details; only name, client, protocol code,
        // server and user appear.
        return "VpnProfile{name='" + name + "', client=" + client + ", type=" + getProfileType()
                + ", server='" + serverSettings.getServerName() + "', user='" + getUserName() + "'}";
    }
}
