/*
 * Map key that wraps a client string. Equality and hashing delegate to that string, so a key built
 * from a profile finds the binding registered under the same client.
 */
package net.quaritor.mobicontrol.vpn;

/**
 * Picks the backend of a profile: the VPN client it names ("D", the platform's own client).
 */
public final class VpnProfileKey {
    public static final String DEFAULT_CLIENT = "D";

    private final String client;

    public VpnProfileKey(final String client) {
        this.client = client;
    }

    public static VpnProfileKey of(final VpnProfile profile) {
        return new VpnProfileKey(profile.getClient());
    }

    @Override
    public boolean equals(final Object o) {
        // A null client makes equals and hashCode throw a NullPointerException, so keys need a
        // non-null client.
        return o instanceof VpnProfileKey && client.equals(((VpnProfileKey) o).client);
    }

    @Override
    public int hashCode() {
        return client.hashCode();
    }

    @Override
    public String toString() {
        return client;
    }
}
