/*
 * Immutable record of one out-of-contact action: two minute counts and a script name, all fixed at
 * construction.
 */
package net.quaritor.mobicontrol.outofcontact;

/**
 * One out-of-contact action: the script to run once the device has been out of contact for the
 * given minutes, repeated every given minutes after that (0 runs it once).
 */
public class EventConfig {
    /**
     * Example: a value of 30 with a repeat period of 15 runs the script at 30, 45, 60 minutes out
     * of contact and so on.
     */
    private final long maxDisconnectTime;
    private final long repeatPeriod;
    private final String scriptName;

    public EventConfig(final long maxDisconnectTime, final long repeatPeriod, final String scriptName) {
        this.maxDisconnectTime = maxDisconnectTime;
        this.repeatPeriod = repeatPeriod;
        this.scriptName = scriptName;
    }

    /**
     * @return minutes out of contact before the script first runs
     */
    public long getMaxDisconnectTime() {
        return maxDisconnectTime;
    }

    /**
     * @return minutes between later runs, 0 for a single run
     */
    public long getRepeatPeriod() {
        return repeatPeriod;
    }

    public String getScriptName() {
        return scriptName;
    }
}
