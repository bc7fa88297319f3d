/*
 * Immutable triple read from the Server, UserName and Password keys of one profile index. The
 * reader defaults each unset value to "", so none of them is null when built that way.
 */
package net.quaritor.mobicontrol.vpn;

/**
 * The VPN server of a profile and the account on it.
 */
public final class VpnServerSettings {
    private final String serverName;
    private final String userName;
    private final String password;

    public VpnServerSettings(final String serverName, final String userName, final String password) {
        this.serverName = serverName;
        this.userName = userName;
        this.password = password;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
