/*
 * Computes when the next expiring-password reminder should fire. It uses a schedule stored under
 * policy/PWD_INT as six comma-separated integers: three day thresholds followed by three intervals
 * in milliseconds. init reads and parses the schedule. getNextTime then returns a boot-relative
 * elapsed-realtime timestamp: one minute ahead on the first call, and afterwards spaced by an
 * interval picked from the password's days to expiry. The first threshold is also exposed as the
 * warning window used by ExpiringPasswordPolicyChecker.
 */
package net.quaritor.mobicontrol.auth;

import android.os.SystemClock;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.admin.BaseAdminRunnableWithResult;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.util.SafeParsers;
import net.quaritor.mobicontrol.policy.Policy2;
import net.quaritor.mobicontrol.policy.PolicyScheduler;

public class ExpiringPasswordPolicyScheduler implements PolicyScheduler  {

    private static final int ONE_MINUTE = 1000 * 60;

    /**
     * @see ExpiringPasswordPolicyScheduler#getAnnoyInterval(int)
     */
    public static final int LIGHT_WARNING = 0;
    public static final int MEDIUM_WARNING = 1;
    public static final int HARD_WARNING = 2;

    /**
     * After first notification of unchecked policy inform user again in one minute
     */
    static final int INITIAL_INTERVAL = ONE_MINUTE;

    private static final String POLICY_CHECK = "policy";

    private static final String INTERVALS_KEY = "PWD_INT";

    /**
     * Default day thresholds followed by the reminder intervals in milliseconds.
     */
    private static final String DEFAULT_SCHEDULE = "7,3,1,"
            + 86400000 + "," + 7200000 + "," + (ONE_MINUTE * 15);

    private String warningIntervals;
    private final SettingsStorage settingsStorage;
    final PasswordExpirationManager expirationManager;
    private final AdminContext adminContext;
    private final LogDispatcher logger;

    /**
     * Starting at INITIAL_INTERVAL makes the first getNextTime return one minute. The dateRanges
     * and intervals arrays below stay zero until parseIntervals runs.
     */
    private int annoyInterval = INITIAL_INTERVAL;
    private int[] dateRanges = new int[3];
    private int[] intervals = new int[3];

    @Inject
    public ExpiringPasswordPolicyScheduler(final SettingsStorage settingsStorage,
                                            final PasswordExpirationManager expirationManager,
                                            final AdminContext adminContext,
                                            final LogDispatcher logger) {
        this.settingsStorage = settingsStorage;
        this.expirationManager = expirationManager;
        this.adminContext = adminContext;
        this.logger = logger;
    }

    @Override
    public void init(final Policy2 policy) {
        readValuesFromStorage(settingsStorage);
        parseIntervals(warningIntervals);

    }

    @Override
    public long getNextTime() {
        // get earlier interval and set new interval
        final int currentAnnoyInterval = annoyInterval;
        // The interval is recomputed from the current days to expiry on every call and kept for
        // the next one.
        annoyInterval = getAnnoyInterval(daysToExpire());

        // if interval is not INITIAL_INTERVAL, we have the annoyInterval set, so lets return that
        int interval = INITIAL_INTERVAL == currentAnnoyInterval ? INITIAL_INTERVAL : annoyInterval;
        logger.debugf("[ExpiringPasswordPolicyScheduler] getNextTime() %s", interval);
        return SystemClock.elapsedRealtime() + interval;
    }

    @Override
    public void resetInterval() {
        // Restores the built-in schedule without touching storage or annoyInterval.
        warningIntervals = DEFAULT_SCHEDULE;
        parseIntervals(warningIntervals);
    }

    public int getNumberOfDaysToStartWarningBeforeExpiration() {
        return dateRanges[0];
    }

    private void readValuesFromStorage(final SettingsStorage registry) {
        // Falls back to DEFAULT_SCHEDULE when no string is stored under the key.
        warningIntervals = registry.getValue(StorageKey.create(POLICY_CHECK, INTERVALS_KEY)).getString().or(DEFAULT_SCHEDULE);
    }

    /**
     * With the default schedule, 2 days is below 3 and above 1, so the interval is two hours. One
     * day or less gives fifteen minutes, and 3 or more days gives one day. The first threshold
     * plays no part here.
     */
    private int getAnnoyInterval(final int daysToExpire) {
        if (daysToExpire < dateRanges[1]) {
            return daysToExpire > dateRanges[2] ? intervals[1] : intervals[2];
        }

        return intervals[0];
    }

    private Integer daysToExpire() {

        return adminContext.execute(new BaseAdminRunnableWithResult<Integer, RuntimeException>(Integer.MAX_VALUE, "ExpiringPasswordPolicyScheduler.daysToExpire") {
            @Override
            public Integer run() {
                return expirationManager.daysToExpire();
            }
        });
    }

    private void parseIntervals(final String input) {
        // Needs at least six entries: fewer throw ArrayIndexOutOfBoundsException, and entries past
        // the sixth are ignored.
        final String[] values = input.split(",");

        dateRanges[0] = SafeParsers.parseInteger(values[0]).get();
        dateRanges[1] = SafeParsers.parseInteger(values[1]).get();
        dateRanges[2] = SafeParsers.parseInteger(values[2]).get();

        intervals[0] = SafeParsers.parseInteger(values[3]).get();
        intervals[1] = SafeParsers.parseInteger(values[4]).get();
        intervals[2] = SafeParsers.parseInteger(values[5]).get();
    }
}
