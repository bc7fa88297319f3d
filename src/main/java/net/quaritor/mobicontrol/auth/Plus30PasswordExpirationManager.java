/*
 * Reads this admin's password expiration time from DevicePolicyManager and compares it with the
 * injected clock. A non-zero time in the past means expired. daysToExpire gives the whole days
 * remaining, or Integer.MAX_VALUE when there is no expiry or it has already passed.
 * isPasswordExpiring compares that figure with a threshold. A runtime failure while reading is
 * treated as 0, meaning no expiry.
 */
package net.quaritor.mobicontrol.auth;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.schedule.Clock;

public class Plus30PasswordExpirationManager implements PasswordExpirationManager {
    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000.
     */
    private static final long ONE_DAY = 86400000L;
    private final DevicePolicyManager devicePolicyManager;
    private final LogDispatcher logger;
    private final ComponentName admin;
    private final Clock timeService;

    @Inject
    public Plus30PasswordExpirationManager(DevicePolicyManager devicePolicyManager,
                                           @Admin ComponentName admin,
                                           Clock timeService,
                                           LogDispatcher logger) {
        this.devicePolicyManager = devicePolicyManager;
        this.admin = admin;
        this.timeService = timeService;
        this.logger = logger;
    }

    @Override
    public boolean isPasswordExpired() {
        logger.debug("[Plus30PasswordExpirationManager][isPasswordExpired] - begin");
        final long passwordExpiration = getPasswordExpiration(admin);
        // With a null admin, DevicePolicyManager returns the expiration across all admins. Here it
        // is only logged; the decision uses this admin's value.
        final long passwordExpirationGeneral = getPasswordExpiration(null);
        logger.debug("[Plus30PasswordExpirationManager][isPasswordExpired] - passwordExpiration: ***");
        logger.debugf("[Plus30PasswordExpirationManager][isPasswordExpired] - passwordExpiration GENERALL: *** %s", passwordExpirationGeneral);
        final long currentTime = timeService.currentTimeMillis();
        logger.debugf("[Plus30PasswordExpirationManager][isPasswordExpired] - currentTime: %s", currentTime);
        // Zero means no expiration is set, so it never counts as expired.
        final boolean expired = (passwordExpiration != 0 && (passwordExpiration < currentTime));

        logger.debugf("[Plus30PasswordExpirationManager][isPasswordExpired] - end - expired? %s", expired);
        return expired;
    }

    @Override
    public boolean isPasswordExpiring(int numberOfDaysBeforeWarning) {
        logger.debug("[Plus30PasswordExpirationManager][isPasswordExpiring] - begin");
        final int daysToExpire = daysToExpire();
        // daysToExpire returns MAX_VALUE when there is no expiry or it has passed, so those cases
        // are never expiring for a smaller threshold. For example, 36 hours left gives 1 day, and
        // a threshold of 1 gives true.
        final boolean expiring = daysToExpire <= numberOfDaysBeforeWarning;

        logger.debugf("[Plus30PasswordExpirationManager][isPasswordExpiring] - end - expiring? %s", expiring);
        return expiring;
    }

    @Override
    public int daysToExpire() {
        logger.debug("[Plus30PasswordExpirationManager][daysToExpire] - begin");
        int difference = Integer.MAX_VALUE;
        final long passwordExpiration = getPasswordExpiration(admin);
        final long currentTime = timeService.currentTimeMillis();

        if (passwordExpiration > 0 && passwordExpiration >= currentTime) {
            // Integer division truncates: 2.9 days left gives 2, and under a day gives 0.
            difference = (int) ((passwordExpiration - currentTime) / ONE_DAY);
            logger.debugf("[Plus30PasswordExpirationManager][daysToExpire] - %s", difference);
        }
        return difference;
    }

    /**
     * Any RuntimeException is logged and returns 0, which callers treat as no expiry.
     */
    private long getPasswordExpiration(ComponentName admin) {
        long expiration = 0;
        try {
            expiration = devicePolicyManager.getPasswordExpiration(admin);
        } catch (RuntimeException e) {
            logger.warningWithCause("[Plus30PasswordExpirationManager][getPasswordExpiration] Unable to get password expiration", e);
        }
        return expiration;
    }
}
