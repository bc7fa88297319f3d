/*
 * Immutable value pairing a native account id with a container, for use as a map key: equals and
 * hashCode both combine the two fields, and a null container equals only another null container.
 */
package net.quaritor.mobicontrol.email.exchange.configuration;

import net.quaritor.mobicontrol.container.ContainerId;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Container for composite account key - it consist of container id and native account id.
 */
public final class CompositeAccountId {
    private final String nativeId;
    private final ContainerId container;

    /**
     * Accepts a null container, although the only factory, of, marks it not-null.
     */
    private CompositeAccountId(final String nativeId, final @Nullable ContainerId containerId) {
        this.nativeId = nativeId;
        this.container = containerId;
    }

    public static CompositeAccountId of(final String nativeId, final @NotNull ContainerId containerId) {
        return new CompositeAccountId(nativeId, containerId);
    }

    public String getNativeId() {
        return nativeId;
    }

    /**
     * Provides container on which specified account configured.
     * @return {@link net.quaritor.mobicontrol.container.ContainerId}
     */
    public ContainerId getContainer() {
        return container;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final CompositeAccountId that = (CompositeAccountId) o;

        // nativeId is dereferenced without a null check here and in hashCode, so it must be
        // non-null.
        return (container != null ? container.equals(that.container) : that.container == null)
                && (nativeId.equals(that.nativeId));
    }

    @Override
    public int hashCode() {
        int result = nativeId.hashCode();
        // Combines the two hashes with the usual 31 multiplier; a null container adds 0, so the
        // result is then nativeId.hashCode() * 31.
        result = result * 31 + (container != null ? container.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CompositeAccountId");
        sb.append("{nativeId=\'").append(nativeId).append('\'');
        sb.append(", container=\'").append(container).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
