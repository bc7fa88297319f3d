package net.quaritor.mobicontrol.policy;

/**
 * When a policy that is not followed is checked again.
 */
public interface PolicyScheduler {

    /**
     * Prepares the schedule of the given policy.
     */
    void init(Policy2 policy);

    /**
     * @return the next check, on the SystemClock.elapsedRealtime() clock
     */
    long getNextTime();

    /**
     * Starts the schedule over, once the policy is followed again.
     */
    void resetInterval();
}
