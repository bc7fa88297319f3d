/*
 * Forwards install, uninstall, installed-check and update requests to an
 * ApplicationInstallationManager. Each operation has two overloads: one uses the injected
 * default-container manager, and one takes a containerId first and looks up that container's
 * manager through PolicyLookup. Every public method wraps a RuntimeException as
 * ApplicationServiceException, and the container lookup also converts PolicyLookupException, so
 * callers deal with one exception type.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.container.PolicyLookup;
import net.quaritor.mobicontrol.container.PolicyLookupException;

import org.jetbrains.annotations.NotNull;

public class ApplicationInstallationService {

    /**
     * Despite its name, this is only used to resolve per-container managers by ContainerId.
     */
    private final PolicyLookup containerManager;
    /**
     * Serves the overloads that take no containerId.
     */
    private final ApplicationInstallationManager applicationInstallationManager;

    @Inject
    public ApplicationInstallationService(final @NotNull PolicyLookup containerManager,
            final @NotNull ApplicationInstallationManager applicationInstallationManager) {
        this.applicationInstallationManager = applicationInstallationManager;
        this.containerManager = containerManager;
    }

    /* *******  Default Container Methods ******* */
    public boolean installApplication(final String packageNameOrPath, final StorageType storageType)
            throws ApplicationServiceException {

        // Only RuntimeException is wrapped. The boolean result passes through unchanged.
        try {
            return applicationInstallationManager.installApplication(packageNameOrPath, storageType);
        } catch (RuntimeException e) {
            throw new ApplicationServiceException(e);
        }
    }

    public boolean uninstallApplication(final String packageName) throws ApplicationServiceException {
        try {
            return applicationInstallationManager.uninstallApplication(packageName);
        } catch (RuntimeException e) {
            throw new ApplicationServiceException(e);
        }
    }

    public boolean isApplicationInstalled(final String packageName) throws ApplicationServiceException {
        try {
            return applicationInstallationManager.isApplicationInstalled(packageName);
        } catch (RuntimeException e) {
            throw new ApplicationServiceException(e);
        }
    }

    public boolean updateApplication(final String packageNameOrPath) throws ApplicationServiceException {
        try {
            return applicationInstallationManager.updateApplication(packageNameOrPath);
        } catch (RuntimeException e) {
            throw new ApplicationServiceException(e);
        }
    }
    /* ******* Container *****/

    public boolean installApplication(final String containerId, final String packageNameOrPath, final StorageType storageType)
            throws ApplicationServiceException {
        try {
            // The lookup runs inside the try, so a RuntimeException while resolving the container
            // is wrapped the same way as one from the manager call.
            return getAppInstallManagerForContainer(containerId).installApplication(packageNameOrPath, storageType);
        } catch (RuntimeException e) {
            throw new ApplicationServiceException(e);
        }
    }

    public boolean uninstallApplication(final String containerId, final String packageName) throws ApplicationServiceException {
        try {
            return getAppInstallManagerForContainer(containerId).uninstallApplication(packageName);
        } catch (RuntimeException e) {
            throw new ApplicationServiceException(e);
        }
    }

    public boolean isApplicationInstalled(final String containerId, final String packageName) throws ApplicationServiceException {
        try {
            return getAppInstallManagerForContainer(containerId).isApplicationInstalled(packageName);
        } catch (RuntimeException e) {
            throw new ApplicationServiceException(e);
        }
    }

    /**
     * Resolves the manager registered for the container on every call, with no caching. A
     * PolicyLookupException becomes the cause of an ApplicationServiceException.
     */
    private ApplicationInstallationManager getAppInstallManagerForContainer(final String containerId) throws ApplicationServiceException {
        try {
            return containerManager.lookup(ContainerId.of(containerId), ApplicationInstallationManager.class);
        } catch (PolicyLookupException e) {
            throw new ApplicationServiceException(e);
        }
    }

    public boolean updateApplication(final String containerId, final String packageNameOrPath) throws ApplicationServiceException {
        try {
            // Same lookup-then-delegate pattern as the other container overloads.
            return getAppInstallManagerForContainer(containerId).updateApplication(packageNameOrPath);
        } catch (RuntimeException e) {
            throw new ApplicationServiceException(e);
        }
    }
}
