package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import java.util.Collection;

public interface BlacklistHandler extends ApplicationBlockChecker {

    /**
     * Sets the enabled status of the application blacklist
     * @param enabled if true, list will be evaluated. If false, all responses will be "not blocked"
     */
    void setEnabled(boolean enabled);

    /**
     * Returns the flag last passed to setEnabled.
     */
    boolean isEnabled();

    /**
     * Checks whether the blacklist is empty
     * @return true when the blocked application list is empty
     */
    boolean isEmpty();

    /**
     * Replaces the blocked entries rather than merging into them.
     */
    void setBlacklist(Collection<String> applications);

    void setAllowedLockdownActivities(Collection<String> activities);
}
