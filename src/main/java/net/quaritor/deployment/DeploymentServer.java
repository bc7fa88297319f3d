/*
 * Immutable value for one deployment server address, with its priority group and backup flag,
 * parsed from "host" or "host:port" text. Servers are ordered non-backup first, then by lower
 * priority value, then by host name alphabetically. Equality and hashing cover all four fields.
 */
package net.quaritor.deployment;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

import net.quaritor.mobicontrol.util.PackedIntUtils;

/** DeploymentServer provides a way to pass deployment server values between classes */
@SuppressWarnings("SameParameterValue")
public class DeploymentServer implements Comparable {
    /**
     * Used when the source text has no colon.
     */
    private static final int DEFAULT_PORT = 5494;
    private final String host;
    private final int port;
    private final int priority;
    private final boolean backup;

    public DeploymentServer(String host, int port, int priority, boolean backup) {
        this.host = host;
        this.port = port;
        this.priority = priority;
        this.backup = backup;
    }

    public static DeploymentServer parse(String source, int priority, boolean backup) {
        int port = DEFAULT_PORT;
        String host;

        if (source.contains(":")) {
            // Only the first two parts are used: "h:7000" gives host h and a port parsed from
            // "7000". With a limit of -1, a trailing colon yields an empty port string, so
            // parts[1] always exists once a colon is present.
            final String[] parts = source.split(":", -1);
            host = parts[0];
            port = PackedIntUtils.parseIntOrZero(parts[1]);
        } else {
            host = source;
        }

        return new DeploymentServer(host, port, priority, backup);

    }

    public int compareByPriority(DeploymentServer element) {
        int result = 0;
        // The backup flag decides first: a backup against a non-backup gives 1, and the reverse
        // gives -1.
        if (this.backup && !element.isBackup()) {
            result = 1;
        } else if (!this.backup && element.isBackup()) {
            result = -1;
        }

        if (result == 0) {
            // Plain subtraction of priorities, so 2 against 0 gives 2 and lower values sort first.
            result = this.priority - element.getPriority();
        }

        return result != 0 ? result : host.compareTo(element.getHost());
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isBackup() {
        return backup;
    }

    public String getAddressString() {
        return this.host + ":" + this.port;
    }

    public SocketAddress toSocketAddress() {
        // The InetSocketAddress constructor tries to resolve the host name and throws
        // IllegalArgumentException for a port outside 0 to 65535.
        return new InetSocketAddress(host, port);
    }

    @Override
    public String toString() {
        return "DeploymentServer{" +
                "host='" + host + '\'' +
                ", port=" + port +
                ", priority=" + priority +
                ", backup=" + backup +
                '}';
    }

    @Override
    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeploymentServer that = (DeploymentServer) o;

        if (backup != that.backup) return false;
        if (port != that.port) return false;
        if (priority != that.priority) return false;
        return host != null ? host.equals(that.host) : that.host == null;

    }

    @Override
    public int hashCode() {
        int result = host != null ? host.hashCode() : 0;
        result = 31 * result + port;
        result = 31 * result + priority;
        result = 31 * result + (backup ? 1 : 0);
        return result;
    }

    @Override
    public int compareTo(Object o) {
        // Raw Comparable, so comparing with anything other than a DeploymentServer throws
        // ClassCastException.
        return compareByPriority((DeploymentServer) o);
    }
}
