/*
 * Supplies the ApplicationBlackListManager for a container. It returns the one instance injected
 * at construction, whatever ContainerId is asked for, so every container shares it.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.container.PolicyCreationException;
import net.quaritor.mobicontrol.container.PolicyFactory;

public class DefaultApplicationBlackListManagerProvider implements PolicyFactory<ApplicationBlackListManager> {
    private final ApplicationBlackListManager applicationBlackListManager;

    @Inject
    public DefaultApplicationBlackListManagerProvider(final ApplicationBlackListManager applicationBlackListManager) {
        this.applicationBlackListManager = applicationBlackListManager;
    }

    @Override
    public ApplicationBlackListManager get(final ContainerId containerId) throws PolicyCreationException {
        // The containerId argument is ignored.
        return applicationBlackListManager;
    }
}
