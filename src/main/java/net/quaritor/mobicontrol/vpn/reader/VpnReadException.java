/*
 * Checked exception that carries only a message; the VPN profile readers throw it.
 */
package net.quaritor.mobicontrol.vpn.reader;

/**
 * A stored VPN profile cannot be read.
 */
public class VpnReadException extends Exception {

    public VpnReadException(final String message) {
        super(message);
    }
}
