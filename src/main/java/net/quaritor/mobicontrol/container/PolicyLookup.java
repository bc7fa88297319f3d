package net.quaritor.mobicontrol.container;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Policy lookup interface.
 */
public interface PolicyLookup {

    /**
     * Returns policy for specified container id.
     *
     * @param containerId id of container.
     * @param policyClass class of policy to get
     * @param <T>         policy class.
     * @return returns instance of policy i.e. implementing some interface.
     * @throws PolicyLookupException thrown if policy lookup failed.
     */
    <T> T lookup(@NotNull ContainerId containerId, @NotNull Class<T> policyClass) throws PolicyLookupException;

    /**
     * Returns list of registered container ids.
     *
     * @return container ids.
     */
    @NotNull
    List<ContainerId> getContainers();

}
