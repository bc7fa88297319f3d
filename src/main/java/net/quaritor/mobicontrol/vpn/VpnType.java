/*
 * Base for the protocol classes: subclasses fix the code or pass it through the protected
 * constructor, and add their own settings.
 */
package net.quaritor.mobicontrol.vpn;

/**
 * Protocol of a VPN profile with its protocol settings; the type is the protocol code the server
 * stores under VPN/Type.
 */
public abstract class VpnType {
    private final String type;

    protected VpnType(final String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
