/*
 * Mutable ordered list of deployment servers, copied from its source at construction. It offers
 * in-place shuffling, a priority-sorted copy and a filter that drops backup servers.
 * DeploymentServerStorage builds these lists when reading and writing stored servers and relies on
 * sortedByPriority keeping equal-priority entries in their existing order.
 */
package net.quaritor.deployment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.quaritor.mobicontrol.util.Preconditions;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.Function2;

import org.jetbrains.annotations.NotNull;

public class DeploymentServerList implements Iterable<DeploymentServer> {
    private final List<DeploymentServer> servers;

    DeploymentServerList(@NotNull Collection<DeploymentServer> source) {
        // Because of the copy, later changes to the source collection do not affect this list, and
        // add or clear here do not touch the source.
        servers = new ArrayList<>(source);
    }

    public static DeploymentServerList empty() {
        return new DeploymentServerList(new ArrayList<DeploymentServer>());
    }

    public static DeploymentServerList of(Collection<DeploymentServer> source) {
        Preconditions.checkNotNull(source, "source parameter can't be null.");

        return new DeploymentServerList(source);
    }

    @Override
    public Iterator<DeploymentServer> iterator() {
        return servers.iterator();
    }

    public void add(DeploymentServer server) {
        servers.add(server);
    }

    public boolean contains(DeploymentServer server) {
        return servers.contains(server);
    }

    public DeploymentServer get(int index) {
        return servers.get(index);
    }

    public boolean isEmpty() {
        return servers.isEmpty();
    }

    public int size() {
        return servers.size();
    }

    public void shuffle() {
        // Shuffles in place, so this list's own iteration order changes.
        Collections.shuffle(servers);
    }

    public DeploymentServerList sortedByPriority() {
        final ArrayList<DeploymentServer> sorted = new ArrayList<>(servers); // Make a (shallow) copy so we don't mess up our actual list

        // Collections.sort is stable, so servers with equal priority keep their current order.
        // Unlike compareByPriority, this comparator ignores the backup flag and the host.
        Collections.sort(sorted, new Comparator<DeploymentServer>() {
            @Override
            public int compare(final DeploymentServer a, final DeploymentServer b) {
                return comparePriority(a, b);
            }

            public int comparePriority(final DeploymentServer a, final DeploymentServer b) {
                return a.getPriority() - b.getPriority();
            }
        });

        return new DeploymentServerList(sorted);
    }

    public void clear() {
        servers.clear();
    }

    /** Get all servers that are not marked "backup" */
    public DeploymentServerList withoutBackups() {
        // Builds a new list from the filtered entries; the predicate keeps a server when isBackup
        // is false.
        return DeploymentServerList.of(FluentIterable.from(this.servers).filter(new Function2<Boolean, DeploymentServer>() {
            @Override
            public Boolean f(DeploymentServer server) {
                return isPrimary(server);
            }

            Boolean isPrimary(DeploymentServer server) {
                return !server.isBackup();
            }
        }).toUnmodifiableList());
    }

    public void addAll(DeploymentServerList source) {
        // Appends in the source's order and keeps duplicates.
        servers.addAll(source.getServers());
    }

    @Override
    public boolean equals(final Object otherObj) {
        if (this == otherObj) return true;
        if (otherObj == null || getClass() != otherObj.getClass()) return false;

        DeploymentServerList other = (DeploymentServerList) otherObj;

        // Order is ignored: lists are equal when their sizes match and every server here is
        // contained in the other, so [a, b] equals [b, a].
        if (servers.size() != other.servers.size()) {
            return false;
        }

        for (DeploymentServer server : servers) {
            if (!other.contains(server)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        return servers != null ? servers.hashCode() : 0;
    }

    Collection<DeploymentServer> getServers() {
        // Read-only view backed by the live list, so it reflects later changes.
        return Collections.unmodifiableList(servers);
    }
}
