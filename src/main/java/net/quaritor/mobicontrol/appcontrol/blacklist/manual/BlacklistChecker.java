/*
 * Decides whether a component is blocked, using a replaceable list of blocked names, a list of
 * always-allowed names and an enabled switch. isBlocked returns false when the switch is off, when
 * the component matches an allowed entry, or when it belongs to this app's own package. Otherwise
 * it blocks on a package match or a short-component match. The setters replace each list as a
 * whole under the object's lock.
 */
package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import android.content.ComponentName;
import android.content.Context;

import com.google.inject.Inject;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

class BlacklistChecker implements BlacklistHandler {

    /**
     * Copy-on-write sets let isBlocked read the lists without taking the lock that the setters
     * hold.
     */
    private final Collection<String> blockedApplications = new CopyOnWriteArraySet<>();
    private final Collection<String> allowedActivities = new CopyOnWriteArraySet<>();

    @NotNull
    private final Context context;

    @NotNull
    private final LogDispatcher logger;

    private boolean enabled;

    @Inject
    BlacklistChecker(@NotNull Context context, @NotNull LogDispatcher logger) {
        this.context = context;
        this.logger = logger;
    }

    @Override
    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public synchronized boolean isEmpty() {
        return blockedApplications.isEmpty();
    }

    @Override
    public boolean isBlocked(@NotNull ComponentName component) {
        boolean isBlocked = false;

        if (isEnabled()) {
            if (isAllowedSettingsComponent(component)) {
                logger.debugf("[BlacklistChecker][isBlocked] component: %s is allowed settings component", component);
            } else {
                String shortComponentName = component.flattenToShortString();
                // Only the package name and the short form are matched here. For com.x/com.x.Main,
                // the list entry "com.x" or "com.x/.Main" blocks it, while "com.x.Main" alone does
                // not.
                if (blockedApplications.contains(component.getPackageName()) || blockedApplications.contains(shortComponentName)) {
                    isBlocked = true;
                }
                logger.debugf("[BlacklistChecker][isBlocked] component:%s activity: %s blocked: %s", component, shortComponentName, isBlocked);
                // The app's own package is never reported as blocked, even when it is listed; the
                // comparison ignores case.
                if (context.getPackageName().equalsIgnoreCase(component.getPackageName()) && isBlocked) {
                    logger.errorf("[BlacklistChecker][isBlocked] Received request for MobiControl application, with result %s, returning false instead", isBlocked);
                    isBlocked = false;
                }
            }
        }

        return isBlocked;
    }

    @Override
    public synchronized void setBlacklist(Collection<String> activities) {
        blockedApplications.clear();
        blockedApplications.addAll(activities);
    }

    @Override
    public synchronized void setAllowedLockdownActivities(Collection<String> activities) {
        allowedActivities.clear();
        allowedActivities.addAll(activities);
    }

    @Override
    public synchronized boolean isEnabled() {
        return enabled;
    }

    /**
     * Broader than the blocked match: it also accepts the full flattened name and the bare class
     * name.
     */
    boolean isAllowedSettingsComponent(final ComponentName component) {
        return allowedActivities.contains(component.getPackageName())|| allowedActivities.contains(component.flattenToString())
                || allowedActivities.contains(component.flattenToShortString()) || allowedActivities.contains(component.getClassName());
    }
}
