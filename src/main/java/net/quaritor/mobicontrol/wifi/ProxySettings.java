/*
 * Immutable proxy host and port, built only through createEmpty for the no-proxy case or through
 * create, which rejects an empty host or a non-positive port.
 */
package net.quaritor.mobicontrol.wifi;

import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The POJO to hold Proxy settings for Wi-Fi Access Point.
 */
public final class ProxySettings {
    private final String host;
    private final int port;

    private ProxySettings(@Nullable final String host, final int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Create an instance of {@link ProxySettings} with empty values.
     * Means 'no proxy' settings.
     *
     * @return the empty {@link ProxySettings} instance.
     */
    @NotNull
    public static ProxySettings createEmpty() {
        // isUnset returns true for this instance because the port is 0, even though the host is an
        // empty string rather than null.
        return new ProxySettings("", 0);
    }

    /**
     * Creates an instance of {@link ProxySettings} with supplied parameters.
     *
     * @param host the host of Proxy Server, could not be empty.
     * @param port the port of the Proxy Server, must be positive value.
     * @return the new {@link ProxySettings} instance.
     */
    @NotNull
    public static ProxySettings create(@NotNull final String host, final int port) {
        Preconditions.checkNotEmpty(host, "host parameter can't be null or empty.");
        Preconditions.checkArgument(port > 0, "port should be greater than zero");

        return new ProxySettings(host, port);
    }

    /**
     * @return the host
     */
    @Nullable
    public String getHost() {
        return host;
    }

    /**
     * @return the port
     */
    public int getPort() {
        return port;
    }

    /**
     * Checks if {@link ProxySettings} instance contains empty settings.
     *
     * @return {@code true} if Proxy Server settings are empty.
     */
    public boolean isUnset() {
        // Example: create("proxy", 8080) gives false, and createEmpty gives true through its port
        // of 0. Because the constructor is private, the null-host test never fires for instances
        // from the two factories.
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
