/*
 * Keeps named blacklist profiles in PollingBlacklistStorage and, after every change, rebuilds the
 * blocked and allowed package sets from the enabled profiles and passes them to
 * TimerPollingBlacklistManager. Every public method is synchronized on the processor, so a store
 * or remove and the refresh after it run as one step. getProfile, called inside isPackageBlocked,
 * re-enters the same lock.
 */
package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import com.google.inject.Inject;

import java.util.LinkedHashSet;
import java.util.Set;

import net.quaritor.mobicontrol.appcontrol.BlackListProfile;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the named blacklist profiles (stored in the settings) and hands the union of the enabled
 * ones to the polling manager; stored profiles are enforced again at start.
 */
public class TimerPollingBlacklistProcessor {

    private final PollingBlacklistStorage storage;
    private final TimerPollingBlacklistManager manager;
    private final LogDispatcher logger;

    @Inject
    public TimerPollingBlacklistProcessor(@NotNull final PollingBlacklistStorage storage,
                                          @NotNull final TimerPollingBlacklistManager manager,
                                          @NotNull final LogDispatcher logger) {
        this.storage = storage;
        this.manager = manager;
        this.logger = logger;
    }

    @NotNull
    public synchronized BlackListProfile getProfile(@NotNull final String profileName) {
        return storage.readProfileByName(profileName);
    }

    public synchronized void applyProfile(@NotNull final BlackListProfile profile) {
        logger.debugf("[TimerPollingBlacklistProcessor][applyProfile] %s", profile);
        // Stores before refreshing, so the refresh already reads the new profile.
        storage.storeProfile(profile);
        refresh();
    }

    public synchronized void removeProfile(@NotNull final String profileName) {
        storage.removeByProfileName(profileName);
        refresh();
    }

    /**
     * Looks only at the named profile's own blocked list, whether or not that profile is enabled,
     * and not at the union sent to the manager.
     */
    public synchronized boolean isPackageBlocked(@NotNull final String profileName, @NotNull final String packageName) {
        return getProfile(profileName).getBlockedComponents().contains(packageName);
    }

    /**
     * Drops every profile.
     */
    public synchronized void wipe() {
        storage.reset();
        refresh();
    }

    @Subscribe(@ActionFilter("net.quaritor.mobicontrol.lifecycle.startup"))
    public synchronized void refresh() {
        // Both sets are rebuilt from scratch on each call, so a removed or disabled profile loses
        // its packages unless another enabled profile lists them. LinkedHashSet keeps first-seen
        // order and drops duplicates. For example, enabled A blocking {x, y}, enabled B blocking
        // {y, z} and disabled C blocking {w} give blocked [x, y, z].
        final Set<String> blocked = new LinkedHashSet<>();
        final Set<String> allowed = new LinkedHashSet<>();
        for (BlackListProfile profile : storage.getAllProfiles()) {
            if (profile.isEnabled()) {
                blocked.addAll(profile.getBlockedComponents());
                allowed.addAll(profile.getAllowedComponents());
            }
        }
        manager.update(blocked, allowed);
    }
}
