/*
 * Holds an immutable proxy host and port. Instances are created either through the validated
 * create factory or as an empty instance that reports itself disabled.
 */
package net.quaritor.mobicontrol.wifi;

import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Immutable proxy settings holder.
 */
public final class ProxySettings2 {

    private final String host;
    private final int port;

    private ProxySettings2(final String host, final int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * The host is empty and the port is 0, so isDisabled returns true because the port is zero.
     */
    public static ProxySettings2 empty() {
        return new ProxySettings2("", 0);
    }

    public static ProxySettings2 create(final String host, final int port) {
        Preconditions.checkNotEmpty(host, "host parameter can't be null or empty.");
        Preconditions.checkArgument(port > 0, "port should be greater than zero");
        return new ProxySettings2(host, port);
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /**
     * create never yields a null host or a port of zero, so among instances made by the factories
     * only empty() is disabled.
     */
    public boolean isDisabled() {
        return host == null || port == 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ProxySettings");
        sb.append("{host='").append(host).append('\'');
        sb.append(", port=").append(port);
        sb.append('}');
        return sb.toString();
    }

}
