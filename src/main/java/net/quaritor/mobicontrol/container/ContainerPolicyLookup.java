/*
 * Resolves a policy object for a container by picking the PolicyFactory registered under the
 * requested class in an injected map. Reports a single container, the empty id.
 */
package net.quaritor.mobicontrol.container;

import com.google.inject.Inject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ContainerPolicyLookup implements PolicyLookup {

    private final Map<Class<?>, PolicyFactory<?>> policyFactories;

    @Inject
    public ContainerPolicyLookup(@PolicyBinding @NotNull Map<Class<?>, PolicyFactory<?>> policyFactories) {
        this.policyFactories = policyFactories;
    }

    @Override
    @NotNull
    public List<ContainerId> getContainers() {
        return Arrays.asList(ContainerId.empty());
    }

    @Override
    public <T> T lookup(@NotNull ContainerId containerId, @NotNull Class<T> policyClass) throws PolicyLookupException {
        try {
            // A missing class is reported as a PolicyLookupException rather than a null result; it
            // is not a PolicyCreationException, so the catch below lets it through unchanged.
            if (!policyFactories.containsKey(policyClass)) {
                throw new PolicyLookupException(String.format("Failed to lookup policy [%s] for container [%s]", policyClass, containerId),
                        new IllegalStateException("not found"));
            }
            // Unchecked cast: it holds only if the map binds each class to a factory producing
            // that type.
            return (T) policyFactories.get(policyClass).get(containerId);
        } catch (PolicyCreationException e) {
            throw new PolicyLookupException(String.format("Failed to lookup policy [%s] for container [%s]", policyClass, containerId), e);
        }
    }

}
