/*
 * Checked exception for a stored VPN profile that cannot be read; VpnSettingsStorage wraps reader
 * failures in it.
 */
package net.quaritor.mobicontrol.vpn;

public class VpnSettingsReadException extends Exception {
    public VpnSettingsReadException(final String message) {
        super(message);
    }

    public VpnSettingsReadException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
