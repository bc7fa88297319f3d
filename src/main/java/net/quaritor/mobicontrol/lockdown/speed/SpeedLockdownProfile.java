/*
 * Lockdown template for speed-based lockdown. Besides the normal menu items, it holds the speed
 * threshold, the engage and disengage delays in seconds, a daily time window, and the names of the
 * profiles to switch to in speed mode and in normal mode. Its HTML file is always the given prefix
 * followed by mcspeed.htz.
 */
package net.quaritor.mobicontrol.lockdown.speed;

import java.util.List;

import net.quaritor.mobicontrol.lockdown.LockdownTemplate;
import net.quaritor.mobicontrol.lockdown.menu.MenuItem;

public class SpeedLockdownProfile extends LockdownTemplate {
    private static final int PROFILE_TYPE = 1;
        private static final long MILLIS_PER_SECOND = 1000L;
    private static final String FILE_NAME = "mcspeed.htz";
    private final boolean enabled;
    private final float speedThreshold;
    private final int engageDelaySeconds;
    private final int disengageDelaySeconds;
    private final int startTime;
    private final int endTime;
    private final int intervalCount;
    private final String speedProfileName;
    private final String normalProfileName;

    public SpeedLockdownProfile(final List<MenuItem> normalTemplates, final String filePathPrefix,
                         final boolean enabled, final float speedThreshold, final int engageDelaySeconds, final int disengageDelaySeconds,
                         final int startTime, final int endTime, final int intervalCount, final String speedProfileName, final String normalProfileName) {
        // A prefix "/tmpl/" gives "/tmpl/mcspeed.htz". No separator is added, so the prefix must
        // end with its own.
        super(normalTemplates, filePathPrefix + FILE_NAME);
        this.enabled = enabled;
        this.speedThreshold = speedThreshold;
        this.engageDelaySeconds = engageDelaySeconds;
        this.disengageDelaySeconds = disengageDelaySeconds;
        this.startTime = startTime;
        this.endTime = endTime;
        this.intervalCount = intervalCount;
        this.speedProfileName = speedProfileName;
        this.normalProfileName = normalProfileName;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public float getSpeedThreshold() {
        return this.speedThreshold;
    }

    public long getEngageDelayMillis() {
        // Converts seconds to milliseconds, computed in long so large values do not overflow int:
        // 5 becomes 5000.
        return this.engageDelaySeconds * MILLIS_PER_SECOND;
    }

    public long getDisengageDelayMillis() {
        return this.disengageDelaySeconds * MILLIS_PER_SECOND;
    }

    /**
     * Start and end of the time window. The speed client compares them against the time of day in
     * seconds, and both being zero means no window.
     */
    public int getStartTime() {
        return this.startTime;
    }

    public int getEndTime() {
        return this.endTime;
    }

    public int getIntervalCount() {
        return this.intervalCount;
    }
    
    /**
     * Always reports PROFILE_TYPE, which is 1, as the template version.
     */
    @Override
    public int getTemplateVersion() {
        return PROFILE_TYPE;
    }

	/**
	 * Get profile name to be used for the speed lockdown Mode
	 * */
	public String getSpeedProfileName() {
		return speedProfileName;
	}

	/**
	 * 
	 * Get profile name to be used for the normal Mode
	 *
	 * */
	public String getNormalProfileName() {
		return normalProfileName;
	}
}
