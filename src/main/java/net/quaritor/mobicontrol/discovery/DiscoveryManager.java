/*
 * Finds the agent by scanning the installed packages for one whose name starts with this package's
 * name followed by a dot. Every query scans the package list again and nothing is cached. The many
 * boolean and name getters reduce to two facts: whether such a package exists, and whether the
 * agent manager reports enrollment. Discovery counts as enabled exactly while no agent is found.
 */
package net.quaritor.mobicontrol.discovery;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.agent.AgentManager;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the agent the installer hands the device over to. This build is the installer (see
 * InstallerApplication); an agent is a package named below the installer's own package. Discovery
 * runs until an agent is installed.
 */
@Singleton
public class DiscoveryManager {
    private final Context context;
    private final AgentManager agentManager;

    @Inject
    public DiscoveryManager(@NotNull final Context context, @NotNull final AgentManager agentManager) {
        this.context = context;
        this.agentManager = agentManager;
    }

    @NotNull
    public String getAgentPackagePrefix() {
        // Example: for package a.b the prefix is "a.b.", so a.b.agent matches and a.bc does not;
        // the trailing dot also keeps this package itself from matching.
        return context.getPackageName() + ".";
    }

    /**
     * @return the installed agent's package name, "" when none is installed
     */
    @NotNull
    public String getAgentPackageName() {
        // Flags 0 asks for basic package info only; when several packages match, the one the
        // package manager lists first wins.
        for (final PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.packageName.startsWith(getAgentPackagePrefix())) {
                return info.packageName;
            }
        }
        return "";
    }

    @NotNull
    public String getInstalledAgentName() {
        return getAgentPackageName();
    }

    @NotNull
    public String getPackageName() {
        return getAgentPackageName();
    }

    public boolean isAgentInstalled() {
        return !getAgentPackageName().isEmpty();
    }

    /**
     * @return true when an agent got installed beside the running installer
     */
    public boolean isAnotherAgentInstalled() {
        return isAgentInstalled();
    }

    public boolean isInstaller() {
        // Always true in this class, so isDiscoveryEnabled depends only on whether an agent is
        // installed.
        return true;
    }

    public boolean isInstallerMode() {
        return isInstaller();
    }

    public boolean isDiscoveryEnabled() {
        return isInstaller() && !isAgentInstalled();
    }

    public boolean isEnabled() {
        return isDiscoveryEnabled();
    }

    public boolean isActive() {
        return isDiscoveryEnabled();
    }

    public boolean isDiscoveryCompleted() {
        return isAgentInstalled();
    }

    public boolean isEnrolled() {
        return agentManager.isEnrolled();
    }
}
