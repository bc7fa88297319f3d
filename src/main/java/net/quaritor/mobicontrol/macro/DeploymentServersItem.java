package net.quaritor.mobicontrol.macro;

import java.util.HashSet;
import java.util.Set;

import com.google.inject.Inject;

import net.quaritor.deployment.DeploymentServer;
import net.quaritor.deployment.DeploymentServerList;
import net.quaritor.deployment.DeploymentServerStorage;

/**
 * <p>
 * {@code %mcdslist%}
 * </p>
 * <p>
 * A {@code "[host:port{;host:port}]"} listing of the distinct servers in the deployment server storage
 * </p>
 */
class DeploymentServersItem extends MacroItem {

    private final DeploymentServerStorage storage;

    @Inject
    public DeploymentServersItem(final DeploymentServerStorage storage) {
        super("mcdslist");
        this.storage = storage;
    }

    @Override
    public String value() {
        // Joins distinct host:port entries with ';' and skips any entry already added;
        // a:1, b:2, a:1 gives "a:1;b:2", and no servers gives "".
        final DeploymentServerList servers = storage.getServers();
        final StringBuilder sb = new StringBuilder();
        final Set<String> seen = new HashSet<String>();
        for (final DeploymentServer server : servers) {
            final String value = server.getHost() + ":" + server.getPort();
            if (seen.add(value)) {
                if (sb.length() > 0) {
                    sb.append(';');
                }
                sb.append(value);
            }
        }
        return sb.toString();
    }
}
