/*
 * Splits a "host:port" string on colons; the host is the first part and the port comes from the
 * second.
 */
package net.quaritor.mobicontrol.common.agent.task;

final class HostAndPort {
    private final String host;
    private final int port;

    HostAndPort(final String hostAndPort) {
        final String[] hostAndPortParts = hostAndPort.split(":");
        host = hostAndPortParts[0];
        int prt = 0;
        if (hostAndPortParts.length > 1) {
            try {
                // A missing or non-numeric port leaves 0, e.g. "gw:abc" gives port 0, and "a:1:2"
                // gives port 1.
                prt = Integer.parseInt(hostAndPortParts[1]);
            } catch (final Exception e) {
                // Ignore
            }
        }
        this.port = prt;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
