/*
 * Passes the fixed code "P" to VpnType; instances carry no state of their own beyond that code.
 */
package net.quaritor.mobicontrol.vpn;

/**
 * PPTP; it needs no settings beyond the server's.
 */
public class PptpVpnType extends VpnType {

    public static final String TYPE = "P";

    public PptpVpnType() {
        super(TYPE);
    }
}
